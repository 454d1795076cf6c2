/*
 * Sends a click on one of UsulanActivity's controls to its action, chosen by the index fixed at
 * construction. Lookups and submit go through the activity's presenter, whose view callbacks bring
 * results back. The bansos lookup instead opens SearchResultActivity for a result under
 * REQ_JENIS_BANSOS. Submit gathers the typed fields and the codes the activity stores into one
 * map.
 */
package usulanform

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.ui.usulan.UsulanActivity
import photo.CameraPhoto
import session.AuthSession
import java.util.Calendar
import java.util.Locale

/**
 * Clicks of UsulanActivity: 0 birth date, 1–4 province/regency/district/village, 5 bansos type,
 * 6 submit, 7 selfie photo, 8 ID-card photo.
 */
class UsulanClickListener(private val activity: UsulanActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = activity.presenter
        // An index outside 0–8 matches no branch, so the click does nothing.
        when (index) {
            0 -> pickDate()
            1 -> presenter.fetchProvinces()
            // A logged-in user gets every regency together with its province, so no province has
            // to be picked first. Otherwise the list depends on activity.provinceCode.
            2 -> if (AuthSession.isLoggedIn()) presenter.fetchRegenciesWithProvince()
                 else presenter.fetchRegencies(activity.provinceCode)
            3 -> presenter.fetchDistricts(activity.regencyCode)
            4 -> presenter.fetchVillages(activity.districtCode)
            5 -> presenter.fetchBansos { items ->
                val intent = Intent(activity, SearchResultActivity::class.java)
                intent.putParcelableArrayListExtra(UsulanActivity.PARCEL_DATA, items)
                intent.putExtra(UsulanActivity.SEARCH_DATA, UsulanActivity.REQ_JENIS_BANSOS)
                activity.startActivityForResult(intent, UsulanActivity.REQ_JENIS_BANSOS)
            }
            6 -> submit()
            7 -> CameraPhoto.open(activity, CameraPhoto.REQ_SELFIE)
            8 -> CameraPhoto.open(activity, CameraPhoto.REQ_KTP)
        }
    }

    private fun pickDate() {
        val now = Calendar.getInstance()
        // Opens on today's date. DatePickerDialog months start at 0, hence month + 1. For example,
        // 5 March 1990 arrives as (1990, 2, 5) and is written as 1990-03-05.
        DatePickerDialog(activity, { _, year, month, day ->
            activity.binding.etTanggalLahir.setText(
                String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)
            )
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun submit() {
        // Returns at once while a submit is marked as running. The flag is set before the request
        // goes out, so a double tap sends one request.
        if (activity.isLoading) return
        activity.isLoading = true
        val b = activity.binding
        // A missing username is sent as an empty string. Text fields are sent exactly as typed.
        activity.presenter.submit(
            mapOf(
                "username" to (AuthSession.getUsername() ?: ""),
                "nik" to b.etNik.text.toString(),
                "nama" to b.etNamaLengkap.text.toString(),
                "nama_cp" to b.etNamaUsulanCP.text.toString(),
                "tempat_lahir" to b.etTempatLahir.text.toString(),
                "tanggal_lahir" to b.etTanggalLahir.text.toString(),
                "jenis_kelamin" to activity.gender,
                "provinsi" to activity.provinceCode,
                "kabupaten" to activity.regencyCode,
                "kecamatan" to activity.districtCode,
                "kelurahan" to activity.villageCode,
                "kode_pos" to activity.postalCode,
                "alamat" to b.etAlamat.text.toString(),
                "nama_ibu" to b.etNamaIbu.text.toString(),
                "jenis_bansos" to activity.bansosTypeCode
            )
        )
    }
}
