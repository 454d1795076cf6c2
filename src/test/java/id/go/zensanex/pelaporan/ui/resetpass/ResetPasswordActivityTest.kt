/*
 * Checks the reset-password screen against the test backend: one helper fills email and phone and
 * taps reset, and each test waits for the dialog text that the server's answer produces.
 */
package id.go.zensanex.pelaporan.ui.resetpass

import android.widget.EditText
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.latestDialogText
import org.junit.Test
import org.robolectric.Robolectric
import testsupport.AppTest
import testsupport.TestSupport

class ResetPasswordActivityTest : AppTest() {

    private fun reset(email: String, phone: String) {
        // Reading server starts the backend if needed and points ApiClient at its URL, so it must
        // come before the activity makes any call.
        server
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etNoHp).setText(phone)
        activity.findViewById<android.view.View>(R.id.btnResetPass).performClick()
    }

    @Test
    fun knownEmailGetsNewPassword() {
        // The phone is sent with the email because the server refuses a number that does not match
        // the account's stored phone.
        reset("sari@mail.example", "081234567802")
        TestSupport.waitUntil { latestDialogText().contains("Kata sandi baru telah dikirim ke sari@mail.example") }
    }

    @Test
    fun unknownEmailShowsServerMessage() {
        reset("siapa@mail.example", "081234567802")
        // The dialog shows the server's own failure message, so the expected text must change if
        // the backend's wording changes.
        TestSupport.waitUntil { latestDialogText().contains("Email tidak terdaftar") }
    }
}
