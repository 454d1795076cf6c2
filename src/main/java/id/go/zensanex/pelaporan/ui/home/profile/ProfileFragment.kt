/*
 * Shows the signed-in user's social-assistance status and family list, and serves as the view that
 * the presenter reports back to. onViewCreated wires the click listeners and registers this
 * fragment as the presenter's view. onResume then asks the presenter for the profile of the
 * session username. Results come back through the ProfileView callbacks, which fill the binding
 * and write derived values into AuthSession. binding must be set in onCreateView before any
 * callback runs, and hideLoading relies on showLoading having already created loadingDialog.
 */
package id.go.zensanex.pelaporan.ui.home.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.pedant.SweetAlert.SweetAlertDialog
import profile.ProfileClickListener
import profile.ProfilePresenter
import profile.ProfileView


import id.go.zensanex.pelaporan.R

import id.go.zensanex.pelaporan.databinding.ItemKeluargaBinding
import id.go.zensanex.pelaporan.databinding.FragmentProfileBinding

import org.koin.android.ext.android.inject

import session.AuthSession

import dialog.LoadingDialog

import recycler.setupRecycler

import profile.ActionResponse
import response.ErrorResponse
import profile.FamilyMember
import profile.FamilyResponse
import profile.ProfileResponse

import home.SearchStore

import profile.FamilyClickListener
import util.UiUtils

class ProfileFragment : Fragment(), ProfileView {

    companion object {
        var profileCache: SearchStore? = null
    }

    lateinit var loadingDialog: LoadingDialog
    lateinit var binding: FragmentProfileBinding
    /**
     * Set in showProfile to true when the first profile record shows an active BPNT, PKH or PBI
     * status.
     */
    var isEligible: Boolean = false
    var isBansosVisible: Boolean = true
    var isPbiVisible: Boolean = true
    var isPkhVisible: Boolean = true

    /**
     * Koin resolves this lazily with no synchronization, so first access has to happen on a single
     * thread.
     */
    val presenter: ProfilePresenter by inject(mode = LazyThreadSafetyMode.NONE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        binding = FragmentProfileBinding.bind(view)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // loadingDialog is lateinit and only created in showLoading, so this check avoids an
        // uninitialized-property exception on a resume that comes before any load. It also closes
        // a spinner left open when the fragment was paused.
        if (::loadingDialog.isInitialized) {
            if (context != null) loadingDialog.close(false)
        }
        // Guest sessions make no profile request, so the status views keep their layout defaults.
        if (!AuthSession.isGuest()) {
            presenter.getProfile(AuthSession.getUsername())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvProfileName.text = getString(R.string.dashboard_name, AuthSession.getUsername(), "")
        // Each status row and the objection button gets its own listener, told apart only by the
        // integers 0 to 3.
        binding.rlProfileBPNT.setOnClickListener(ProfileClickListener(this, 0))
        binding.rlProfilePKH.setOnClickListener(ProfileClickListener(this, 1))
        binding.rlProfilePBI.setOnClickListener(ProfileClickListener(this, 2))
        binding.btnSanggah.setOnClickListener(ProfileClickListener(this, 3))

        // onResume runs after onViewCreated, so the view is attached before the first getProfile
        // call.
        presenter.view = this
    }

    override fun showProfile(data: ProfileResponse) {
        if (data.success) {
            // Only the first record is read. A successful response with a null or empty list falls
            // through to the failure dialog.
            if (data.data != null && data.data!!.isNotEmpty()) {
                val dataBansos = data.data!![0]
                val bpntStatusText = if (dataBansos?.statusBpnt == "1") "YA" else "-"
                val pkhStatusText = if (dataBansos?.statusPkh == "1") "YA" else "-"
                // BPNT and PKH count as active when they equal "1", but PBI counts when it equals
                // "YA" in any case. For example, statusBpnt "0", statusPkh "1" and statusPbi null
                // gives true.
                val isBansosVal = dataBansos?.statusBpnt == "1" || dataBansos?.statusPkh == "1" ||
                        dataBansos?.statusPbi.equals("YA", ignoreCase = true)

                isEligible = isBansosVal

                // A missing value is stored as "0", so the session always receives a non-null
                // string.
                val merticalBantuan = dataBansos?.merticalBantuan ?: "0"
                AuthSession.updateMerticalBantuan(merticalBantuan)

                binding.tvItemStatusBPNTVal.text = bpntStatusText
                binding.tvItemKeteranganPBIVal.text = dataBansos?.keteranganPbi ?: "-"
                binding.tvItemPeriodeBPNTVal.text = dataBansos?.periodeBpnt ?: "-"

                binding.tvItemStatusPKHVal.text = pkhStatusText
                binding.tvItemKeteranganPKHVal.text = dataBansos?.keteranganPkh ?: "-"
                binding.tvItemPeriodePKHVal.text = dataBansos?.periodePkh ?: "-"

                // Unlike the neighbouring fields, this one has no "-" fallback, so a null status
                // leaves the text empty.
                binding.tvItemStatusPBIVal.text = dataBansos?.statusPbi
                binding.tvItemPeriodePBIVal.text = dataBansos?.periodePbi ?: "-"
                // When sanggah is null, the button keeps its current visibility. Otherwise it
                // shows only for an eligible user whose sanggah is not "ya": sanggah "YA" gives
                // GONE, and sanggah "tidak" with isBansosVal true gives VISIBLE.
                dataBansos?.sanggah?.let {
                    if (!it.equals("ya", ignoreCase = true) && isBansosVal) {
                        binding.btnSanggah.setVisibility(View.VISIBLE)
                    } else {
                        binding.btnSanggah.setVisibility(View.GONE)
                    }
                }

                // Only the exact string "1" yields true; null or any other value stores false.
                val isDukcapil = data.keluarga == "1"
                AuthSession.updateKeluarga(isDukcapil)
            } else {
                if (activity != null) {
                    context?.let {
                        UiUtils.showDialog(it, "", UiUtils.formatMessage(data.message ?: "Get Profile Failed"), resources, false)
                    }
                }
            }
        } else {
            // An unsuccessful response shows its message, or a fixed fallback text when the
            // message is null.
            context?.let { UiUtils.showDialog(it, "", UiUtils.formatMessage(data.message ?: "Get Profile Failed"), resources, false) }
        }
    }

    override fun showFamilyMembers(data: FamilyResponse) {
        if (activity != null) {
            val rvData = arrayListOf<FamilyMember>()
            // Null entries are dropped before the list is counted.
            data.data?.forEach { item ->
                item?.let { rvData.add(it) }
            }
            // An empty list only opens a dialog and leaves the not-found and list views as they
            // were.
            if (rvData.size == 0) {
                if (activity != null) context?.let {
                    UiUtils.showDialog(
                        it,
                        "",
                        "Data Kosong",
                        resources,
                        true
                    )
                }
            } else {
                binding.ivNotFound.visibility = View.GONE
                binding.tvNotFound.visibility = View.GONE
                binding.rvProfilKeluarga.visibility = View.VISIBLE
                binding.rvProfilKeluarga.setupRecycler(
                    rvData,
                    ItemKeluargaBinding::inflate,
                    { itemView: View, binding1: ItemKeluargaBinding?, member: FamilyMember ->
                        binding1?.tvItemDaftarNamaVal?.text = member.name
                        binding1?.tvItemDaftarNikVal?.text = member.nik
                        binding1?.tvItemDukcapilStatusVal?.text = member.dukcapilStatus
                        // Every row gets the same fixed label and a FamilyClickListener carrying
                        // index 1.
                        binding1?.tvItemWilayahVal?.text = "Bukan Keluarga"
                        binding1?.tvItemWilayahVal?.setOnClickListener(FamilyClickListener(member, this, 1))

                        // Only rows with a non-null sanggah are restyled: disabled while the
                        // fragment has an activity, red otherwise. Rows with a null sanggah keep
                        // the default background.
                        if (member.sanggah != null) {
                            if (activity != null) {
                                itemView.context?.let {
                                    binding1?.tvItemWilayahVal?.background =
                                        ContextCompat.getDrawable(
                                            it, R.drawable.btn_rounded_disabled
                                        )
                                }
                            } else {
                                itemView.context?.let {
                                    binding1?.tvItemWilayahVal?.background =
                                        ContextCompat.getDrawable(
                                            it, R.drawable.btn_rounded_red
                                        )
                                }
                            }
                        }
                    }
                )
            }

        } else {
            // With no activity attached, the whole family section is hidden rather than filled.
            binding.tvProfileKeluargaTitle.visibility = View.GONE
            binding.rvProfilKeluarga.visibility = View.GONE
            binding.tvProfileKeluargaSubTitle.visibility = View.GONE
        }
    }

    override fun showError(message: String) {
        // The spinner is closed first so the error dialog is not covered by a non-cancelable
        // progress dialog.
        if (::loadingDialog.isInitialized) loadingDialog.close(false)
        if (activity != null) {
            context?.let { UiUtils.showDialog(it, "", UiUtils.formatMessage(message), resources, false) }
        }
    }

    override fun showLoading() {
        if (activity != null) {
            context?.let {
                // Each call builds a fresh dialog and replaces the reference that hideLoading and
                // showError close.
                loadingDialog = LoadingDialog(it, SweetAlertDialog.PROGRESS_TYPE)
                loadingDialog.progress.barColor =
                    Color.parseColor("#1976D2") // spinner color
                loadingDialog.progress.update()
                loadingDialog.setCanceledOnTouchOutside(false)
                // The user cannot dismiss this dialog; only hideLoading, showError or onResume
                // close it.
                loadingDialog.setCancelable(false)
                loadingDialog.setLabel("Loading...")
                loadingDialog.show()
            }
        }
    }

    override fun onActionResult(data: ActionResponse?) {
        if (activity != null) {
            if (context != null) {
                // data must be non-null, because the !! throws otherwise.
                if (data!!.success) {
                    UiUtils.showFinishDialog(requireContext(), "${data.message}", resources, false)
                    // After a successful action the objection button is hidden, matching the rule
                    // in showProfile.
                    binding.btnSanggah.visibility = View.GONE
                } else {
                    UiUtils.showDialog(requireContext(), "", UiUtils.formatMessage("${data.message}"), resources, false)
                }
            }
        }
    }

    override fun onRefreshError(errorResponse: ErrorResponse) {
        if (activity != null) {
            // A refresh error triggers a new family-member request before its message is shown.
            presenter.getFamilyMembers(AuthSession.getUsername())
            context?.let { UiUtils.showFinishDialog(it, "${errorResponse.message}", resources, false) }
        }
    }

    override fun hideLoading() {
        if (activity != null) {
            // This assumes showLoading already ran with a context; if it did not, loadingDialog is
            // uninitialized and the access throws.
            if (context != null) loadingDialog.close(false)
        }
    }
}
