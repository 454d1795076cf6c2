/*
 * Drives the proposal form for a logged-in user through the test backend. Setup marks the session
 * as logged in before the activity is built. The first test fills identity, answers each region
 * and aid-type picker through UsulanSteps, supplies both photos and expects the success dialog.
 * The second test uses a name one letter off and expects only the name mismatch label.
 */
package id.go.zensanex.pelaporan.ui.usulan

import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import photo.CameraPhoto
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class UsulanActivityTest : AppTest() {
    private lateinit var activity: UsulanActivity

    @Before
    fun setUp() {
        // Touching server starts the backend and aims ApiClient at it before the activity's first
        // request.
        server
        // The activity reads these session flags when it is created, so they are committed first.
        AuthSession.prefs.edit().putBoolean("is_login", true).putString("username", "USER_B").commit()
        activity = Robolectric.buildActivity(UsulanActivity::class.java).setup().get()
    }

    /** Hendra's identity as the population data holds it, with [nama] as the typed name. */
    private fun fillIdentity(nama: String) = activity.binding.run {
        etNik.setText("3173010101800001")
        etNamaLengkap.setText(nama)
        etTempatLahir.setText("JAKARTA")
        etTanggalLahir.setText("1980-01-01")
        rbLaki.performClick()
        etAlamat.setText("JL MELATI NO 1")
        etNamaIbu.setText("SRI WAHYUNI")
    }

    @Test
    fun proposalWithRegionBansosAndPhotosIsSubmitted() {
        fillIdentity("HENDRA GUNAWAN")
        val b = activity.binding
        // Codes 102 to 105 are the picker request codes the form uses for regency, district,
        // village and aid type. Picking a regency also fills the province and shows its row, as
        // the next two asserts check.
        UsulanSteps.pick(activity, b.etKabupaten, 102, REGENCY)
        assertEquals(PROVINCE, b.etProvinsi.text.toString())
        assertEquals(View.VISIBLE, b.llProvinsi.visibility)
        UsulanSteps.pick(activity, b.etKecamatan, 103, DISTRICT)
        UsulanSteps.pick(activity, b.etKelurahan, 104, VILLAGE)
        UsulanSteps.pick(activity, b.etJenisBansos, 105, "PKH")
        // The lambda waits until the presenter holds the photo under its request code, because the
        // image is handled after the result arrives.
        UsulanSteps.takePhoto(activity, b.ivUsulanSelfie, CameraPhoto.REQ_SELFIE) {
            activity.presenter.photos.containsKey(CameraPhoto.REQ_SELFIE)
        }
        UsulanSteps.takePhoto(activity, b.ivUsulanKtp, CameraPhoto.REQ_KTP) {
            activity.presenter.photos.containsKey(CameraPhoto.REQ_KTP)
        }

        b.btnUsulan.performClick()
        assertEquals("Usulan berhasil dikirim", UsulanSteps.dialogText(SweetAlertDialog.SUCCESS_TYPE))
    }

    @Test
    fun nameThatDoesNotMatchShowsItsLabel() {
        // "GUNAWAM" differs from the recorded "GUNAWAN" by one letter, which is enough to fail the
        // name check while the birth date and mother's name still match.
        fillIdentity("HENDRA GUNAWAM")
        activity.binding.btnUsulan.performClick()
        // The check answers asynchronously, so the label is polled before the other two labels are
        // compared.
        TestSupport.waitUntil { activity.binding.tvNamaNotMatch.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.binding.tvTglLahirNotMatch.visibility)
        assertEquals(View.GONE, activity.binding.tvNamaIbuNotMatch.visibility)
    }

    companion object {
        const val PROVINCE = "DKI JAKARTA"
        const val REGENCY = "KOTA ADM. JAKARTA PUSAT"
        const val DISTRICT = "GAMBIR"
        const val VILLAGE = "GAMBIR"
    }
}
