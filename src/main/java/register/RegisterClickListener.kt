/*
 * Dispatches taps on RegisterActivity by index to RegisterViewModel loads, the camera, the policy
 * page or the form submit. Region lists load top-down, because each level needs the previous
 * selection read from the activity's ids. The form fields come from the activity's binding and
 * ids.
 */
package register

import android.content.Intent
import android.view.View
import id.go.zensanex.pelaporan.ui.WebViewActivity
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import photo.CameraPhoto

/**
 * Index 0-3: province, regency, district and village lists; 4: register (or update); 5 and 6: selfie
 * and ID-card photos; 7: the privacy policy.
 */
class RegisterClickListener(private val activity: RegisterActivity, private val index: Int) : View.OnClickListener {

    /**
     * These codes go to the camera and are also the keys that RegisterViewModel's photoPart looks
     * up in its photos map.
     */
    companion object {
        const val REQUEST_SELFIE = 1
        const val REQUEST_KTP = 2
    }

    override fun onClick(v: View?) {
        val viewModel = activity.viewModel
        when (index) {
            0 -> viewModel.loadProvinces()
            // An id of "0" means nothing is chosen yet at that level, so the alert replaces the
            // load.
            1 -> if (activity.provinceId == "0") activity.showAlert("Pilih provinsi terlebih dahulu")
                 else viewModel.loadRegencies(activity.provinceId)
            2 -> if (activity.regencyId == "0") activity.showAlert("Pilih kabupaten terlebih dahulu")
                 else viewModel.loadDistricts(activity.regencyId)
            3 -> if (activity.districtId == "0") activity.showAlert("Pilih kecamatan terlebih dahulu")
                 else viewModel.loadVillages(activity.districtId)
            4 -> submit()
            5 -> CameraPhoto.open(activity, REQUEST_SELFIE)
            6 -> CameraPhoto.open(activity, REQUEST_KTP)
            7 -> activity.startActivity(Intent(activity, WebViewActivity::class.java))
        }
    }

    /**
     * Both modes send the same name, address, region and postal code fields; only registration
     * adds the account, contact and identity fields.
     */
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
            // Map plus keeps both sets, and the keys do not overlap, so no value is overwritten.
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
}
