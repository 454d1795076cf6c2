/*
 * Runs the three-step new-proposal flow after a real login as dinsos. Step one fills identity and
 * pickers, step two answers a four-question survey, and step three picks the aid type and takes
 * photos before submitting. The submitted proposal is then looked for in UsulanFragment's list.
 * Two more tests cover a one-day birth-date mismatch, which keeps step one, and an unknown NIK,
 * which shows the server's message with a retry button.
 */
package id.go.zensanex.pelaporan.ui.usulan

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.home.usulanlist.UsulanFragment
import id.go.zensanex.pelaporan.ui.logInThroughScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import photo.CameraPhoto
import testsupport.AppTest
import testsupport.TestSupport

class UsulanBaruActivityTest : AppTest() {
    private lateinit var activity: UsulanBaruActivity

    @Before
    fun setUp() {
        // Logging in through the login screen stores the session the proposal screen reads. The
        // wait for the login activity to finish ensures that session is saved before the activity
        // is built.
        val login = logInThroughScreen("dinsos", "dinsos123")
        TestSupport.waitUntil { login.isFinishing }
        activity = Robolectric.buildActivity(UsulanBaruActivity::class.java).setup().get()
    }

    /** The step bar is laid out with room to show and has [step] filled. */
    private fun assertStep(step: Int) = activity.stateProgressBar.run {
        // The bar is checked only once it is shown with a real height, because its state number is
        // read from a laid-out view.
        TestSupport.waitUntil { isShown && height > 0 }
        assertEquals(step, currentStateNumber)
    }

    /** Step 1 for Ratna, a resident of dinsos's own village, as the population data holds her, born on [tanggalLahir]. */
    private fun fillStepOne(tanggalLahir: String) = activity.binding.run {
        // The regency field starts disabled for this account before anything is typed.
        assertFalse(etKabupaten.isEnabled)
        assertStep(1)
        etNik.setText("3374014507950007")
        // The refresh button appears once the screen has handled the typed NIK, so the remaining
        // fields are filled after that lookup settles.
        TestSupport.waitUntil { btnRefreshNik.visibility == View.VISIBLE }
        etNamaLengkap.setText("RATNA SARI")
        etTempatLahir.setText("SEMARANG")
        etTanggalLahir.setText(tanggalLahir)
        rbPerempuan.performClick()
        etAlamat.setText("JL CANGKIRAN RAYA NO 7")
        etNamaIbu.setText("SUMARNI")
        // Codes 107 and 108 are the marital-status and occupation pickers. The answered row must
        // exist in the list the picker was given.
        UsulanSteps.pick(activity, etStatusKawin, 107, "Belum Kawin")
        UsulanSteps.pick(activity, etPekerjaan, 108, "Tidak Bekerja")
        btnNext.performClick()
    }

    @Test
    fun threeStepsWithAMatchingPersonSubmitTheProposal() {
        fillStepOne("1995-07-05")
        val b = activity.binding
        // Step two is ready only when its tab shows and the survey adapter holds all four
        // questions.
        TestSupport.waitUntil { b.llTab2.visibility == View.VISIBLE && b.rvSurvey.adapter?.itemCount == 4 }
        assertStep(2)
        // Only rows that have been bound have a view holder, so each position is scrolled to and
        // waited for before its "yes" button is clicked.
        for (i in 0 until 4) {
            b.rvSurvey.scrollToPosition(i)
            TestSupport.waitUntil { b.rvSurvey.findViewHolderForAdapterPosition(i) != null }
            b.rvSurvey.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<RadioButton>(R.id.rbYa).performClick()
        }
        b.btnNextSurveyNext.performClick()
        assertEquals(View.VISIBLE, b.llTab3.visibility)
        assertStep(3)

        UsulanSteps.pick(activity, b.etJenisBansosBaru, 105, "PKH")
        UsulanSteps.takePhoto(activity, b.ivUsulanSelfie, CameraPhoto.REQ_SELFIE) {
            activity.presenter.photos.containsKey(CameraPhoto.REQ_SELFIE)
        }
        UsulanSteps.takePhoto(activity, b.ivUsulanKtp, CameraPhoto.REQ_KTP) {
            activity.presenter.photos.containsKey(CameraPhoto.REQ_KTP)
        }
        b.btnUsulan.performClick()
        assertEquals("Usulan berhasil dikirim", UsulanSteps.dialogText(SweetAlertDialog.SUCCESS_TYPE))
        // A bare FragmentActivity hosts UsulanFragment on its own. The fragment fetches the list
        // from the backend, so the new proposal's name shows up there only if the submit reached
        // the server.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, UsulanFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.rvHomeListUsulan)
        TestSupport.waitUntil {
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tvItemDaftarNamaVal).text.toString() == "RATNA SARI" }
        }
    }

    @Test
    fun mismatchKeepsStepOneWithItsLabels() {
        // This date is one day later than the "1995-07-05" that passes, so only the birth-date
        // label should appear and the form must stay on step one.
        fillStepOne("1995-07-06")
        val b = activity.binding
        TestSupport.waitUntil { b.tvTglLahirNotMatch.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.llTab1.visibility)
        assertEquals(View.GONE, b.llTab2.visibility)
        assertEquals(View.GONE, b.tvNamaNotMatch.visibility)
    }

    @Test
    fun unknownNikShowsTheServersMessageWithARetry() {
        // This NIK is not in the population data. Typing it alone starts the lookup, and the label
        // then carries the server's exact message.
        activity.binding.etNik.setText("3374019999990009")
        TestSupport.waitUntil { activity.binding.tvNIKNotMatch.visibility == View.VISIBLE }
        assertEquals("NIK tidak ditemukan di data kependudukan", activity.binding.tvNIKNotMatch.text.toString())
        assertEquals(View.VISIBLE, activity.binding.btnRefreshNik.visibility)
    }
}
