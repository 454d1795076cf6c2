package id.go.zensanex.pelaporan.ui.resetpass

import android.widget.EditText
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.latestDialogText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.TestSupport

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {

    private fun reset(email: String, phone: String) {
        TestSupport.server
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etNoHp).setText(phone)
        activity.findViewById<android.view.View>(R.id.btnResetPass).performClick()
    }

    @Test
    fun knownEmailGetsNewPassword() {
        reset("admin@example.com", "081200000001")
        TestSupport.waitUntil { latestDialogText().contains("Kata sandi baru telah dikirim ke admin@example.com") }
    }

    @Test
    fun unknownEmailShowsServerMessage() {
        reset("siapa@example.com", "081200000001")
        TestSupport.waitUntil { latestDialogText().contains("Email tidak terdaftar") }
    }
}
