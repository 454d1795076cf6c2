package f5

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import id.go.zensanex.pelaporan.ui.WebViewActivity
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import java.io.File

/**
 * Index 0-3: province, regency, district and village lists; 4: register (or update); 5 and 6: selfie
 * and ID-card photos; 7: the privacy policy.
 */
class RegisterClickListener(private val activity: RegisterActivity, private val index: Int) : View.OnClickListener {

    companion object {
        const val REQUEST_SELFIE = 1
        const val REQUEST_KTP = 2

        /** The file the camera writes the photo of [requestCode] into. */
        fun photoFile(activity: RegisterActivity, requestCode: Int) = File(activity.cacheDir, "register_$requestCode.jpg")
    }

    override fun onClick(v: View?) {
        val viewModel = activity.viewModel
        when (index) {
            0 -> viewModel.loadProvinces()
            1 -> if (activity.provinceId == "0") activity.showAlert("Pilih provinsi terlebih dahulu")
                 else viewModel.loadRegencies(activity.provinceId)
            2 -> if (activity.regencyId == "0") activity.showAlert("Pilih kabupaten terlebih dahulu")
                 else viewModel.loadDistricts(activity.regencyId)
            3 -> if (activity.districtId == "0") activity.showAlert("Pilih kecamatan terlebih dahulu")
                 else viewModel.loadVillages(activity.districtId)
            4 -> submit()
            5 -> takePhoto(REQUEST_SELFIE)
            6 -> takePhoto(REQUEST_KTP)
            7 -> activity.startActivity(Intent(activity, WebViewActivity::class.java))
        }
    }

    private fun submit() {
        val binding = activity.binding
        val fields = mapOf(
            "nama" to binding.etNamaRegister.text.toString(),
            "alamat" to binding.etAlamat.text.toString(),
            "provinsi_id" to activity.provinceId,
            "kabupaten_id" to activity.regencyId,
            "kecamatan_id" to activity.districtId,
            "kelurahan_id" to activity.villageId,
            "kode_pos" to activity.postalCode
        )
        if (activity.isUpdateMode) {
            activity.viewModel.update(fields)
        } else {
            activity.viewModel.register(fields + mapOf(
                "username" to binding.etUsername.text.toString(),
                "email" to binding.etEmail.text.toString(),
                "email_confirmation" to binding.etReEmail.text.toString(),
                "password" to binding.etPassword.text.toString(),
                "password_confirmation" to binding.etRePassword.text.toString(),
                "phone" to binding.etPonsel.text.toString(),
                "nik" to binding.etNik.text.toString(),
                "no_kk" to binding.etNoKk.text.toString()
            ))
        }
    }

    /** Opens the camera with a file of the app's own to write the photo into. */
    private fun takePhoto(requestCode: Int) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", photoFile(activity, requestCode))
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}
