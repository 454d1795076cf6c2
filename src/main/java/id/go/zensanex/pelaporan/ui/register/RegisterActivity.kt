/*
 * Runs a form used both to register an account and to update a profile. When it is launched with
 * flag_form set to fromUpdate, it hides the account, identity and attachment sections. Taps are
 * handled by RegisterClickListener instances built with this activity, and the injected
 * RegisterViewModel calls back through the RegisterView methods here. Region lists for province,
 * regency, district and village are passed to SearchResultActivity under request codes 101 to 104.
 * The picked code and name come back in onActivityResult, which stores them and clears every lower
 * level.
 */
package id.go.zensanex.pelaporan.ui.register

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import register.RegisterClickListener
import register.RegisterView
import register.RegisterViewModel
import permission.PermissionHelper
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.databinding.ActivityRegisterBinding
import org.koin.android.ext.android.inject
import dialog.LoadingDialog
import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import register.RegisterResponse
import region.VillageResponse
import util.UiUtils

class RegisterActivity : AppCompatActivity(), RegisterView {

    /**
     * Resolved lazily through Koin, so the instance is obtained on first access, which happens in
     * onCreate.
     */
    val viewModel: RegisterViewModel by inject()
    lateinit var binding: ActivityRegisterBinding
    lateinit var loadingDialog: LoadingDialog
    /**
     * Set once in onCreate from the flag_form extra; true hides the account fields and relabels
     * the submit button.
     */
    var isUpdateMode = false


    var provinceName = ""
    var regencyName = ""
    /**
     * Region ids use "0" to mean nothing chosen; onActivityResult writes picked codes here and
     * resets lower levels back to "0" whenever a higher level changes.
     */
    var provinceId = "0"
    var regencyId = "0"
    var districtId = "0"
    var villageId = "0"
    var pendingValue: String? = null
    /**
     * Holds the postal code of the picked village (ITEM_3), and falls back to "0" when no village
     * is chosen or none was returned.
     */
    var postalCode = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing intent, missing extras or any value other than fromUpdate all fall through to
        // registration mode.
        val title = when (intent?.extras?.getString("flag_form") ?: "") {
            "fromUpdate" -> {
                isUpdateMode = true
                "Menu Perbarui Profil"
            }
            else -> {
                isUpdateMode = false
                "Menu Pendaftaran Akun"
            }
        }

        // The title text and back button are found through the window's decor view rather than
        // through the binding.
        val rootView = window.decorView.rootView
        rootView.findViewById<TextView>(R.id.txtTitle).text = title
        rootView.findViewById<ImageView>(R.id.btnBack)
            .setOnClickListener { finish() }
        PermissionHelper(this).request(
            arrayListOf(
                "camera",
                "Write External Storage",
                "Read External Storage"
            )
        )
        // Registers this activity as the view model's callback target; onDestroy clears it again.
        viewModel.view = this
        if (isUpdateMode) {
            binding.llEmail.visibility = View.GONE
            binding.llKtp.visibility = View.GONE
            binding.llPassword.visibility = View.GONE
            binding.llPonsel.visibility = View.GONE
            binding.llReEmail.visibility = View.GONE
            binding.llRepassword.visibility = View.GONE
            binding.llUsername.visibility = View.GONE
            binding.llRegisterFoto.visibility = View.GONE
            binding.llAttach.visibility = View.GONE

            // The privacy-policy link is hidden too in update mode, so the listener with index 7
            // cannot be reached there.
            binding.btnRegister.text = "PERBARUI"
            binding.tvPrivacyPolicy.visibility = View.GONE
        }
        // AllCaps uppercases the name and address text as it is typed.
        binding.etNamaRegister.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etAlamat.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        // All six mismatch labels start hidden; only onRegisterResult makes them visible, after a
        // failed submission.
        hideMismatchViews()

        // Each listener gets this activity and an index from 0 to 7, one per tappable view, so a
        // single listener class serves every field and button.
        binding.etProvinsi.setOnClickListener(RegisterClickListener(this, 0))
        binding.etKabupaten.setOnClickListener(RegisterClickListener(this, 1))
        binding.etKecamatan.setOnClickListener(RegisterClickListener(this, 2))
        binding.etKelurahan.setOnClickListener(RegisterClickListener(this, 3))
        binding.btnRegister.setOnClickListener(RegisterClickListener(this, 4))
        binding.ivRegisterSelfie.setOnClickListener(RegisterClickListener(this, 5))
        binding.ivRegisterKtp.setOnClickListener(RegisterClickListener(this, 6))
        binding.tvPrivacyPolicy.setOnClickListener(RegisterClickListener(this, 7))
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.view = null
    }

    fun hideMismatchViews() {
        binding.tvNamaNotMatch.visibility = View.GONE
        binding.tvNoKKNotMatch.visibility = View.GONE
        binding.tvProvinsiNotMatch.visibility = View.GONE
        binding.tvKabupatenNotMatch.visibility = View.GONE
        binding.tvKecamatanNotMatch.visibility = View.GONE
        binding.tvKelurahanNotMatch.visibility = View.GONE
    }

    /**
     * The message goes through UiUtils.formatMessage and is shown with an empty title; showAlert
     * does the same.
     */
    override fun showErrorMessage(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    /**
     * A success shows the finish dialog with the response code as text. On failure the code is
     * shown in a status dialog, and if data has entries, only the first entry's fields are
     * checked. A non-null field shows its mismatch label unless it equals the match text, ignoring
     * case. For example, kecamatan "SESUAI" hides tvKecamatanNotMatch, "tidak sesuai" shows it,
     * and null leaves that label as it was. The name field counts as matched only on "Sesuai
     * (100)".
     */
    override fun onRegisterResult(response: RegisterResponse) {
        if (response.isSuccess()) {
            UiUtils.showFinishDialog(this, "${response.code()}", resources, true)
        } else {
            UiUtils.showDialog(this, "Status Pendaftaran", UiUtils.formatMessage("${response.code()}"), resources, false)
            val verify = response.data()
            if (!response.isSuccess() && !verify.isNullOrEmpty()) {
                if (verify?.get(0)?.nama() != null) {
                    binding.tvNamaNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.nama()?.equals("Sesuai (100)", true)!!) {
                        binding.tvNamaNotMatch.visibility = View.GONE
                    }
                }
                if (verify?.get(0)?.noKk() != null) {
                    binding.tvNoKKNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.noKk()?.equals("sesuai", true)!!) {
                        binding.tvNoKKNotMatch.visibility = View.GONE
                    }
                }
                if (verify?.get(0)?.provinsi() != null) {
                    binding.tvProvinsiNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.provinsi()?.equals("sesuai", true)!!) {
                        binding.tvProvinsiNotMatch.visibility = View.GONE
                    }
                }
                if (verify?.get(0)?.kabupaten() != null) {
                    binding.tvKabupatenNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.kabupaten()?.equals("sesuai", true)!!) {
                        binding.tvKabupatenNotMatch.visibility = View.GONE
                    }
                }
                if (verify?.get(0)?.kecamatan() != null) {
                    binding.tvKecamatanNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.kecamatan()?.equals("sesuai", true)!!) {
                        binding.tvKecamatanNotMatch.visibility = View.GONE
                    }
                }
                if (verify?.get(0)?.kelurahan() != null) {
                    binding.tvKelurahanNotMatch.visibility = View.VISIBLE
                    if (verify?.get(0)?.kelurahan()?.equals("sesuai", true)!!) {
                        binding.tvKelurahanNotMatch.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each item becomes a ParamDataItem with the code in item1 and the name in item2, which
     * onActivityResult reads back as ITEM_1 and ITEM_2. A null data list still opens the search
     * screen, with an empty list. A failure shows the message instead, or an empty one if the
     * message is null.
     */
    override fun onProvinceResult(response: ProvinceResponse) {
        if(response.isSuccess()) {
            val paramData = arrayListOf<ParamDataItem>()
            var data = response.data()
            data?.forEach { item ->
                val p = ParamDataItem(item1 = item?.code(), item2 = item?.name())
                paramData.add(p)
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", paramData)
            // The same number is sent as the search_data extra and as the request code, so
            // onActivityResult can tell which level was picked.
            intent.putExtra("search_data", 101)
            startActivityForResult(intent, 101)
        }else{
            UiUtils.showDialog(this, "", UiUtils.formatMessage(response.message() ?: ""), resources, false)
        }
    }

    /**
     * Same flow as onProvinceResult, for regency items under request code 102.
     */
    override fun onRegencyResult(response: RegencyResponse) {
        if(response.isSuccess()) {
            val paramData = arrayListOf<ParamDataItem>()
            var data = response.data()
            data?.forEach { item ->
                val p = ParamDataItem(item1 = item?.code(), item2 = item?.name())
                paramData.add(p)
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", paramData)
            intent.putExtra("search_data", 102)
            startActivityForResult(intent, 102)
        }else{
            UiUtils.showDialog(this, "", UiUtils.formatMessage(response.message() ?: ""), resources, false)
        }
    }

    /**
     * Same flow as onProvinceResult, for district items under request code 103.
     */
    override fun onDistrictResult(response: DistrictResponse) {
        if(response.isSuccess()) {
            val paramData = arrayListOf<ParamDataItem>()
            var data = response.data()
            data?.forEach { item ->
                val p = ParamDataItem(item1 = item?.code(), item2 = item?.name())
                paramData.add(p)
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", paramData)
            intent.putExtra("search_data", 103)
            startActivityForResult(intent, 103)
        }else{
            UiUtils.showDialog(this, "", UiUtils.formatMessage(response.message() ?: ""), resources, false)
        }
    }

    /**
     * Like the other three lists, item1 holds the code and item2 the name; item3 carries the postal
     * code as well.
     */
    override fun onVillageResult(response: VillageResponse) {
        if(response.isSuccess()) {
            val paramData = arrayListOf<ParamDataItem>()
            val data = response.data()
            data?.forEach { item ->
                val p = ParamDataItem(item1 = item?.code(), item2 = item?.name(), item3 = item?.postalCode())
                paramData.add(p)
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", paramData)
            intent.putExtra("search_data", 104)
            startActivityForResult(intent, 104)
        }else{
            UiUtils.showDialog(this, "", UiUtils.formatMessage(response.message() ?: ""), resources, false)
        }
    }

    override fun showAlert(message: String) {
       UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    /**
     * RESULT_CANCELED is ignored and RESULT_OK starts the compressing step. Any other result code
     * is treated as a pick from the search screen and is handled further down by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            resultCode == Activity.RESULT_CANCELED -> {

            }
            resultCode == Activity.RESULT_OK -> {
                // A new loading dialog replaces whatever loadingDialog held; it cannot be
                // cancelled by back press or by tapping outside.
                loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                loadingDialog.params.color = Color.parseColor("#1976D2")
                loadingDialog.params.build()
                loadingDialog.setCanceledOnTouchOutside(false)
                loadingDialog.setCancelable(false)
                loadingDialog.setMessage("Compressing....")
                loadingDialog.show()

                // The background thread waits two seconds, then CompressionCallback runs on the UI
                // thread with the original request code.
                doAsync {
                    Thread.sleep(2000)

                    uiThread(CompressionCallback(this@RegisterActivity, requestCode))
                }
            }
        }

        // Results from the location search screen come back with a custom result code
        if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK) {
            // A missing ITEM_1 becomes "0", the same value used for an unset level; a missing
            // ITEM_2 leaves the field text empty.
            val pickedId = data?.getStringExtra("ITEM_1") ?: "0"
            val pickedName = data?.getStringExtra("ITEM_2")

            when (requestCode) {
                // Example: picking a province with code 32 stores provinceId = "32" and puts the
                // three lower fields back to their prompt text. It also resets regencyId,
                // districtId, villageId and postalCode to "0". Regency and district picks do the
                // same for the levels below them.
                101 /*province*/ -> {
                    binding.etProvinsi.setText(pickedName)
                    provinceId = pickedId
                    binding.etKabupaten.setText("Pilih Kabupaten")
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    regencyId = "0"
                    districtId = "0"
                    villageId = "0"
                    postalCode = "0"

                }
                102 /*regency*/ -> {
                    regencyId = pickedId
                    binding.etKabupaten.setText(pickedName)
                    binding.etKecamatan.setText("Pilih Kecamatan")
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    districtId = "0"
                    villageId = "0"
                    postalCode = "0"
                }
                103 /*district*/ -> {
                    districtId = pickedId
                    binding.etKecamatan.setText(pickedName)
                    binding.etKelurahan.setText("Pilih Kelurahan/Desa")
                    villageId = "0"
                    postalCode = "0"
                }
                104 /*village*/ -> {
                    // Only the village list carries ITEM_3, so a missing extra leaves postalCode
                    // at "0".
                    val pickedPostalCode = data?.getStringExtra("ITEM_3") ?: "0"
                    villageId = pickedId
                    binding.etKelurahan.setText(pickedName)
                    postalCode = pickedPostalCode
                }
            }
        }
    }

    /**
     * Builds a fresh progress dialog on each call that cannot be cancelled, and keeps it in
     * loadingDialog for dismissLoading.
     */
    override fun showLoading() {
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.params.color = Color.parseColor("#ffc928")
        loadingDialog.params.build()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setMessage("Loading...")
        loadingDialog.show()
    }

    /**
     * Only turns off the progress indicator of the dialog last stored in loadingDialog. Because
     * loadingDialog is a lateinit property, this throws if neither showLoading nor
     * onActivityResult has assigned it yet.
     */
    override fun dismissLoading() {
        loadingDialog.setProgressVisible(false)

    }


}
