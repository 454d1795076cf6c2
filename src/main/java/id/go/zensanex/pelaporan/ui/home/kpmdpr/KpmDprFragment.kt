/*
 * Lets the user pick a kabupaten, kecamatan and kelurahan before a search, acting as the
 * KpmDprView that KpmDprPresenter drives. Clicks on the three fields and the search button go to
 * OptionClickListener with indices 0 to 3. The presenter answers through the open...Search
 * methods, which launch SearchResultActivity with request codes 102, 103 and 104. onActivityResult
 * writes the chosen id and label back and clears the levels below it, so each id stays "0" until
 * chosen.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.databinding.KpmDprBinding
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import kpmdpr.KpmDprPresenter
import kpmdpr.KpmDprView
import kpmdpr.OptionClickListener
import org.koin.android.ext.android.inject
import response.KecamatanResponse
import response.KelurahanResponse
import home.SearchStore
import util.UiUtils

class KpmDprFragment : Fragment(), KpmDprView {

    private lateinit var loadingDialog: LoadingDialog
    /**
     * Region ids use "0" to mean nothing is selected. provinceId changes only when
     * openKabupatenSearch passes one in.
     */
    var provinceId: String = "0"
    var kabupatenId: String = "0"
    var kecamatanId: String = "0"
    var kelurahanId: String = "0"
    /**
     * Koin injects the presenter lazily on first access. The view is attached again in onResume
     * each time the fragment returns to the foreground.
     */
    val presenter: KpmDprPresenter by inject()
    private lateinit var binding: KpmDprBinding

    companion object {
        var instance: SearchStore? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = KpmDprBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter.setView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etKabupatenDpr.setOnClickListener(OptionClickListener(this, 0))
        binding.etKecamatanDpr.setOnClickListener(OptionClickListener(this, 1))
        binding.etKelurahanDpr.setOnClickListener(OptionClickListener(this, 2))
        binding.btnCariKpm.setOnClickListener(OptionClickListener(this, 3))
    }

    override fun showLoading() {
        val context = context
        if (activity == null || context == null)
            return
        // Each call builds a new dialog and replaces the field, so hideLoading and showError close
        // only the latest one. Both need showLoading to have run first, because the field is
        // lateinit.
        loadingDialog = LoadingDialog(context, SweetAlertDialog.PROGRESS_TYPE).apply {
            progress.barColor = Color.parseColor("#1976D2")
            progress.refresh()
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setLoadingText("Loading...")
            show()
        }
    }

    override fun hideLoading() {
        if (activity == null || context == null)
            return
        loadingDialog.close(false)
    }

    override fun showError(message: String) {
        // The dialog is closed before the attachment check, so it is dismissed even when the
        // fragment has left its activity and no error dialog follows.
        loadingDialog.close(false)
        val context = context
        if (activity == null || context == null)
            return
        UiUtils.showDialog(context, "", "Silahkan coba kembali, err: ${UiUtils.formatMessage(message)}", resources, false)
    }

    override fun openKecamatanSearch(data: KecamatanResponse) {
        if (activity == null)
            return
        // A null items list gives an empty list, and a null entry gives a ParamDataItem with both
        // fields null.
        val parcels = ArrayList<ParamDataItem>()
        val items = data.items
        if (items != null) {
            for (item in items) {
                parcels.add(ParamDataItem(item1 = item?.id, item2 = item?.name))
            }
        }
        startActivityForResult(
            Intent(activity, SearchResultActivity::class.java).apply {
                putParcelableArrayListExtra("parcel_data", parcels)
                // The request code 103 is also sent as the search_data extra and matches the
                // branch onActivityResult takes for the reply.
                putExtra("search_data", 103)
            }, 103
        )
    }

    override fun openKelurahanSearch(data: KelurahanResponse) {
        if (activity == null)
            return
        val parcels = ArrayList<ParamDataItem>()
        val items = data.items
        if (items != null) {
            for (item in items) {
                parcels.add(ParamDataItem(item1 = item?.id, item2 = item?.name))
            }
        }
        startActivityForResult(
            Intent(activity, SearchResultActivity::class.java).apply {
                putParcelableArrayListExtra("parcel_data", parcels)
                putExtra("search_data", 104)
            }, 104
        )
    }

    override fun openKabupatenSearch(data: ArrayList<ParamDataItem>, provinceId: String) {
        if (activity == null)
            return
        // The province is stored before launching, so it is still known after the kabupaten result
        // returns.
        this.provinceId = provinceId
        startActivityForResult(
            Intent(activity, SearchResultActivity::class.java).apply {
                putParcelableArrayListExtra("parcel_data", data)
                putExtra("search_data", 102)
            }, 102
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with RESULT_CANCELED or RESULT_OK are ignored
        when (resultCode) {
            // Only custom result codes, such as RESULT_FIRST_USER, reach the handling below.
            Activity.RESULT_CANCELED, Activity.RESULT_OK -> return
        }
        // Missing extras give null. A null ITEM_1 becomes "0" below, while ITEM_2 goes to setText
        // unchanged.
        val item1 = data?.getStringExtra("ITEM_1")
        val item2 = data?.getStringExtra("ITEM_2")
        when (requestCode) {
            // Choosing a kabupaten resets the lower levels. For example, picking kabupaten 3201
            // after kecamatan 320101 sets kecamatanId and kelurahanId back to "0" and restores the
            // prompt texts.
            102 -> {
                kabupatenId = item1 ?: "0"
                binding.etKabupatenDpr.setText(item2)
                binding.etKecamatanDpr.setText("Pilih Kecamatan")
                binding.etKelurahanDpr.setText("Pilih Kelurahan/Desa")
                kecamatanId = "0"
                kelurahanId = "0"
            }
            103 -> {
                kecamatanId = item1 ?: "0"
                binding.etKecamatanDpr.setText(item2)
                binding.etKelurahanDpr.setText("Pilih Kelurahan/Desa")
                kelurahanId = "0"
            }
            104 -> {
                kelurahanId = item1 ?: "0"
                binding.etKelurahanDpr.setText(item2)
            }
        }
    }
}
