/*
 * Lets the user narrow a social-aid recipient search by picking a province, regency, district and
 * village in turn, and shows the matching recipients. The Koin-injected presenter reports back
 * through the BansosView callbacks. Each region callback turns its list into ParamDataItem rows
 * and opens SearchResultActivity with a request code from 101 to 104. onActivityResult stores the
 * picked id and name for that level and clears every level below it, so the four ids always form a
 * consistent chain. A successful recipient lookup is packed into ParcelBansos items and handed to
 * BansosListActivity.
 */
package id.go.zensanex.pelaporan.ui.home.bansos

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment


import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.external.model.ParcelBansos
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.ui.home.bansos.detail.BansosListActivity

import id.go.zensanex.pelaporan.databinding.FragmentBansosBinding

import org.koin.android.ext.android.inject

import session.AuthSession

import dialog.LoadingDialog

import bansos.BansosResponse
import bansos.KabupatenResponse
import bansos.KecamatanResponse
import bansos.KelurahanResponse
import bansos.ProvinceItem

import home.SearchStore

import bansos.BansosPresenter
import bansos.BansosView
import bansos.FilterClickListener
import util.UiUtils

class BansosFragment : Fragment(), BansosView {

    /**
     * Resolved lazily from Koin; it only receives this fragment as its view in onResume, so
     * presenter callbacks before the first resume do not reach this instance.
     */
    val presenter: BansosPresenter by inject()
    /**
     * Assigned only in showLoading, so hideLoading and showError need showLoading to have run
     * first, or the lateinit access throws.
     */
    lateinit var loadingDialog: LoadingDialog
    lateinit var binding: FragmentBansosBinding
    /**
     * Each region id uses "0" to mean nothing is picked. A pick at one level resets every deeper
     * id back to "0".
     */
    var provinceId = "0"
    var kabupatenId = "0"
    var kecamatanId = "0"
    var kelurahanId = "0"

    /**
     * Skips the dismiss once the fragment is detached, because the dialog's context may be gone by
     * then.
     */
    override fun hideLoading() {
        if (activity != null && context != null) {
            loadingDialog.dismissWithAnimation(false)
        }
    }

    /**
     * Builds a fresh progress dialog on each call and overwrites loadingDialog, so a later
     * hideLoading dismisses only the most recent one.
     */
    override fun showLoading() {
        if (activity != null) {
            val ctx = context
            if (ctx != null) {
                loadingDialog = LoadingDialog(ctx, SweetAlertDialog.PROGRESS_TYPE)
                val progressHelper = loadingDialog.progressHelper
                progressHelper.barColor = Color.parseColor("#1976D2")
                progressHelper.applyStyle()
                loadingDialog.setCanceledOnTouchOutside(false)
                loadingDialog.setCancelable(false)
                loadingDialog.setMessage("Loading...")
                loadingDialog.show()
            }
        }
    }

    /**
     * Dismisses the loading dialog before the attachment check. The error dialog has an empty
     * title and shows the message after UiUtils.formatMessage.
     */
    override fun showError(message: String) {
        loadingDialog.dismissWithAnimation(false)
        if (activity != null) {
            val ctx = context
            if (ctx != null) {
                UiUtils.showDialog(
                    ctx,
                    "",
                    "Silahkan coba kembali, err: ${UiUtils.formatMessage(message)}",
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Only the last two ParamDataItem arguments are filled, with the district id and name. A null
     * data list yields an empty picker, which still opens. The code 103 is sent both as the
     * "search_data" extra and as the request code that onActivityResult matches.
     */
    override fun showKecamatan(response: KecamatanResponse) {
        if (activity !== null) {
            val datas = ArrayList<ParamDataItem>()
            response.data?.forEach {
                datas.add(ParamDataItem(null, null, null, null, null, null, it?.id, it?.name))
            }
            val resultIntent = Intent(activity, SearchResultActivity::class.java)
            resultIntent.putParcelableArrayListExtra("parcel_data", datas)
            resultIntent.putExtra("search_data", 103)
            startActivityForResult(resultIntent, 103)
        }
    }

    /**
     * Same mapping as showKecamatan for villages, using code 104.
     */
    override fun showKelurahan(response: KelurahanResponse) {
        if (activity !== null) {
            val datas = ArrayList<ParamDataItem>()
            response.data?.forEach {
                datas.add(ParamDataItem(null, null, null, null, null, null, it?.id, it?.name))
            }
            val resultIntent = Intent(activity, SearchResultActivity::class.java)
            resultIntent.putParcelableArrayListExtra("parcel_data", datas)
            resultIntent.putExtra("search_data", 104)
            startActivityForResult(resultIntent, 104)
        }
    }

    /**
     * Same mapping for regencies, using code 102.
     */
    override fun showKabupaten(response: KabupatenResponse) {
        if (activity !== null) {
            val datas = ArrayList<ParamDataItem>()
            response.data?.forEach {
                datas.add(ParamDataItem(null, null, null, null, null, null, it?.id, it?.name))
            }
            val resultIntent = Intent(activity, SearchResultActivity::class.java)
            resultIntent.putParcelableArrayListExtra("parcel_data", datas)
            resultIntent.putExtra("search_data", 102)
            startActivityForResult(resultIntent, 102)
        }
    }

    /**
     * Provinces arrive as a non-null list of non-null items, so no safe calls are needed here.
     * They use code 101.
     */
    override fun showProvinces(provinces: ArrayList<ProvinceItem>) {
        if (activity !== null) {
            val datas = ArrayList<ParamDataItem>()
            provinces.forEach {
                datas.add(ParamDataItem(null, null, null, null, null, null, it.id, it.name))
            }
            val resultIntent = Intent(activity, SearchResultActivity::class.java)
            resultIntent.putParcelableArrayListExtra("parcel_data", datas)
            resultIntent.putExtra("search_data", 101)
            startActivityForResult(resultIntent, 101)
        }
    }

    /**
     * When status is true, every recipient becomes a ParcelBansos. The four region names are
     * copied from the response onto each item, and any null field becomes "". When status is
     * false, no list is opened and only dialogs are shown.
     */
    override fun showBansosList(response: BansosResponse) {
        if (activity !== null) {
            if (response.status) {
                val datas = ArrayList<ParcelBansos>()
                response.data?.forEach {
                    datas.add(
                        ParcelBansos(
                            response.provinsi ?: "",
                            response.kabupaten ?: "",
                            response.kecamatan ?: "",
                            response.kelurahan ?: "",
                            it?.recipientName ?: "",
                            it?.nik ?: "",
                            it?.age ?: "",
                            it?.address ?: "",
                            it?.gender ?: "",
                            it?.birthDate ?: "",
                            it?.familyCardNumber ?: "",
                            it?.relationship ?: "",
                            it?.occupation ?: "",
                            it?.education ?: "",
                            it?.maritalStatus ?: "",
                            it?.motherName ?: "",
                            it?.rtRw ?: "",
                            it?.postalCode ?: "",
                            it?.dtksStatus ?: "",
                            it?.updatedAt ?: "",
                            it?.bpntStatus ?: "",
                            it?.bpntPeriod ?: "",
                            it?.bpntNote ?: "",
                            it?.pkhStatus ?: "",
                            it?.pkhPeriod ?: "",
                            it?.pkhNote ?: "",
                            it?.bstStatus ?: "",
                            it?.bstPeriod ?: "",
                            it?.bstNote ?: "",
                            it?.pbiStatus ?: "",
                            it?.pbiPeriod ?: "",
                            it?.pbiNote ?: "",
                            it?.bltStatus ?: "",
                            it?.bltPeriod ?: "",
                            it?.bltNote ?: ""
                        )
                    )
                }
                // Started without a request code, so nothing from the list screen comes back to
                // onActivityResult.
                val resultIntent = Intent(activity, BansosListActivity::class.java)
                resultIntent.putParcelableArrayListExtra("parcel_data", datas)
                startActivity(resultIntent)
            } else if (activity != null) {
                // This block and the next run independently, so a response carrying both
                // responseMessage and message shows two dialogs, one after the other.
                context?.let { ctx ->
                    response.responseMessage?.let {
                        UiUtils.showDialog(ctx, "Hasil Pencarian", it.message ?: "", resources, false)
                    }
                }
                context?.let { ctx ->
                    response.message?.let {
                        UiUtils.showDialog(ctx, "Hasil Pencarian", it, resources, false)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result codes other than RESULT_OK and RESULT_CANCELED are handled, so a
        // plain cancel or OK from the picker leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK) {
            // The request codes match the ones the show callbacks pass to startActivityForResult:
            // 101 province, 102 regency, 103 district, 104 village.
            when (requestCode) {
                // ITEM_1 carries the id and ITEM_2 the display name. A new province invalidates
                // the whole chain. For example, picking id "31" sets provinceId to "31", resets
                // the three deeper labels to their prompts, and sets kabupatenId, kecamatanId and
                // kelurahanId to "0".
                101 -> {
                    val item1 = data?.getStringExtra("ITEM_1")
                    val item2 = data?.getStringExtra("ITEM_2")
                    // A missing ITEM_1 leaves the level unselected as "0", while the label is
                    // still set from ITEM_2 even if that is null.
                    provinceId = if (item1 != null) item1 else "0"
                    binding.etProvinsi.setText(item2)
                    binding.etKabupaten.setText("Pilih Kabupaten")
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    kabupatenId = "0"
                    kecamatanId = "0"
                    kelurahanId = "0"
                }
                // A regency pick keeps provinceId and clears the district and village.
                102 -> {
                    val item1 = data?.getStringExtra("ITEM_1")
                    val item2 = data?.getStringExtra("ITEM_2")
                    kabupatenId = if (item1 != null) item1 else "0"
                    binding.etKabupaten.setText(item2)
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    kecamatanId = "0"
                    kelurahanId = "0"
                }
                // A district pick clears only the village.
                103 -> {
                    val item1 = data?.getStringExtra("ITEM_1")
                    val item2 = data?.getStringExtra("ITEM_2")
                    kecamatanId = if (item1 != null) item1 else "0"
                    binding.etKecamatan.setText(item2)
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    kelurahanId = "0"
                }
                // The village is the deepest level, so nothing below it is reset.
                104 -> {
                    val item1 = data?.getStringExtra("ITEM_1")
                    val item2 = data?.getStringExtra("ITEM_2")
                    kelurahanId = if (item1 != null) item1 else "0"
                    binding.etKelurahan.setText(item2)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned here and used by onViewCreated and onActivityResult, which rely on the view
        // having been created first.
        binding = FragmentBansosBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Re-registers on every resume, so the presenter always points at the current instance
        // after returning from a picker or the list screen.
        presenter.views = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Upper-cases the typed recipient name as it is entered.
        binding.etNamaPenerima.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        // Each field gets its own listener instance, keyed by index: 0 to 3 for the region levels
        // in order and 4 for the add button.
        binding.etProvinsi.setOnClickListener(FilterClickListener(this, 0))
        binding.etKabupaten.setOnClickListener(FilterClickListener(this, 1))
        binding.etKecamatan.setOnClickListener(FilterClickListener(this, 2))
        binding.etKelurahan.setOnClickListener(FilterClickListener(this, 3))
        binding.btnAdd.setOnClickListener(FilterClickListener(this, 4))

        // The NIK filter section is shown only for a logged-in session. This is checked once per
        // view creation, so a later login or logout is not reflected until the view is rebuilt.
        if (AuthSession.isLoggedIn()) {
            binding.tvFilterNik.visibility = View.VISIBLE
            binding.tvFilterNikSub.visibility = View.VISIBLE
            binding.llNik.visibility = View.VISIBLE
        } else {
            binding.tvFilterNik.visibility = View.GONE
            binding.tvFilterNikSub.visibility = View.GONE
            binding.llNik.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        var sharedPresenter: SearchStore? = null
    }
}
