/*
 * Runs a three-step proposal form (personal data, a yes/no survey, then the aid choice) and keeps
 * a StateProgressBar on the step that is shown. The activity is the UsulanView for
 * UsulanPresenter. Each list callback (onProvinsi, onKabKota and the rest) wraps its entries as
 * ParamDataItem and opens SearchResultActivity under a request code, and onActivityResult routes
 * the pick back by that same code into a code field and its text box. Region picks cascade:
 * choosing a province, regency or district resets the levels below it and asks the presenter for
 * the next list. Identity checks come back through onDTKS, onCheckDTKS and onSubmitUsulan, which
 * show mismatch labels that start hidden. A full match in onCheckDTKS moves the form to step 2.
 */
package id.go.zensanex.pelaporan.ui.usulan

import recycler.setupRecycler
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import com.kofigyan.stateprogressbar.StateProgressBar
import id.go.zensanex.pelaporan.databinding.ActivityUsulanBaruBinding
import id.go.zensanex.pelaporan.databinding.ItemSurveyBinding
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import permission.PermissionHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import params.UsulanRequestParams
import response.BansosResponse
import response.CheckUsulanResponse
import response.DisabilityResponse
import response.StatusKawinResponse
import response.DtksResponse
import response.EducationResponse
import response.HubkelResponse
import response.PekerjaanResponse
import response.KabKotaResponse
import response.KecamatanResponse
import response.KelurahanResponse
import response.StatusOrangTuaResponse
import response.ProvinsiResponse
import response.SubmitUsulanResponse
import response.SurveyResponse
import response.UploadResponse
import response.SurveyQuestion
import response.SurveyAnswer
import usulan.SurveyRadioListener
import usulan.UsulanClickListener
import usulan.UsulanPresenter
import usulan.UsulanTextWatcher
import usulan.UsulanView
import utils.isNumberOnly
import utils.show
import utils.showSuccess
import utils.ucap
import java.util.Locale

/**
 * Keeps all form state in public fields: the codes chosen in pickers, the gender and category
 * flags, and the survey questions and answers. Codes start at "0" or "-1" until a pick or the
 * stored wilayah sets them.
 */
class UsulanBaruActivity : AppCompatActivity(), UsulanView, View.OnClickListener {

    /**
     * Built on first access with this activity. onCreate also assigns its view, and onDestroy
     * clears it.
     */
    val presenter by lazy { UsulanPresenter(this) }
    /**
     * The first back press sets this and a posted callback clears it 2000 ms later. A second press
     * while it is still true closes the screen.
     */
    var isBackPressed = false
    lateinit var binding: ActivityUsulanBaruBinding
    /**
     * Replaced by every showProgress call and by every RESULT_OK result, so hideProgress dismisses
     * only the dialog built most recently. Reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loading: SweetAlertDialog
    lateinit var stateProgressBar: StateProgressBar
    var currentPhotoPath: String? = null
    /**
     * Holds the last failure message written by onDTKS. A null server message is stored as the
     * text "null" because toString is called on it.
     */
    var errorMessage = ""
    /**
     * Set back to false by onDTKS, onEligible and onDtksStatus. Nothing in this class sets it to
     * true.
     */
    var isLoading = false
    var pendingSearch = false
    /**
     * Set together with gender by the two gender radio buttons. updatePregnancyField reads it.
     */
    var isFemale = false
    /**
     * Moves in step with kategoriCode: true with "1" after Ya, false with "0" after Tidak.
     */
    var hasKategori = false
    /**
     * Starts true. onDTKS sets it from the response's success, and onEligible sets it back to
     * true.
     */
    var isDtksValid = true
    /**
     * Labels for the three progress steps. The line break puts each label on two lines under its
     * step marker.
     */
    var stateTitles = arrayOf("Data\nIndividu", "Survey\nKriteria", "Pengusulan\nBansos")

    var namaSuku = ""
    var jenisBansos = ""
    var gender = ""
    /**
     * Region codes hold "0" until chosen. With a stored wilayah they are sliced from it in
     * onCreate. Otherwise each region pick fills one code and resets the codes below it.
     */
    var provinceCode = "0"
    var regencyCode = "0"
    var districtCode = "0"
    var villageCode = "0"
    var kodeWilayah = "0"
    /**
     * Bansos, marital status and occupation default to "-1". The other reference codes default to
     * "0".
     */
    var bansosCode = "-1"
    var maritalStatusCode = "-1"
    var occupationCode = "-1"
    var disabilityTypeCode = "0"
    var parentStatusCode = "0"
    var familyRelationCode = "0"
    var educationCode = "0"

    /**
     * Holds "1" after the Ya radio button and "0" after Tidak.
     */
    var kategoriCode = "0"

    /**
     * surveyItems is cleared and rebuilt on every onSurvey call. Through updateSelectedItem,
     * selectedItems keeps a single answer per survey key.
     */
    val surveyItems = ArrayList<SurveyQuestion>()
    val selectedItems = ArrayList<SurveyAnswer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before any of the code below reads a
        // view from it.
        binding = ActivityUsulanBaruBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title and back button are looked up in the window's whole view tree rather than
        // through binding. The back button goes through onBackPressed, so it also needs the double
        // press.
        val customActionBarView = window.decorView.rootView
        customActionBarView.findViewById<TextView>(R.id.txtTitle).text = "Menu Usulan Mandiri"
        customActionBarView.findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }

        PermissionHelper(this).request(
            listOf(
                "camera",
                "Write External Storage",
                "Read External Storage"
            )
        )
        // Assigned before any presenter call in this method, so the presenter already has this
        // view when fetchBansos runs.
        presenter.view = this

        // stateProgressBar must be assigned before handleNavigation, which sets its current state.
        // The form opens on step 1.
        stateProgressBar = binding.yourStateProgressBarId
        stateProgressBar.setStateDescriptionData(stateTitles)
        handleNavigation(1)

        binding.run {

            // Assigning filters replaces the field's whole filter array with a single AllCaps
            // filter, so typed letters become upper case. Any filter set in the layout no longer
            // applies to these six fields.
            etNamaLengkap.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etNamaUsulanCP.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etTempatLahir.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etAlamat.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etNamaIbu.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etNamaSuku.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            etNamaIbu.inputType = InputType.TYPE_CLASS_TEXT

            // These four radio buttons report to onClick, which tells them apart by view id.
            rbLaki.setOnClickListener(this@UsulanBaruActivity)
            rbPerempuan.setOnClickListener(this@UsulanBaruActivity)
            rbKatYa.setOnClickListener(this@UsulanBaruActivity)
            rbKatTidak.setOnClickListener(this@UsulanBaruActivity)

            etNik.addTextChangedListener(UsulanTextWatcher(this@UsulanBaruActivity))

            // Every mismatch label starts hidden. Only onDTKS (NIK), onCheckDTKS and
            // onSubmitUsulan make them visible.
            tvNoKKNotMatch.visibility = View.GONE
            tvNIKNotMatch.visibility = View.GONE

            tvNamaNotMatch.visibility = View.GONE
            tvTempatLahirNotMatch.visibility = View.GONE
            tvTglLahirNotMatch.visibility = View.GONE
            tvJenKelNotMatch.visibility = View.GONE
            tvProvNotMatch.visibility = View.GONE
            tvKabNotMatch.visibility = View.GONE
            tvKecNotMatch.visibility = View.GONE
            tvKelNotMatch.visibility = View.GONE
            tvStatusKawinNotMatch.visibility = View.GONE
            tvStatusPekerjaanNotMatch.visibility = View.GONE
            tvAlamatNotMatch.visibility = View.GONE
            tvNamaIbuNotMatch.visibility = View.GONE
        }

        binding.run {

            // Each clickable view gets its own UsulanClickListener carrying a distinct integer.
            // Across this method the integers run from 0 to 22, each used once.
            etTanggalLahir.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 0))
            etTanggalHamil.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 11))

            // For DKI the province row is hidden and gets no listener. The regency branch of
            // onActivityResult later fills the province from the regency pick.
            if (UsulanRequestParams.isDKI()) {
                llProvinsi.visibility = View.GONE
            } else {
                etProvinsi.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 15))
            }

            // When the region is fixed, the four fields are disabled and filled with the stored
            // names, uppercased with Locale.ROOT, and an empty string stands in for a null read.
            if (!UsulanRequestParams.isDKI() && UsulanRequestParams.getRetrieveWilayah().isNotEmpty()) {
                // The stored wilayah fixes the region fields.
                etProvinsi.isEnabled = false
                etKabupaten.isEnabled = false
                etKecamatan.isEnabled = false
                etKelurahan.isEnabled = false
                etProvinsi.setText(
                    (UsulanRequestParams.preferences.getString(
                        UsulanRequestParams.provinsiName.first,
                        UsulanRequestParams.provinsiName.second
                    ) ?: "").uppercase(Locale.ROOT)
                )
                etKabupaten.setText(
                    (UsulanRequestParams.preferences.getString(
                        UsulanRequestParams.kabupatenName.first,
                        UsulanRequestParams.kabupatenName.second
                    ) ?: "").uppercase(Locale.ROOT)
                )
                etKecamatan.setText(
                    (UsulanRequestParams.preferences.getString(
                        UsulanRequestParams.kecamatanName.first,
                        UsulanRequestParams.kecamatanName.second
                    ) ?: "").uppercase(Locale.ROOT)
                )
                etKelurahan.setText(
                    (UsulanRequestParams.preferences.getString(
                        UsulanRequestParams.kelurahanName.first,
                        UsulanRequestParams.kelurahanName.second
                    ) ?: "").uppercase(Locale.ROOT)
                )
                // The stored code is split by position. For example, "1122334444" gives province
                // "11", regency "22", district "33" and village "4444".
                kodeWilayah = UsulanRequestParams.getRetrieveWilayah()
                try {
                    provinceCode = kodeWilayah.substring(0, 2)
                    regencyCode = kodeWilayah.substring(2, 4)
                    districtCode = kodeWilayah.substring(4, 6)
                    villageCode = kodeWilayah.substring(6, 10)
                } catch (e: Exception) {
                    show(this@UsulanBaruActivity, "", e.toString(), resources, false)
                }
            } else {
                // These region pickers are only wired when the region is not fixed from storage.
                etKabupaten.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 16))
                etKecamatan.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 17))
                etKelurahan.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 18))
            }

            // The bansos, submit and photo views, and the list fields below, each get their own
            // listener integer as well.
            etJenisBansosBaru.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 19))

            btnUsulan.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 20))
            ivUsulanSelfie.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 21))
            ivUsulanKtp.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 22))

            etStatusKawin.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 1))
            etPekerjaan.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 2))
            etDisabilitas.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 3))
            etStatusOrangTua.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 4))
            etHubkel.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 5))
            etPendidikan.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 6))

            btnNextSurveyNext.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 7))
            btnUsulanPrev.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 8))
            btnNextSurveyPrev.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 9))
            btnRefreshSurvey.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 10))

            // The bansos list fetch starts during setup, before the user taps anything.
            presenter.fetchBansos()

            btnNext.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 12))
            tvTidakHamil.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 13))
            btnRefreshNik.setOnClickListener(UsulanClickListener(this@UsulanBaruActivity, 14))
        }

    }

    /**
     * Handles only the gender and category radio buttons. Any other id, or a null view, falls
     * through without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            // Both gender choices refresh the pregnancy field, so it follows the current pairing
            // of gender and marital status in either order of entry.
            R.id.rbLaki -> {
                gender = "Laki-Laki"
                isFemale = false
                updatePregnancyField()
            }

            R.id.rbPerempuan -> {
                gender = "Perempuan"
                isFemale = true
                updatePregnancyField()
            }

            // Choosing Ya reveals the suku name field. Its text is left as it was.
            R.id.rbKatYa -> {
                hasKategori = true
                binding.llNamaSuku.visibility = View.VISIBLE
                kategoriCode = "1"
            }

            // Choosing Tidak empties the suku name before hiding it, so a hidden field keeps no
            // value.
            R.id.rbKatTidak -> {
                hasKategori = false
                binding.etNamaSuku.setText("")
                binding.llNamaSuku.visibility = View.GONE
                kategoriCode = "0"
            }
        }
    }

    /**
     * Dispatches on the result code first and on the request code second. Picker selections arrive
     * with a result code that is neither RESULT_OK nor RESULT_CANCELED.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {

            // A cancelled result changes nothing, whatever its request code.
            RESULT_CANCELED -> {}

            // For every RESULT_OK result, a non-cancelable progress dialog titled
            // "Compressing...." is shown. A background thread then sleeps 2000 ms, and
            // ImageResultCallback runs on the UI thread with the original request code.
            RESULT_OK -> {
                loading = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                loading.progressHelper.barColor = Color.parseColor("#1976D2")
                loading.setCanceledOnTouchOutside(false)
                loading.setCancelable(false)
                loading.setTitleText("Compressing....")
                loading.show()

                doAsync {
                    Thread.sleep(2000)
                    uiThread(ImageResultCallback(this@UsulanBaruActivity, requestCode))
                }
            }

            // Result of a selection made in SearchResultActivity.
            else -> {

                // Extras are read as strings. Null data or a missing extra gives null, and each
                // branch below then falls back to its own default code.
                val item1 = data?.getStringExtra("ITEM_1")
                val item2 = data?.getStringExtra("ITEM_2")
                val item4 = data?.getStringExtra("ITEM_4")
                val item5 = data?.getStringExtra("ITEM_5")

                when (requestCode) {

                    // PROVINCE
                    101 -> {
                        // A new province invalidates everything beneath it: regency, district and
                        // village go back to "0" with prompt texts, kodeWilayah is cleared, and
                        // the regencies of the new province are fetched.
                        provinceCode = item1 ?: "0"
                        binding.etProvinsi.setText(item2)
                        binding.run {
                            etKabupaten.setText("Pilih Kabupaten")
                            etKecamatan.setText("Pilih Kecamatan")
                            etKelurahan.setText("Pilih Kelurahan/Desa")
                        }

                        regencyCode = "0"
                        districtCode = "0"
                        villageCode = "0"
                        kodeWilayah = "0"
                        presenter.fetchKabkot(provinceCode)
                    }

                    // REGENCY
                    102 -> {
                        // A new regency resets district, village and kodeWilayah the same way.
                        regencyCode = item1 ?: "0"
                        binding.run {
                            etKabupaten.setText(item2)
                            etKecamatan.setText("Pilih Kecamatan")
                            etKelurahan.setText("Pilih Kelurahan/Desa")
                        }

                        districtCode = "0"
                        villageCode = "0"
                        kodeWilayah = "0"

                        // DKI hides the province picker, so the province comes from the regency
                        // pick (ITEM_4 and ITEM_5). It must be set before fetchKecamatan, which
                        // takes provinceCode.
                        if (UsulanRequestParams.isDKI()) {
                            provinceCode = item4 ?: "0"

                            binding.run {
                                llProvinsi.visibility = View.VISIBLE
                                etProvinsi.isEnabled = false
                                etProvinsi.setText(item5)
                            }
                        }
                        presenter.fetchKecamatan(provinceCode, regencyCode)
                    }

                    // DISTRICT
                    103 -> {
                        // A new district resets the village and kodeWilayah, then fetches villages
                        // using all three upper codes.
                        districtCode = item1 ?: "0"
                        binding.run {
                            etKecamatan.setText(item2)
                            etKelurahan.setText("Pilih Kelurahan/Desa")
                        }

                        villageCode = "0"
                        kodeWilayah = "0"
                        presenter.fetchKelurahan(provinceCode, regencyCode, districtCode)
                    }

                    // VILLAGE
                    104 -> {
                        // Only the village list carries ITEM_3, and it becomes kodeWilayah. If it
                        // is missing, kodeWilayah becomes "0".
                        val item3 = data?.getStringExtra("ITEM_3")
                        villageCode = item1 ?: "0"
                        binding.etKelurahan.setText(item2)
                        kodeWilayah = item3 ?: "0"
                    }

                    // BANSOS
                    105 -> {
                        // An absent ITEM_1 puts bansosCode back to its "-1" default.
                        binding.etJenisBansosBaru.setText(item2)
                        bansosCode = item1 ?: "-1"
                    }

                    107 -> {
                        // The status text is set before updatePregnancyField runs, because that
                        // method reads the text box rather than the code.
                        binding.etStatusKawin.setText(item2)
                        maritalStatusCode = item1 ?: "-1"
                        updatePregnancyField()
                    }

                    108 -> {
                        // Request codes 108, 109, 111 and 112 each store ITEM_1, or "0" when it is
                        // absent, and show ITEM_2. They match the search_data values sent by
                        // onPekerjaan, onStatusOrangTua, onFetchEducationData and onHubkel.
                        binding.etPekerjaan.setText(item2)
                        occupationCode = item1 ?: "0"
                    }

                    109 -> {
                        binding.etStatusOrangTua.setText(item2)
                        parentStatusCode = item1 ?: "0"
                    }

                    // TYPE OF DISABILITY
                    110 -> {
                        binding.etDisabilitas.setText(item2)
                        // Picking the "Bukan Penyandang Disabilitas" entry (code "0", added in
                        // onFetchDataDisability) stores an empty string. Any other pick stores its
                        // code, ITEM_1.
                        disabilityTypeCode = if (item1.equals("0")) "" else item1 ?: ""
                    }

                    // EDUCATION
                    111 -> {
                        binding.etPendidikan.setText(item2)
                        educationCode = item1 ?: "0"
                    }

                    112 -> {
                        binding.etHubkel.setText(item2)
                        familyRelationCode = item1 ?: "0"
                    }

                    else -> {}
                }
            }
        }

    }

    /**
     * A single press only shows a toast. A press within 2000 ms of it finishes the activity, and
     * after 2000 ms the count starts over.
     */
    override fun onBackPressed() {
        if (isBackPressed) {
            super.onBackPressed()
        } else {
            isBackPressed = true
            Toast.makeText(this, "Silakan klik sekali lagi untuk keluar", Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed({ isBackPressed = false }, 2000)
        }
    }

    // Pregnancy date is only asked for women who are married or divorced.
    fun updatePregnancyField() {
        // The status is compared lowercased. "KAWIN" matches exactly. "CERAI HIDUP" matches
        // through "cerai". "BELUM KAWIN" becomes "belum kawin", which is not equal to "kawin", so
        // the field is hidden.
        if (isFemale) {
            if (binding.etStatusKawin.text.toString().lowercase(Locale.ROOT) == "kawin") {
                binding.llTanggalHamil.visibility = View.VISIBLE
                return
            } else if (binding.etStatusKawin.text.toString().lowercase(Locale.ROOT).contains("cerai")) {
                binding.llTanggalHamil.visibility = View.VISIBLE
                return
            }
        }
        // Every other case, including any male entry, clears the date before hiding the row, so a
        // hidden field never holds an old date.
        binding.etTanggalHamil.setText("")
        binding.llTanggalHamil.visibility = View.GONE
    }

    /**
     * Shows exactly one of the three tab layouts and moves the progress bar to the same step. Any
     * value other than 1, 2 or 3 changes nothing.
     */
    fun handleNavigation(state: Int) {
        when (state) {

            1 -> {
                binding.llTab1.visibility = View.VISIBLE
                binding.llTab2.visibility = View.GONE
                binding.llTab3.visibility = View.GONE
                stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE)
            }

            2 -> {
                binding.llTab1.visibility = View.GONE
                binding.llTab2.visibility = View.VISIBLE
                binding.llTab3.visibility = View.GONE
                stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO)
            }

            3 -> {
                binding.llTab1.visibility = View.GONE
                binding.llTab2.visibility = View.GONE
                binding.llTab3.visibility = View.VISIBLE
                stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE)
            }

            else -> {}
        }
    }

    // Replaces the stored answer for the given survey item.
    fun updateSelectedItem(key: Int, score: Int) {
        // For example, with (3, 0) stored, calling updateSelectedItem(3, 1) removes (3, 0) and
        // appends (3, 1), so the updated answer moves to the end of the list. When no answer has
        // the key, current is null, the remove finds no matching entry, and the new answer is
        // simply appended.
        val current = selectedItems.firstOrNull { it.getKey() == key }
        @Suppress("UNCHECKED_CAST")
        (selectedItems as MutableCollection<SurveyAnswer?>).remove(current)
        selectedItems.add(SurveyAnswer(key, score))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and clears the presenter's reference to this activity.
        presenter.view = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showProgress() {
        // Builds a new non-cancelable progress dialog on every call and stores it in loading.
        // Calling it twice before hideProgress leaves the first dialog without a reference.
        loading = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loading.progressHelper.barColor = Color.parseColor("#ffc928")
        loading.setCanceledOnTouchOutside(false)
        loading.setCancelable(false)
        loading.setTitleText("Loading...")
        loading.show()
    }

    /**
     * Dismisses whichever dialog loading holds at the time of the call.
     */
    override fun hideProgress() {
        loading.dismissWithAnimation()
    }

    /**
     * Every list callback follows this shape. On success it maps each entry's code and name into a
     * ParamDataItem and opens SearchResultActivity. On failure it shows the server message.
     */
    override fun onProvinsi(response: ProvinsiResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                // A null list still opens the picker, with no items. A null entry adds an item
                // whose code and name are null.
                response.getList()?.forEach {
                    items.add(
                        ParamDataItem(
                            item1 = it?.getCode(),
                            item2 = it?.getName()
                        )
                    )
                }

                // search_data and the request code are both 101, so the pick comes back to the
                // province branch of onActivityResult.
                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 101)
                }, 101)
            }

            else -> {
                // A missing server message is passed to ucap as an empty string.
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * The same pattern as onProvinsi, under code 102, which routes the pick to the regency branch.
     */
    override fun onKabKota(response: KabKotaResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach {
                    items.add(ParamDataItem(item1 = it?.getCode(), item2 = it?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 102)
                }, 102)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * The same pattern under code 103, the district branch.
     */
    override fun onKecamatan(response: KecamatanResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach {
                    items.add(ParamDataItem(item1 = it?.getCode(), item2 = it?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 103)
                }, 103)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Takes a list that is already built instead of a response. It opens the picker under code
     * 102, so the DKI part of the regency branch can read ITEM_4 and ITEM_5 from the pick. An
     * empty list shows "Data kosong" instead.
     */
    override fun onDkiRegencies(items: ArrayList<ParamDataItem>) {
        when {
            items.size > 0 -> {
                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 102)
                }, 102)
            }

            else -> {
                show(
                    this,
                    "",
                    "Data kosong".ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Unlike the other region lists, each village item also carries its kode wilayah as item3. The
     * 104 branch reads it back as ITEM_3.
     */
    override fun onKelurahan(response: KelurahanResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach {
                    items.add(
                        ParamDataItem(
                            item1 = it?.getCode(),
                            item2 = it?.getName(),
                            item3 = it?.getKodeWilayah()
                        )
                    )
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 104)
                }, 104)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * The list is cleared first, so repeated calls never pile up questions. Null entries are
     * skipped.
     */
    override fun onSurvey(response: SurveyResponse) {
        surveyItems.clear()
        response.getList()?.forEach { item ->
            if (item != null) {
                surveyItems.add(item)
            }
        }
        when {
            // When questions exist, the refresh button is hidden and each row shows its question.
            surveyItems.size != 0 -> {
                binding.btnRefreshSurvey.visibility = View.GONE
                binding.rvSurvey.setupRecycler(surveyItems, ItemSurveyBinding::inflate, { _, itemBinding, item ->
                    itemBinding?.tvPertanyaan?.text = item.getQuestion()
                    // Ya passes 0 and Tidak passes 1 to SurveyRadioListener, together with the
                    // question of that row.
                    itemBinding?.rbYa?.setOnClickListener(SurveyRadioListener(this@UsulanBaruActivity, item, 0))
                    itemBinding?.rbTidak?.setOnClickListener(SurveyRadioListener(this@UsulanBaruActivity, item, 1))
                })
            }

            else -> {
                // With no questions, the refresh button is shown so the survey can be requested
                // again.
                binding.btnRefreshSurvey.visibility = View.VISIBLE
                show(
                    this,
                    "",
                    "Data survey tidak ditemukan, silahkan coba kembali",
                    resources,
                    true
                )
            }
        }
    }

    /**
     * A fixed first entry with code "0" is added ahead of the server list. The 110 branch of
     * onActivityResult stores that choice as an empty code.
     */
    override fun onFetchDataDisability(response: DisabilityResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                items.add(ParamDataItem(item1 = "0", item2 = "Bukan Penyandang Disabilitas"))
                // getCode().toString() is called even on a null entry, which turns its code into
                // the text "null".
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 110)
                }, 110)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Occupation list under code 108. Codes are converted to text with toString, as in
     * onFetchDataDisability.
     */
    override fun onPekerjaan(response: PekerjaanResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 108)
                }, 108)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Parent status list under code 109.
     */
    override fun onStatusOrangTua(response: StatusOrangTuaResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 109)
                }, 109)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Marital status list under code 107. The pick goes to the branch that also refreshes the
     * pregnancy field.
     */
    override fun onStatusKawin(response: StatusKawinResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 107)
                }, 107)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Family relation list under code 112.
     */
    override fun onHubkel(response: HubkelResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 112)
                }, 112)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Education list under code 111.
     */
    override fun onFetchEducationData(response: EducationResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    items.add(ParamDataItem(item1 = list?.getCode().toString(), item2 = list?.getName()))
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 111)
                }, 111)
            }

            else -> {
                show(
                    this,
                    "",
                    (response.getMessage() ?: "").ucap(),
                    resources,
                    false
                )
            }
        }
    }

    /**
     * Outside DKI only entries whose status is 0 are offered, and null entries are dropped by the
     * status test. For DKI every entry is offered, and a null entry becomes an item with null
     * fields.
     */
    override fun onBansos(response: BansosResponse) {
        when {
            response.isSuccess() -> {
                val items = ArrayList<ParamDataItem>()
                response.getList()?.forEach { list ->
                    if (UsulanRequestParams.isDKI()) {
                        items.add(
                            ParamDataItem(
                                item1 = list?.getCode(),
                                item2 = list?.getName()
                            )
                        )
                    } else {
                        // Once the status test passes, the entry is known to be non-null, so it is
                        // used without safe calls.
                        if (list?.getStatus() == 0) {
                            items.add(
                                ParamDataItem(
                                    item1 = list.getCode(),
                                    item2 = list.getName()
                                )
                            )
                        }
                    }
                }

                startActivityForResult(Intent(this, SearchResultActivity::class.java).apply {
                    putParcelableArrayListExtra("parcel_data", items)
                    putExtra("search_data", 105)
                }, 105)
            }

            else -> {
                // A failure always shows the same fixed text, whatever the server sent.
                show(
                    this,
                    "",
                    "Terjadi kesalahan",
                    resources,
                    false
                )
                return
            }
        }
    }

    /**
     * Always hides the refresh button and clears isLoading first. Only the failure path shows the
     * button again.
     */
    override fun onDTKS(response: DtksResponse) {
        binding.btnRefreshNik.visibility = View.GONE
        isLoading = false
        if (response.isSuccess()) {
            isDtksValid = true
            binding.tvNIKNotMatch.visibility = View.GONE
            binding.btnRefreshNik.visibility = View.GONE
        } else {
            isDtksValid = false
            // On failure the server message goes into errorMessage and also into the NIK mismatch
            // label, which is made visible.
            errorMessage = response.getMessage().toString()
            binding.tvNIKNotMatch.visibility = View.VISIBLE
            binding.tvNIKNotMatch.text = errorMessage
            binding.btnRefreshNik.visibility = View.VISIBLE
        }
    }

    override fun onCreateUsulan(response: UploadResponse) {
    }

    /**
     * Shows the exception text, passed through ucap, in a dialog with an empty title.
     */
    override fun onExceptionError(ex: String) {
        show(
            this,
            "",
            ex.ucap(),
            resources,
            false
        )
    }

    /**
     * Shows the timeout text in the same way.
     */
    override fun onTimeOut(ex: String) {
        show(
            this,
            "",
            ex.ucap(),
            resources,
            false
        )
    }

    /**
     * Shows the server error message in the same way.
     */
    override fun onResponseError(message: String) {
        show(
            this,
            "",
            message.ucap(),
            resources,
            false
        )
    }

    /**
     * Treats the NIK as valid and clears isLoading, but leaves the refresh button visible. The
     * message is shown under the title "Status Eligible".
     */
    override fun onEligible(message: String) {
        binding.btnRefreshNik.visibility = View.VISIBLE
        isDtksValid = true
        isLoading = false
        show(this, "Status Eligible", message.ucap(), resources, false)
    }

    /**
     * Only clears isLoading and shows the message. isDtksValid and the refresh button are left as
     * they are.
     */
    override fun onDtksStatus(message: String) {
        isLoading = false
        show(this, "Status kepesertaan di DTKS", message.ucap(), resources, false)
    }

    /**
     * Only the first entry is read. Each non-null field shows its mismatch label unless it equals
     * the expected text, ignoring case. A null field leaves its label as it was and does not block
     * progress. Any mismatch clears allMatch, and step 2 opens only when the response succeeds
     * and every field matched.
     */
    override fun onCheckDTKS(response: CheckUsulanResponse) {
        // A null or empty list skips every label update and falls through to the generic error
        // after the block.
        val list = response.getList()
        if (!list.isNullOrEmpty()) {
            val rs = list[0]
            var allMatch = true

            // The text that counts as a match differs by field: "sesuai", "Sesuai" or "Sesuai
            // (100)". Case is ignored, so for the KK number "SESUAI" matches. For the name,
            // "Sesuai (90)" does not match, so the label stays visible and allMatch becomes false.
            rs?.getNoKk()?.run {
                binding.tvNoKKNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvNoKKNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getNama()?.run {
                binding.tvNamaNotMatch.visibility = View.VISIBLE
                if (this.equals("Sesuai (100)", true)) {
                    binding.tvNamaNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getTempatLahir()?.run {
                binding.tvTempatLahirNotMatch.visibility = View.VISIBLE
                if (this.equals("Sesuai (100)", true)) {
                    binding.tvTempatLahirNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getTanggalLahir()?.run {
                binding.tvTglLahirNotMatch.visibility = View.VISIBLE
                if (this.equals("Sesuai", true)) {
                    binding.tvTglLahirNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getJenisKelamin()?.run {
                binding.tvJenKelNotMatch.visibility = View.VISIBLE
                if (this.equals("Sesuai", true)) {
                    binding.tvJenKelNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getProvinsi()?.run {
                binding.tvProvNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvProvNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getKabupaten()?.run {
                binding.tvKabNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvKabNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getKecamatan()?.run {
                binding.tvKecNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvKecNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getKelurahan()?.run {
                binding.tvKelNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvKelNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getNamaIbu()?.run {
                binding.tvNamaIbuNotMatch.visibility = View.VISIBLE
                if (this.equals("Sesuai (100)", true)) {
                    binding.tvNamaIbuNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getStatusKawin()?.run {
                binding.tvStatusKawinNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvStatusKawinNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            rs?.getStatusPekerjaan()?.run {
                binding.tvStatusPekerjaanNotMatch.visibility = View.VISIBLE
                if (this.equals("sesuai", true)) {
                    binding.tvStatusPekerjaanNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            // Address differs from the other fields. It passes when isNumberOnly() is true for the
            // returned value, not when it equals a fixed word.
            rs?.getAlamat()?.run {
                binding.tvAlamatNotMatch.visibility = View.VISIBLE
                if (this.isNumberOnly()) {
                    binding.tvAlamatNotMatch.visibility = View.GONE
                } else allMatch = false
            }

            when {
                // Labels are updated even when the response is not a success. Only the outcome
                // dialog then depends on isSuccess.
                response.isSuccess() -> {
                    when {
                        allMatch -> handleNavigation(2)
                        else -> {
                            show(
                                this,
                                "Status Usulan",
                                "Terdapat data yang tidak sesuai, mohon periksa kembali data anda".ucap(),
                                resources,
                                false
                            )
                        }
                    }
                }

                else -> {
                    show(
                        this,
                        "Status Usulan",
                        (response.getMessage() ?: "Silahkan coba kembali").ucap(),
                        resources,
                        false
                    )
                }
            }
            // Returns so that the generic error below is reached only when the list was null or
            // empty.
            return
        }
        show(
            this,
            "Status Usulan",
            "Terjadi kesalahan, silahkan coba kembali.".ucap(),
            resources,
            false
        )
    }

    /**
     * Success shows the server message through showSuccess. Failure shows it as an error, and a
     * null message appears as "null" because of toString.
     */
    override fun onSubmitUsulan(response: SubmitUsulanResponse) {
        when {
            response.isSuccess() -> {
                showSuccess(this, response.getMessage().toString(), resources, true)
            }

            else -> {
                show(
                    this,
                    "Status Usulan",
                    response.getMessage().toString().ucap(),
                    resources,
                    false
                )
            }
        }
        // After a failed submit the mismatch labels are refreshed from the first entry, using the
        // same expected texts as onCheckDTKS. Neither allMatch nor navigation is involved. The
        // address label is not touched here, so it keeps whatever onCheckDTKS last set.
        if (!response.isSuccess()) {
            val list = response.getList()
            if (!list.isNullOrEmpty()) {
                val rs = list[0]

                // A null field leaves its label in its earlier state. A non-null field shows the
                // label unless the value matches.
                rs?.getNoKk()?.run {
                    binding.tvNoKKNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvNoKKNotMatch.visibility = View.GONE
                    }
                }

                rs?.getNama()?.run {
                    binding.tvNamaNotMatch.visibility = View.VISIBLE
                    if (this.equals("Sesuai (100)", true)) {
                        binding.tvNamaNotMatch.visibility = View.GONE
                    }
                }

                rs?.getTempatLahir()?.run {
                    binding.tvTempatLahirNotMatch.visibility = View.VISIBLE
                    if (this.equals("Sesuai (100)", true)) {
                        binding.tvTempatLahirNotMatch.visibility = View.GONE
                    }
                }

                rs?.getTanggalLahir()?.run {
                    binding.tvTglLahirNotMatch.visibility = View.VISIBLE
                    if (this.equals("Sesuai", true)) {
                        binding.tvTglLahirNotMatch.visibility = View.GONE
                    }
                }

                rs?.getJenisKelamin()?.run {
                    binding.tvJenKelNotMatch.visibility = View.VISIBLE
                    if (this.equals("Sesuai", true)) {
                        binding.tvJenKelNotMatch.visibility = View.GONE
                    }
                }

                rs?.getProvinsi()?.run {
                    binding.tvProvNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvProvNotMatch.visibility = View.GONE
                    }
                }

                rs?.getKabupaten()?.run {
                    binding.tvKabNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvKabNotMatch.visibility = View.GONE
                    }
                }

                rs?.getKecamatan()?.run {
                    binding.tvKecNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvKecNotMatch.visibility = View.GONE
                    }
                }

                rs?.getKelurahan()?.run {
                    binding.tvKelNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvKelNotMatch.visibility = View.GONE
                    }
                }

                rs?.getNamaIbu()?.run {
                    binding.tvNamaIbuNotMatch.visibility = View.VISIBLE
                    if (this.equals("Sesuai (100)", true)) {
                        binding.tvNamaIbuNotMatch.visibility = View.GONE
                    }
                }

                rs?.getStatusKawin()?.run {
                    binding.tvStatusKawinNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvStatusKawinNotMatch.visibility = View.GONE
                    }
                }

                rs?.getStatusPekerjaan()?.run {
                    binding.tvStatusPekerjaanNotMatch.visibility = View.VISIBLE
                    if (this.equals("sesuai", true)) {
                        binding.tvStatusPekerjaanNotMatch.visibility = View.GONE
                    }
                }
            }
        }
    }

}
