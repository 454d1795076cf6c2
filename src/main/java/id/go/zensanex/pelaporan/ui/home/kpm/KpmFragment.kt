/*
 * Shows a list of beneficiary records for the logged-in user and lets the user open a rating
 * screen for records that have no rating yet. The Koin-injected presenter is attached as the view
 * in onResume, asked to load the list with the session token, and detached in onDestroyView. The
 * presenter then calls back through showLoading, hideLoading, showError and onDataLoaded.
 * onDataLoaded fills the region header and hands the non-null items to showList, which binds each
 * row and routes taps either to a location-permission prompt or to RatingActivity. The region
 * texts shown in the header are later read back from those views as intent extras.
 */
package id.go.zensanex.pelaporan.ui.home.kpm

import cn.pedant.SweetAlert.SweetAlertDialog
import recycler.setupRecycler
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.FragmentKpmBinding
import id.go.zensanex.pelaporan.databinding.ItemDataListBinding
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import model.KpmDprDetailResponse
import model.KpmDprItem
import org.koin.android.ext.android.inject
import presenter.KpmPresenter
import presenter.KpmView
import presenter.SearchWatcher
import home.SearchStore
import config.AppConfig
import session.AuthSession
import util.UiUtils

/**
 * Implements KpmView so the presenter can drive loading, error and data display on this fragment.
 */
class KpmFragment : Fragment(), KpmView {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! access assumes the
     * view still exists.
     */
    private var binding: FragmentKpmBinding? = null
    private lateinit var searchEditText: EditText
    var items: List<KpmDprItem>? = null
    /**
     * Holds only the most recently created progress dialog, and hideLoading and showError dismiss
     * that one.
     */
    private lateinit var loadingDialog: LoadingDialog
    private val pendingItems = ArrayList<KpmDprItem>()
    /**
     * Shared with the presenter through its view property, which this fragment sets and clears
     * itself.
     */
    private val presenter: KpmPresenter by inject()

    /**
     * Builds a fresh non-cancelable progress dialog on each call and keeps it in loadingDialog for
     * the later dismiss.
     */
    override fun showLoading() {
        if (activity != null) {
            context?.let {
                loadingDialog = LoadingDialog(it, SweetAlertDialog.PROGRESS_TYPE)
                loadingDialog.progressHelper.barColor = Color.parseColor("#1976D2")
                loadingDialog.apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setContentText("Loading...")
                    show()
                }
            }
        }
    }

    /**
     * Dismisses without animation, and only while the fragment is attached and has a context.
     */
    override fun hideLoading() {
        if (activity != null && context != null) {
            loadingDialog.dismissWithAnimation(false)
        }
    }

    /**
     * Any message containing "sql", in any letter case, is replaced by the fixed text "Query
     * Problems", so raw query errors never reach the dialog. All other messages go through
     * UiUtils.formatMessage.
     */
    override fun showError(message: String) {
        loadingDialog.dismissWithAnimation(false)
        if (activity != null) {
            if (message.contains("sql", true)) {
                context?.let { UiUtils.showDialog(it, "", "Query Problems", resources, false) }
            } else {
                context?.let { UiUtils.showDialog(it, "", UiUtils.formatMessage(message), resources, false) }
            }
        }

    }

    /**
     * Copies only the non-null entries of data.items. So a null list, an empty list or a list of
     * nulls all count as no data and lead to the "Data Kosong" dialog.
     */
    override fun onDataLoaded(data: KpmDprDetailResponse) {
        if (activity != null) {
            val newData = ArrayList<KpmDprItem>()
            data.items?.filterNotNullTo(newData)
            // With at least one item, the list replaces the not-found image and text.
            if (newData.size != 0) {
                binding!!.rvHomeList.visibility = View.VISIBLE
                binding!!.ivNotFound.visibility = View.GONE
                binding!!.tvNotFound.visibility = View.GONE
                items = newData
                if (activity != null) {
                    // The region header values set here are the ones the row click handler later
                    // sends to RatingActivity as extras.
                    binding!!.clKpmProvince.visibility = View.VISIBLE
                    binding!!.let {
                        it.tvProvinsiVal.text = data.provinsi
                        it.tvKabupatenVal.text = data.kabupaten
                        it.tvKecamatanVal.text = data.kecamatan
                        it.tvDesaVal.text = data.desa
                    }
                    // Empties the search field before the new list is shown, so each load starts
                    // with no search text.
                    searchEditText.setText("")
                    showList(newData)
                }
            } else {
                if (activity != null) {
                    context?.let { UiUtils.showDialog(it, "", "Data Kosong", resources, true) }
                }
            }
        } else {
            if (activity != null) {
                context?.let { UiUtils.showDialog(it, "", "Data Kosong", resources, true) }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentKpmBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here keeps the presenter from calling back into a fragment whose binding has
        // just been nulled.
        presenter.view = null
        binding = null
    }

    /**
     * The presenter is reattached and, when AppConfig.isResponseMenuOpen() is true, the list is
     * reloaded on every resume, including the return from RatingActivity.
     */
    override fun onResume() {
        super.onResume()
        // Reattaching on every resume lets the same fragment receive results again after returning
        // from another screen.
        presenter.view = this
        if (AppConfig.isResponseMenuOpen()) {
            // The lateinit dialog exists only after showLoading has run once, so the check avoids
            // touching an unset property on the first resume.
            if (::loadingDialog.isInitialized) {
                if (context != null) {
                    loadingDialog.dismissWithAnimation(false)
                }
            }
            presenter.loadKpmList(AuthSession.token)
        } else {
            if (activity != null) {
                context?.let {
                    UiUtils.showDialog(it, "Mohon Maaf", "Menu Tanggapan Kelayakan sedang ditutup", resources, false)
                }
            }
        }

    }

    /**
     * Every character typed into the search field is upper-cased by the AllCaps filter. The field
     * is also watched by a SearchWatcher that receives this fragment.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        searchEditText = binding!!.etSearchKpm
        searchEditText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        searchEditText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        searchEditText.addTextChangedListener(SearchWatcher(this))
    }

    /**
     * Binds each item with the first lambda and handles row taps with the second, using
     * setupRecycler on the home list.
     */
    fun showList(data: ArrayList<KpmDprItem>) {
        binding!!.rvHomeList.setupRecycler(
            data,
            ItemDataListBinding::inflate,
            { view: View, itemBinding: ItemDataListBinding?, item: KpmDprItem ->
                var isExpanded = true
                // The name is upper-cased and followed by the age, so a name "abc" with age 30
                // shows as "ABC (30)". A null name prints as "null" through the string template.
                itemBinding?.tvName?.text = "${item.name?.uppercase()} (${item.age})"
                // Sets a default "-", which only stays visible when the rating status is not null,
                // "1" or "2".
                itemBinding?.tvRatingStatus?.text = "-"
                // Each flag shows R.string.ya only for the exact string "1" and R.string.strip for
                // anything else, including null.
                if (item.firstFlag == "1") {
                    itemBinding?.tvFirstFlag?.text = view.context.getString(R.string.ya)
                } else {
                    itemBinding?.tvFirstFlag?.text = view.context.getString(R.string.strip)
                }
                if (item.secondFlag == "1") {
                    itemBinding?.tvSecondFlag?.text = view.context.getString(R.string.ya)
                } else {
                    itemBinding?.tvSecondFlag?.text = view.context.getString(R.string.strip)
                }
                if (item.thirdFlag == "1") {
                    itemBinding?.tvThirdFlag?.text = view.context.getString(R.string.ya)
                } else {
                    itemBinding?.tvThirdFlag?.text = view.context.getString(R.string.strip)
                }
                // Unlike the other three flags, the fourth also accepts the literal "YA".
                if (item.fourthFlag == "1" || item.fourthFlag == "YA") {
                    itemBinding?.tvFourthFlag?.text = view.context.getString(R.string.ya)
                } else {
                    itemBinding?.tvFourthFlag?.text = view.context.getString(R.string.strip)
                }
                // Missing detail and value fields fall back to "-". The labels are set as they
                // come.
                itemBinding?.tvFirstDetail?.text = item.firstDetail ?: "-"
                itemBinding?.tvSecondDetail?.text = item.secondDetail ?: "-"
                itemBinding?.tvThirdDetail?.text = item.thirdDetail ?: "-"
                itemBinding?.tvFourthDetail?.text = item.fourthDetail ?: "-"
                itemBinding?.tvFirstLabel?.text = item.firstLabel
                itemBinding?.tvFirstValue?.text = item.firstValue ?: "-"
                itemBinding?.tvSecondLabel?.text = item.secondLabel
                itemBinding?.tvSecondValue?.text = item.secondValue ?: "-"
                itemBinding?.tvThirdLabel?.text = item.thirdLabel
                itemBinding?.tvThirdValue?.text = item.thirdValue ?: "-"
                itemBinding?.tvFourthLabel?.text = item.fourthLabel
                itemBinding?.tvFourthValue?.text = item.fourthValue ?: "-"
                itemBinding?.tvFifthLabel?.text = item.fifthLabel
                itemBinding?.tvFifthValue?.text = item.fifthValue ?: "-"
                itemBinding?.tvSixthLabel?.text = item.sixthLabel
                itemBinding?.tvSixthValue?.text = item.sixthValue ?: "-"
                // Whether the verification fields appear depends on ratingStatus, not
                // verificationStatus. So only rows that already have a rating show them.
                if (item.ratingStatus != null) {
                    itemBinding?.tvVerificationStatusCaption?.visibility = View.VISIBLE
                    itemBinding?.tvVerificationNoteCaption?.visibility = View.VISIBLE
                    itemBinding?.tvVerificationStatus?.visibility = View.VISIBLE
                    itemBinding?.tvVerificationNote?.visibility = View.VISIBLE
                    // A null verification status is read as "0", so it shows R.string.belum_cek.
                    // Codes outside "0" to "3" show R.string.strip.
                    itemBinding?.tvVerificationStatus?.text = when (item.verificationStatus ?: "0") {
                        "0" -> getString(R.string.belum_cek)
                        "1" -> getString(R.string.ditolak)
                        "2" -> getString(R.string.disetujui)
                        "3" -> getString(R.string.pending)
                        else -> getString(R.string.strip)
                    }
                    itemBinding?.tvVerificationNote?.text = item.verificationNote ?: "-"
                } else {
                    itemBinding?.tvVerificationStatusCaption?.visibility = View.GONE
                    itemBinding?.tvVerificationNoteCaption?.visibility = View.GONE
                    itemBinding?.tvVerificationStatus?.visibility = View.GONE
                    itemBinding?.tvVerificationNote?.visibility = View.GONE
                }
                // A null status shows the rating indicator. "1" and "2" hide it. Any other value
                // keeps the "-" text set above, in grey, with the indicator hidden.
                val ratingStatus = item.ratingStatus
                if (ratingStatus == null) {
                    itemBinding?.tvRatingStatus?.text = "Belum Ada Tanggapan"
                    itemBinding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(view.context, R.color.grey_text))
                    itemBinding?.ratingIndicator?.visibility = View.VISIBLE
                } else {
                    if (ratingStatus == "1") {
                        itemBinding?.tvRatingStatus?.text = "Layak Sebagai Penerima Manfaat"
                        itemBinding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(view.context, R.color.green_500))
                        itemBinding?.ratingIndicator?.visibility = View.INVISIBLE
                    } else if (ratingStatus == "2") {
                        itemBinding?.tvRatingStatus?.text = "Tidak Layak Sebagai Penerima Manfaat"
                        itemBinding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(view.context, R.color.red_500))
                        itemBinding?.ratingIndicator?.visibility = View.INVISIBLE
                    } else {
                        itemBinding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(view.context, R.color.grey_text))
                        itemBinding?.ratingIndicator?.visibility = View.INVISIBLE
                    }
                }
                itemBinding?.llItem?.let {
                    // isExpanded is a local captured per bind call and starts true, so the first
                    // tap on a row hides its detail and the next tap shows it again.
                    it.setOnClickListener { isExpanded = !isExpanded; itemBinding?.llDetail?.visibility = if (isExpanded) View.VISIBLE else View.GONE }
                }
            },
            { view: View, item: KpmDprItem ->
                if (item.ratingStatus == null) {
                    // Fine location is required before rating. Without it, the user is asked
                    // through a two-button warning dialog instead of going to RatingActivity.
                    if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        context?.let { ctx ->
                            val permissionDialog = LoadingDialog(ctx, SweetAlertDialog.WARNING_TYPE)
                            permissionDialog.setTitleText("Perhatian")
                            permissionDialog.setContentText("Akses Lokasi Diperlukan!")
                            permissionDialog.setCancelText("Tidak")
                            permissionDialog.setConfirmText("Berikan")
                            permissionDialog.showCancelButton(true)
                            permissionDialog.setConfirmButtonColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                            permissionDialog.setCancelButtonColor(ResourcesCompat.getColor(resources, R.color.red_500, null))
                            // Confirm closes the warning and asks Dexter for fine location, coarse
                            // location and internet together.
                            permissionDialog.confirmClickListener = LoadingDialog.OnDialogClickListener { clicked ->
                                clicked.dismissWithAnimation(false)
                                Dexter.withContext(ctx)
                                    .withPermissions(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.INTERNET
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        // Nothing happens when the request finishes, so after
                                        // granting the user taps the row again to reach
                                        // RatingActivity.
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                        }

                                        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                                            // Continues the request so the system prompt still
                                            // appears when a rationale would be due.
                                            token.continuePermissionRequest()
                                        }
                                    })
                                    .check()
                            }
                            // Cancel only closes the warning, and the row stays unrated.
                            permissionDialog.cancelClickListener = LoadingDialog.OnDialogClickListener { clicked ->
                                clicked.dismissWithAnimation(false)
                            }
                            // Not cancelable by back press or outside touch, so the user must pick
                            // one of the two buttons.
                            permissionDialog.setCancelable(false)
                            permissionDialog.setCanceledOnTouchOutside(false)
                            permissionDialog.show()
                        }
                    } else {
                        // The region extras come from the header TextViews filled in onDataLoaded,
                        // and "addres" is always sent as "-". The member id goes under the key
                        // "mid".
                        val ratingIntent = Intent(view.context, RatingActivity::class.java)
                        ratingIntent.putExtra("name", item.name)
                        ratingIntent.putExtra("addres", "-")
                        ratingIntent.putExtra("age", item.age)
                        ratingIntent.putExtra("provinsi", binding!!.tvProvinsiVal.text)
                        ratingIntent.putExtra("kabupaten", binding!!.tvKabupatenVal.text)
                        ratingIntent.putExtra("kecamatan", binding!!.tvKecamatanVal.text)
                        ratingIntent.putExtra("kelurahan", binding!!.tvDesaVal.text)
                        ratingIntent.putExtra("mid", item.memberId)
                        startActivity(ratingIntent)
                    }
                } else {
                    if (activity != null) {
                        view.context?.let { UiUtils.showDialog(it, "", "Rating sudah diberikan", view.resources, false) }
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Kept in the companion object, so a single value is shared by all instances of this
         * fragment and outlives any one view.
         */
        var searchStore: SearchStore? = null
    }
}
