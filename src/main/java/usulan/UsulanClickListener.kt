/*
 * Handles every click of the three-step usulan form with one listener class whose index picks the
 * action: most indexes start a presenter fetch, and the rest move between steps, fill a date field
 * or take a photo. Actions read the codes the activity kept from earlier picks, so each region
 * button sends whatever the level above left there. The step-1 check and the submit build the same
 * field map, and the submit adds the bansos code and the survey answers.
 */
package usulan

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruActivity
import params.UsulanRequestParams
import photo.CameraPhoto
import session.AuthSession
import utils.show
import java.util.Calendar
import java.util.Locale

/**
 * Clicks of UsulanBaruActivity: 0 birth date, 1–6 reference pickers, 7–9 step buttons, 10 survey
 * reload, 11 pregnancy date, 12 check of step 1, 13 not pregnant, 14 NIK re-check, 15–18 region
 * pickers, 19 bansos picker, 20 submit, 21 selfie photo, 22 ID-card photo.
 */
class UsulanClickListener(private val activity: UsulanBaruActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = activity.presenter
        val b = activity.binding
        when (index) {
            0 -> pickDate(b.etTanggalLahir)
            1 -> presenter.fetchStatusKawin()
            2 -> presenter.fetchPekerjaan()
            3 -> presenter.fetchDisabilitas()
            4 -> presenter.fetchStatusOrangTua()
            5 -> presenter.fetchHubkel()
            6 -> presenter.fetchPendidikan()
            7 -> activity.handleNavigation(3)
            8 -> activity.handleNavigation(2)
            9 -> activity.handleNavigation(1)
            10 -> presenter.fetchSurvey()
            11 -> pickDate(b.etTanggalHamil)
            // Step 1 is checked only after the NIK check has set isDtksValid; until then the
            // activity's errorMessage is shown instead.
            12 -> if (activity.isDtksValid) presenter.checkUsulan(fields())
                  else show(activity, "", activity.errorMessage, activity.resources, false)
            13 -> b.etTanggalHamil.setText("")
            14 -> {
                activity.isLoading = true
                presenter.checkDtks(b.etNik.text.toString())
            }
            15 -> presenter.fetchProvinsi()
            16 -> if (UsulanRequestParams.isDKI()) presenter.fetchKabkotDki(UsulanRequestParams.getRetrieveWilayah().take(2))
                  else presenter.fetchKabkot(activity.provinceCode)
            17 -> presenter.fetchKecamatan(activity.provinceCode, activity.regencyCode)
            18 -> presenter.fetchKelurahan(activity.provinceCode, activity.regencyCode, activity.districtCode)
            19 -> presenter.showBansos()
            20 -> submit()
            // The path is kept so the activity can find the file once the camera returns for this
            // request code.
            21 -> activity.currentPhotoPath = CameraPhoto.open(activity, CameraPhoto.REQ_SELFIE).path
            22 -> activity.currentPhotoPath = CameraPhoto.open(activity, CameraPhoto.REQ_KTP).path
        }
    }

    private fun pickDate(target: EditText) {
        val now = Calendar.getInstance()
        // The picker's month is zero-based, hence month + 1; month 0 and day 5 are written as
        // -01-05, and Locale.ROOT keeps the digits ASCII.
        DatePickerDialog(activity, { _, year, month, day ->
            target.setText(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day))
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The individual data of step 1, as the check and the submit send it. */
    private fun fields(): Map<String, String> {
        val b = activity.binding
        // namaSuku is stored on the activity on each check and submit, so it holds the value last
        // sent.
        activity.namaSuku = b.etNamaSuku.text.toString()
        return mapOf(
            "username" to (AuthSession.getUsername() ?: ""),
            "nik" to b.etNik.text.toString(),
            "nama" to b.etNamaLengkap.text.toString(),
            "nama_cp" to b.etNamaUsulanCP.text.toString(),
            "tempat_lahir" to b.etTempatLahir.text.toString(),
            "tanggal_lahir" to b.etTanggalLahir.text.toString(),
            "jenis_kelamin" to activity.gender,
            "alamat" to b.etAlamat.text.toString(),
            "nama_ibu" to b.etNamaIbu.text.toString(),
            "provinsi" to activity.provinceCode,
            "kabupaten" to activity.regencyCode,
            "kecamatan" to activity.districtCode,
            "kelurahan" to activity.villageCode,
            "kode_wilayah" to activity.kodeWilayah,
            "status_kawin" to activity.maritalStatusCode,
            "pekerjaan" to activity.occupationCode,
            "status_orang_tua" to activity.parentStatusCode,
            "disabilitas" to activity.disabilityTypeCode,
            "hubkel" to activity.familyRelationCode,
            "pendidikan" to activity.educationCode,
            "tanggal_hamil" to b.etTanggalHamil.text.toString(),
            "kategori" to activity.kategoriCode,
            "nama_suku" to activity.namaSuku
        )
    }

    /**
     * Answers are joined as key:score with commas, e.g. (3, 1) and (5, 0) give "3:1,5:0"; neither
     * added key occurs in fields(), so nothing is overwritten.
     */
    private fun submit() {
        activity.presenter.submitUsulan(
            fields() + mapOf(
                "jenis_bansos" to activity.bansosCode,
                "survey" to activity.selectedItems.joinToString(",") { "${it.getKey()}:${it.getScore()}" }
            )
        )
    }
}
