/*
 * Shows the logged-in user's proposals (Usulan) in a list and works as the UsulanView that the
 * injected UsulanViewModel calls back with loading, error and list results. onResume starts a
 * fetch for AuthSession.getUsername(), so the list reloads each time the fragment comes back to
 * the foreground. The view binding exists only between onCreateView and onDestroyView, and the
 * view model holds this fragment as its view over the same span. The search field upper-cases
 * input and hands changes to UsulanSearchWatcher, and the add button opens one of two entry
 * screens depending on the user's role.
 */
package id.go.zensanex.pelaporan.ui.home.usulanlist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.pedant.SweetAlert.SweetAlertDialog
import recycler.setupRecycler


import id.go.zensanex.pelaporan.databinding.FragmentUsulanBinding
import id.go.zensanex.pelaporan.databinding.ItemUsulanListBinding

import dialog.LoadingDialog

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.usulan.UsulanActivity
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruActivity

import model.Usulan

import org.koin.android.ext.android.inject

import session.AuthSession

import home.SearchStore

import usulan.UsulanSearchWatcher
import usulan.UsulanView
import usulan.UsulanViewModel

import java.util.ArrayList
import util.UiUtils

class UsulanFragment : Fragment(), UsulanView {

    /**
     * Non-null only between onCreateView and onDestroyView, and the binding!! calls depend on that
     * span.
     */
    private var binding: FragmentUsulanBinding? = null
    /**
     * Created by showLoading; hideLoading and showError use it with !!, so they expect showLoading
     * to have run first.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Holds the last list passed to showUsulanList, including an empty one.
     */
    public var usulanList: List<Usulan> = ArrayList<Usulan>()
    public val usulanItems: ArrayList<Usulan> = ArrayList<Usulan>()

    /**
     * Koin's inject is lazy, so the view model is resolved on first use.
     */
    val viewModel by inject<UsulanViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUsulanBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the view from the view model when the layout is destroyed, so its callbacks stop
        // reaching this fragment. onViewCreated attaches it again.
        viewModel.view = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Closes a dialog left over from an earlier load before the new fetch starts.
        if(loadingDialog != null && getContext() != null) loadingDialog?.dismissDialog(false)
        // Runs on every resume, so returning from either entry activity reloads the list.
        viewModel.fetchUsulan(AuthSession.getUsername())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The AllCaps filter turns typed text to upper case before UsulanSearchWatcher receives
        // the change.
        binding!!.searchResultETFilterUsulan.filters =
            arrayOf<InputFilter>(InputFilter.AllCaps())
        binding!!.searchResultETFilterUsulan.addTextChangedListener(
            UsulanSearchWatcher(
                this
            )
        )
        binding!!.btnAdd.setOnClickListener {
            // Role 1 opens UsulanActivity, and every other role opens UsulanBaruActivity, the
            // variant for a user with a stored region.
            if(AuthSession.getJenisRole()==1) {
                startActivity(Intent(activity, UsulanActivity::class.java))
            } else {
                startActivity(Intent(activity, UsulanBaruActivity::class.java))
            }
        }
        // Attached after the listeners are set, so callbacks from the view model find a fully
        // prepared view.
        viewModel.view = this
    }

    override fun showLoading() {
        if (activity == null) return

        // Each call builds a new dialog and replaces the reference to the previous one.
        getContext()?.let { ctx ->
            loadingDialog = LoadingDialog(ctx, SweetAlertDialog.PROGRESS_TYPE)
            loadingDialog!!.progressHelper.barColor = Color.parseColor("#1976D2")
            loadingDialog!!.progressHelper.refresh()
            // Touches outside the dialog and the back key can't close it; only hideLoading,
            // showError or onResume dismiss it.
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.setTitleText("Loading...")
            loadingDialog!!.show()
        }
    }

    override fun hideLoading() {
        if (activity == null || getContext() == null) return
        loadingDialog!!.dismissDialog(false)
    }

    override fun showError(message: String?) {
        // The dialog is dismissed before the attachment check, so it closes even when no error
        // dialog follows.
        loadingDialog!!.dismissDialog(false)
        // An empty title is passed, and UiUtils.formatMessage prepares the text.
        if (activity == null || getContext() == null) return

        getContext()?.let { context ->
            UiUtils.showDialog(
                context,
                "",
                UiUtils.formatMessage(message),
                requireContext().resources,
                false
            )
        }
    }

    override fun showUsulanList(usulan: ArrayList<Usulan>?) {
        if(activity == null){
            if(activity != null && getContext() != null){
                UiUtils.showDialog(
                    requireContext(),
                    "",
                    "Data Kosong",
                    requireContext().resources,
                    false
                )
            }
        } else if(usulan!!.size == 0){
            // Once attached, a null list throws at usulan!!. An empty one hides the RecyclerView,
            // shows the not-found layout and a "Data Kosong" dialog.
            usulanList = usulan
            binding?.rvHomeListUsulan?.visibility = View.GONE
            binding?.llUsulanNotFound?.visibility = View.VISIBLE
            if(getContext() != null){
                UiUtils.showDialog(
                    requireContext(),
                    "",
                    "Data Kosong",
                    requireContext().resources,
                    false
                )
            }
        }else{
            // A non-empty list is stored and then bound to the RecyclerView.
            usulanList = usulan
            if(activity != null){
                bindUsulanList(usulan)
            }
        }
    }

    /**
     * Shows the RecyclerView and hides the not-found layout, then gives setupRecycler a binder
     * that fills each row; the binder's first argument is ignored.
     */
    fun bindUsulanList(list: ArrayList<Usulan>) {
        binding!!.rvHomeListUsulan.visibility = View.VISIBLE
        binding!!.llUsulanNotFound.visibility = View.GONE

        // isi RecyclerView dengan item usulan
        binding!!.rvHomeListUsulan.setupRecycler(
            items = list,
            inflate = ItemUsulanListBinding::inflate,
            { _, itemBinding, usulan ->
                // binding bisa null, jadi pakai ?.
                itemBinding?.tvItemDaftarNamaVal?.text = usulan.nama
                itemBinding?.tvItemDaftarNikVal?.text = usulan.nik
                // A null status becomes the string "null" through toString and falls to the strip
                // text, the same as any unknown code.
                itemBinding?.tvItemDukcapilStatusVal?.text = resolveVerificationText(usulan.statusDukcapil.toString())
                itemBinding?.tvItemWilayahVal?.text = resolveVerificationText(usulan.statusWilayah.toString())

                itemBinding?.tvItemKesesuaianNamaVal?.text =
                    if ("${usulan.statusKk}" == "1") getString(R.string.kk) else getString(R.string.tidakkk)

                // Codes 0 to 3 map to not checked, approved, rejected and pending; anything else
                // shows the strip text.
                itemBinding?.tvItemDinsosVal?.text = when ("${usulan.statusDinsos}") {
                    "0" -> getString(R.string.belum_cek)
                    "1" -> getString(R.string.disetujui)
                    "2" -> getString(R.string.ditolak)
                    "3" -> getString(R.string.pending)
                    else -> getString(R.string.strip)
                }

                val reason = usulan.alasan
                // A missing reason shows "-".
                itemBinding?.tvItemDinsosValAlasan?.text = reason ?: "-"
            }
        )
    }

    /**
     * Maps "0", "1" and "2" to not checked, matching and not matching, and any other value to the
     * strip text. It calls requireContext, so it must run while the fragment is attached.
     */
    private fun resolveVerificationText(status: String?): String {
        return when (status) {
            "0" -> requireContext().getString(R.string.belum_cek)
            "1" -> requireContext().getString(R.string.sesuai)
            "2" -> requireContext().getString(R.string.tdk_sesuai)
            else -> requireContext().getString(R.string.strip)
        }
    }

    companion object {
        @JvmField var activeHost: SearchStore? = null
    }
}
