package id.go.zensanex.pelaporan.ui.usulan

import android.view.View
import android.widget.RadioButton
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import photo.CameraPhoto
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class UsulanBaruActivityTest : AppTest() {
    private lateinit var activity: UsulanBaruActivity

    @Before
    fun setUp() {
        server
        AuthSession.prefs.edit().putBoolean("is_login", true).putString("username", "USER_C")
            .putString("kode_wilayah", VILLAGE_CODE).putString("provinsi_name", "Jawa Barat")
            .putString("kabupaten_name", "Kota Bandung").putString("kecamatan_name", "Sukasari")
            .putString("kelurahan_name", "Sarijadi").commit()
        activity = Robolectric.buildActivity(UsulanBaruActivity::class.java).setup().get()
    }

    /** Step 1 for Ahmad as the population data holds him, born on [tanggalLahir]. */
    private fun fillStepOne(tanggalLahir: String) = activity.binding.run {
        assertFalse(etKabupaten.isEnabled)
        etNik.setText("3273020303900003")
        TestSupport.waitUntil { btnRefreshNik.visibility == View.VISIBLE }
        etNamaLengkap.setText("AHMAD FAUZI")
        etTempatLahir.setText("BANDUNG")
        etTanggalLahir.setText(tanggalLahir)
        rbLaki.performClick()
        etAlamat.setText("JL MAWAR NO 2")
        etNamaIbu.setText("AISYAH")
        UsulanSteps.pick(activity, etStatusKawin, 107, "Belum Kawin")
        UsulanSteps.pick(activity, etPekerjaan, 108, "Tidak Bekerja")
        btnNext.performClick()
    }

    @Test
    fun threeStepsWithAMatchingPersonSubmitTheProposal() {
        fillStepOne("1990-03-03")
        val b = activity.binding
        TestSupport.waitUntil { b.llTab2.visibility == View.VISIBLE && b.rvSurvey.childCount == 4 }
        for (i in 0 until 4) b.rvSurvey.getChildAt(i).findViewById<RadioButton>(R.id.rbYa).performClick()
        b.btnNextSurveyNext.performClick()
        assertEquals(View.VISIBLE, b.llTab3.visibility)

        UsulanSteps.pick(activity, b.etJenisBansosBaru, 105, "PKH")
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
    fun mismatchKeepsStepOneWithItsLabels() {
        fillStepOne("1990-03-04")
        val b = activity.binding
        TestSupport.waitUntil { b.tvTglLahirNotMatch.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.llTab1.visibility)
        assertEquals(View.GONE, b.llTab2.visibility)
        assertEquals(View.GONE, b.tvNamaNotMatch.visibility)
    }

    @Test
    fun unknownNikShowsTheServersMessageWithARetry() {
        activity.binding.etNik.setText("3273029999990009")
        TestSupport.waitUntil { activity.binding.tvNIKNotMatch.visibility == View.VISIBLE }
        assertEquals("NIK tidak ditemukan di data kependudukan", activity.binding.tvNIKNotMatch.text.toString())
        assertEquals(View.VISIBLE, activity.binding.btnRefreshNik.visibility)
    }

    companion object {
        const val VILLAGE_CODE = "3273020001"
    }
}
