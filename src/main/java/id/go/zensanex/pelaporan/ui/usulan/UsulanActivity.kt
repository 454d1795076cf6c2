/*
 * Runs a form for submitting a proposal. It collects text fields, gender, a four-level region
 * (province, regency, district, village) and a bansos type, and hands requests to a Koin-injected
 * UsulanPresenter, which reports back through the UsulanView callbacks. Each region response
 * becomes a ParamDataItem list that opens SearchResultActivity for a result. onActivityResult then
 * stores the picked code and resets every lower region level to "0" and its placeholder text. The
 * presenter's view is attached in onCreate and cleared in onDestroy. Submission status comes back
 * through onUsulanStatusLoaded, which shows a dialog and per-field mismatch labels.
 */
package id.go.zensanex.pelaporan.ui.usulan

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity


import cn.pedant.SweetAlert.SweetAlertDialog
import usulanform.UsulanClickListener
import usulanform.UsulanPresenter
import usulanform.UsulanTextWatcher
import usulanform.UsulanView

import permission.PermissionHelper

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity

import java.util.ArrayList

import id.go.zensanex.pelaporan.databinding.UsulanBinding

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.android.ext.android.inject

import session.AuthSession

import dialog.LoadingDialog

import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import usulanform.UsulanStatusResponse
import usulanform.ValidationResponse
import region.VillageResponse
import util.UiUtils

/**
 * Acts as the UsulanView for the presenter and as the click listener for the two gender radio
 * buttons; every other control gets a UsulanClickListener built in onCreate.
 */
class UsulanActivity : AppCompatActivity(), UsulanView, View.OnClickListener {
    /**
     * Koin resolves the presenter on first access of presenter, which first happens when onCreate
     * assigns presenter.view.
     */
    private val presenterLazy: Lazy<UsulanPresenter> = inject()
    val presenter: UsulanPresenter
        get() = presenterLazy.value
    /**
     * Reassigned by every showLoading call and by the RESULT_OK path of onActivityResult;
     * hideLoading requires one of these to have run first, because reading an unassigned lateinit
     * property throws.
     */
    lateinit var loadingDialog: LoadingDialog
    private var nik: String = ""
    private var nama: String = ""
    var gender: String = ""
    /**
     * "0" is the value every region code and the postal code return to whenever a higher level is
     * picked again, so a non-"0" code means that level has been chosen since.
     */
    var provinceCode: String = "0"
    var regencyCode: String = "0"
    var districtCode: String = "0"
    var villageCode: String = "0"
    var postalCode: String = "0"
    private var statusText: String? = null
    /**
     * Starts at "-1" and changes only when a REQ_JENIS_BANSOS result arrives in onActivityResult.
     */
    var bansosTypeCode: String = "-1"
    /**
     * Reset to false by onNikChecked, onRequestDone and onRequestFailed, whatever the outcome.
     */
    var isLoading: Boolean = false
    private var isReady: Boolean = false
    /**
     * Set to false, together with errorMessage, only when a NIK check fails with a message that
     * does not contain "BKN"; nothing in this class sets it back to true.
     */
    private var isValid = true
    private var errorMessage = ""
    lateinit var binding : UsulanBinding
    /**
     * A non-empty list always opens the picker under REQ_KABUPATEN, so whatever is picked is
     * stored as a regency in onActivityResult; an empty list only shows a "Data kosong" dialog.
     */
    override fun showSearchResults(data: ArrayList<ParamDataItem>) {
        if (data.size > 0) {
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra(PARCEL_DATA, data)
            intent.putExtra(SEARCH_DATA, REQ_KABUPATEN)
            startActivityForResult(intent, REQ_KABUPATEN)

        } else {
            UiUtils.showDialog(this, "", UiUtils.formatMessage("Data kosong"), resources, false)
        }

    }

    /**
     * Acts only on a failed check; a successful one just clears isLoading and leaves the NIK label
     * as it was.
     */
    override fun onNikChecked(data: ValidationResponse) {
        isLoading = false
        if (!data.status) {
            // The test is case-sensitive, so only the exact upper-case text matches.
            if (data.message.toString().contains("BKN")) {
                // messages mentioning BKN are not shown as a NIK mismatch
            } else {
                isValid = false
                errorMessage = data.message.toString()
                binding.tvNIKNotMatch.visibility = View.VISIBLE
                binding.tvNIKNotMatch.text = errorMessage
            }
        }


    }

    override fun hideLoading() {
        loadingDialog.dismissWithAnimation(false)
    }

    /**
     * Builds a new non-cancellable progress dialog on each call, so the user cannot dismiss it by
     * tapping outside or pressing back; only hideLoading closes it.
     */
    override fun showLoading() {
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.progressHelper.barColor = Color.parseColor("#ffc928")
        loadingDialog.progressHelper.refresh()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setTitleText("Loading...")
        loadingDialog.show()
    }

    /**
     * Copies each regency's id and name into item1 and item2, for example three regencies give a
     * three-item list. A null data list still opens the picker with an empty list, and a null
     * entry adds an item with null fields.
     */
    override fun onRegencyResponse(data: RegencyResponse) {
        if (data.status) {
            val listDataPenyaluran =
                ArrayList<ParamDataItem>()

            data.data?.forEach {
                listDataPenyaluran.add(
                    ParamDataItem(
                        item1 = it?.id,
                        item2 = it?.name
                    )
                )
            }

            // Launched with REQ_KABUPATEN as both the request code and the SEARCH_DATA extra, so
            // the pick returns to the regency branch of onActivityResult.
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra(PARCEL_DATA, listDataPenyaluran)
            intent.putExtra(SEARCH_DATA, REQ_KABUPATEN)
            startActivityForResult(intent, REQ_KABUPATEN)
        } else {
            UiUtils.showDialog(this, "", UiUtils.formatMessage(data.message ?: ""), resources, false)
        }


    }

    /**
     * Same mapping as the regency handler, but under REQ_PROVINSI, so a pick resets regency,
     * district, village and postal code.
     */
    override fun onProvinceResponse(data: ProvinceResponse) {
        if (data.status) {
            val listDataPenyaluran =
                ArrayList<ParamDataItem>()

            data.data?.forEach {
                listDataPenyaluran.add(
                    ParamDataItem(
                        item1 = it?.id,
                        item2 = it?.name
                    )
                )
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra(PARCEL_DATA, listDataPenyaluran)
            intent.putExtra(SEARCH_DATA, REQ_PROVINSI)
            startActivityForResult(intent, REQ_PROVINSI)
        } else {
            UiUtils.showDialog(this, "", UiUtils.formatMessage(data.message ?: ""), resources, false)

        }
    }

    /**
     * Same mapping again, under REQ_KECAMATAN, whose result clears only the village and postal
     * code.
     */
    override fun onDistrictResponse(data: DistrictResponse) {
        if (data.status) {
            val listDataPenyaluran =
                ArrayList<ParamDataItem>()

            data.data?.forEach {
                listDataPenyaluran.add(
                    ParamDataItem(
                        item1 = it?.id,
                        item2 = it?.name
                    )
                )
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra(PARCEL_DATA, listDataPenyaluran)
            intent.putExtra(SEARCH_DATA, REQ_KECAMATAN)
            startActivityForResult(intent, REQ_KECAMATAN)
        } else {
            UiUtils.showDialog(this, "", UiUtils.formatMessage(data.message ?: ""), resources, false)

        }
    }

    /**
     * Unlike the other region handlers, it also carries each village's postal code as item3, which
     * the picker returns as ITEM_3.
     */
    override fun onVillageResponse(data: VillageResponse) {
        if (data.status) {
            val listDataPenyaluran =
                ArrayList<ParamDataItem>()

            data.data?.forEach {
                listDataPenyaluran.add(
                    ParamDataItem(
                        item1 = it?.id,
                        item2 = it?.name,
                        item3 = it?.postalCode
                    )
                )
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra(PARCEL_DATA, listDataPenyaluran)
            intent.putExtra(SEARCH_DATA, REQ_KELURAHAN)
            startActivityForResult(intent, REQ_KELURAHAN)
        } else {
            UiUtils.showDialog(this, "", UiUtils.formatMessage(data.message ?: ""), resources, false)

        }
    }

    override fun showMessage(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)

    }

    /**
     * Two independent checks on resultCode. RESULT_OK starts the delayed UsulanResultCallback. Any
     * code other than RESULT_OK or RESULT_CANCELED is read as a picker selection, and
     * RESULT_CANCELED does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Replacing loadingDialog here means a later hideLoading dismisses this
            // "Compressing...." dialog.
            loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
            loadingDialog.progressHelper.barColor = Color.parseColor("#1976D2")
            loadingDialog.progressHelper.refresh()
            loadingDialog.setCanceledOnTouchOutside(false)
            loadingDialog.setCancelable(false)
            loadingDialog.setTitleText("Compressing....")
            loadingDialog.show()
            // waits two seconds in the background, then hands the result back on the UI thread
            doAsync {
                Thread.sleep(2000)
                uiThread(UsulanResultCallback(this@UsulanActivity, requestCode))
            }
        }
        // selections from SearchResultActivity come back with their own result codes
        if (resultCode != RESULT_CANCELED && resultCode != RESULT_OK) {
            // ITEM_1 holds the code and ITEM_2 the display name for every picker. ITEM_4 and
            // ITEM_5, the province code and name, are used only in the regency branch.
            val pickedCode: String? = data?.getStringExtra("ITEM_1")
            val pickedName: String? = data?.getStringExtra("ITEM_2")
            val pickedProvinceCode: String? = data?.getStringExtra("ITEM_4")
            val pickedProvinceName: String? = data?.getStringExtra("ITEM_5")
            when (requestCode) {
                // Picking a regency clears district, village and postal code. When the user is
                // logged in, the province row is hidden and has no click listener, so the province
                // is instead taken from the picked regency and shown read-only.
                REQ_KABUPATEN -> {
                    regencyCode = pickedCode ?: "0"
                    binding.etKabupaten.setText(pickedName)
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    districtCode = "0"
                    villageCode = "0"
                    postalCode = "0"
                    if (AuthSession.isLoggedIn()) {
                        provinceCode = pickedProvinceCode ?: "0"
                        binding.llProvinsi.visibility = View.VISIBLE
                        binding.etProvinsi.isEnabled = false
                        binding.etProvinsi.setText(pickedProvinceName)
                    }

                }
                // Resets all three lower levels. For example, with a full address chosen, picking
                // another province sets regency, district, village and postal code back to "0" and
                // restores the three placeholder texts.
                REQ_PROVINSI -> {
                    provinceCode = pickedCode ?: "0"
                    binding.etProvinsi.setText(pickedName)
                    binding.etKabupaten.setText("Pilih Kabupaten")
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    regencyCode = "0"
                    districtCode = "0"
                    villageCode = "0"
                    postalCode = "0"
                }
                REQ_KECAMATAN -> {
                    districtCode = pickedCode ?: "0"
                    binding.etKecamatan.setText(pickedName)
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    villageCode = "0"
                    postalCode = "0"
                }
                // The postal code comes from the picked village, so it is "0" unless the village
                // picker supplied ITEM_3.
                REQ_KELURAHAN -> {
                    val pickedPostalCode = data?.getStringExtra("ITEM_3")
                    villageCode = pickedCode ?: "0"
                    binding.etKelurahan.setText(pickedName)
                    postalCode = pickedPostalCode ?: "0"
                }
                // A missing code becomes "0" here, not the initial "-1".
                REQ_JENIS_BANSOS -> {
                    binding.etJenisBansos.setText(pickedName)
                    bansosTypeCode = pickedCode ?: "0"
                }
            }
        }
    }

    /**
     * gender stays "" until one of the two radio buttons is clicked, and the value is stored as
     * display text, not as a code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rbLaki -> {
                gender = "Laki-Laki"
            }
            R.id.rbPerempuan -> {
                gender = "Perempuan"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView and before any binding field is
        // touched below.
        binding = UsulanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title and back button are found by id from the window's root view instead of through
        // the binding.
        val rootView: View = window.decorView.rootView

        rootView.findViewById<TextView>(R.id.txtTitle)
            .setText("Menu Penambahan Usulan Mandiri")

        rootView.findViewById<ImageView>(R.id.btnBack)
            .setOnClickListener { onBackPressed() }
        PermissionHelper(this)
            .request(
                listOf(
                    "camera",
                    "Write External Storage",
                    "Read External Storage"
                )
            )
        // The presenter gets its view before any listener that could trigger a request is
        // attached.
        presenter.view = this
        // Assigning filters replaces any filters set in the layout, so these fields keep only the
        // upper-casing filter.
        binding.etNamaLengkap.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etNamaUsulanCP.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etTempatLahir.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etAlamat.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etNamaIbu.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etNamaIbu.inputType = InputType.TYPE_CLASS_TEXT
        binding.rbLaki.setOnClickListener(this)
        binding.rbPerempuan.setOnClickListener(this)
        // The watcher receives the activity, which gives it access to the presenter and the form.
        binding.etNik.addTextChangedListener(
            UsulanTextWatcher(
                this
            )
        )
        // Every mismatch label starts hidden; onUsulanStatusLoaded shows the ones the server
        // reports as not matching.
        binding.tvNoKKNotMatch.visibility = View.GONE
        binding.tvNIKNotMatch.visibility = View.GONE
        binding.tvNamaNotMatch.visibility = View.GONE
        binding.tvTempatLahirNotMatch.visibility = View.GONE
        binding.tvTglLahirNotMatch.visibility = View.GONE
        binding.tvJenKelNotMatch.visibility = View.GONE
        binding.tvProvNotMatch.visibility = View.GONE
        binding.tvKabNotMatch.visibility = View.GONE
        binding.tvKecNotMatch.visibility = View.GONE
        binding.tvKelNotMatch.visibility = View.GONE
        binding.tvAlamatNotMatch.visibility = View.GONE
        binding.tvNamaIbuNotMatch.visibility = View.GONE
        // Each control gets a UsulanClickListener with its own integer from 0 to 8. Code 1 is
        // attached only when the user is not logged in.
        binding.etTanggalLahir.setOnClickListener(
            UsulanClickListener(
                this,
                0
            )
        )
        // Logged-in users get the province filled in from the regency pick in onActivityResult, so
        // the row is hidden and has no listener.
        if (AuthSession.isLoggedIn()) {
            binding.llProvinsi.visibility = View.GONE
        } else {
            binding.etProvinsi.setOnClickListener(
                UsulanClickListener(
                    this,
                    1
                )
            )
        }
        binding.etKabupaten.setOnClickListener(
            UsulanClickListener(
                this,
                2
            )
        )
        binding.etKecamatan.setOnClickListener(
            UsulanClickListener(
                this,
                3
            )
        )
        binding.etKelurahan.setOnClickListener(
            UsulanClickListener(
                this,
                4
            )
        )
        binding.etJenisBansos.setOnClickListener(
            UsulanClickListener(
                this,
                5
            )
        )
        binding.btnUsulan.setOnClickListener(UsulanClickListener(this, 6))
        binding.ivUsulanSelfie.setOnClickListener(UsulanClickListener(this, 7))
        binding.ivUsulanKtp.setOnClickListener(UsulanClickListener(this, 8))
        binding.llJenisBansos.visibility = View.VISIBLE
        // Set only after all listeners are attached, as the last step of onCreate.
        isReady = true

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference assigned in onCreate, so the presenter no longer points at this
        // destroyed activity.
        presenter.view = null
    }

    override fun showErrorMessage(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    /**
     * The message is ignored; only the loading flag changes.
     */
    override fun onRequestDone(message: String) {
        isLoading = false
    }

    /**
     * Like onRequestDone, it only clears the loading flag and shows nothing.
     */
    override fun onRequestFailed(message: String) {
        isLoading = false
    }

    /**
     * A successful status shows the finish dialog; a failed one shows a plain "Status Usulan"
     * dialog, then updates the mismatch labels below.
     */
    override fun onUsulanStatusLoaded(data: UsulanStatusResponse) {
        if (data.status) {
            UiUtils.showFinishDialog(this, data.message.toString(), resources, true)
        } else {
            UiUtils.showDialog(this,"Status Usulan", UiUtils.formatMessage(data.message.toString()), resources, false)
        }

        // Labels change only for a failed status with a non-empty list, and only the first entry
        // is read. Each non-null field shows its label and then hides it again if the value equals
        // the expected text, ignoring case. The expected text varies: "sesuai", "Sesuai" or
        // "Sesuai (100)". So namaMatch "SESUAI (100)" hides the label, while "Sesuai (90)" keeps
        // it visible. A null field leaves its label unchanged.
        if (!data.status && data.data != null) {
            if (!data.data.isNullOrEmpty()) {
                data.data?.get(0)?.noKkMatch?.let {
                    binding.tvNoKKNotMatch.visibility = View.VISIBLE
                    if (it.equals("sesuai", true)) {
                        binding.tvNoKKNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.namaMatch?.let {
                    binding.tvNamaNotMatch.visibility = View.VISIBLE
                    if (it.equals("Sesuai (100)", true)) {
                        binding.tvNamaNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.tempatLahirMatch?.let {
                    binding.tvTempatLahirNotMatch.visibility = View.VISIBLE
                    if (it.equals("Sesuai (100)", true)) {
                        binding.tvTempatLahirNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.tanggalLahirMatch?.let {
                    binding.tvTglLahirNotMatch.visibility = View.VISIBLE
                    if (it.equals("Sesuai", true)) {
                        binding.tvTglLahirNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.jenisKelaminMatch?.let {
                    binding.tvJenKelNotMatch.visibility = View.VISIBLE
                    if (it.equals("Sesuai", true)) {
                        binding.tvJenKelNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.provinsiMatch?.let {
                    binding.tvProvNotMatch.visibility = View.VISIBLE
                    if (it.equals("sesuai", true)) {
                        binding.tvProvNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.kabupatenMatch?.let {
                    binding.tvKabNotMatch.visibility = View.VISIBLE
                    if (it.equals("sesuai", true)) {
                        binding.tvKabNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.kecamatanMatch?.let {
                    binding.tvKecNotMatch.visibility = View.VISIBLE
                    if (it.equals("sesuai", true)) {
                        binding.tvKecNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.kelurahanMatch?.let {
                    binding.tvKelNotMatch.visibility = View.VISIBLE
                    if (it.equals("sesuai", true)) {
                        binding.tvKelNotMatch.visibility = View.GONE
                    }
                }
                data.data?.get(0)?.namaIbuMatch?.let {
                    binding.tvNamaIbuNotMatch.visibility = View.VISIBLE
                    if (it.equals("Sesuai (100)", true)) {
                        binding.tvNamaIbuNotMatch.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * Intent extra keys: PARCEL_DATA carries the item list to SearchResultActivity, and
         * SEARCH_DATA repeats the request code.
         */
        const val PARCEL_DATA = "parcel_data"
        const val SEARCH_DATA = "search_data"

        /**
         * The request codes double as the SEARCH_DATA value and select the branch of
         * onActivityResult that stores the pick.
         */
        private const val REQ_PROVINSI = 101
        private const val REQ_KABUPATEN = 102
        private const val REQ_KECAMATAN = 103
        private const val REQ_KELURAHAN = 104
        const val REQ_JENIS_BANSOS = 105
    }
}
