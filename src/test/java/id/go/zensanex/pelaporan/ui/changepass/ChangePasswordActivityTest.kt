/*
 * Robolectric test of ChangePasswordActivity for a signed-in user. It writes the session prefs as
 * budi, taps the button, waits for the dialog naming the user's email, and then expects the user's
 * password to have changed.
 */
package id.go.zensanex.pelaporan.ui.changepass

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.latestDialogText
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class ChangePasswordActivityTest : AppTest() {

    @Test
    fun newPasswordIsAnswered() {
        // Reads server first so the test backend is set up, then takes budi's row from the loaded
        // users data. The last assertion reads this same object again.
        val user = server.let { backend.Data.load("users").getAsJsonArray("users").map { it.asJsonObject }.first { it["username"].asString == "budi" } }
        AuthSession.prefs.edit().putString(AuthSession.USERNAME.first, user["username"].asString)
            .putBoolean(AuthSession.IS_LOGIN.first, true).commit()
        val before = user["password"].asString
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btnRegister).performClick()
        // Waits for the dialog text instead of checking straight after the click, since the answer
        // comes back later.
        TestSupport.waitUntil { latestDialogText().contains("Kata sandi baru telah dikirim ke ${user["email"].asString}") }
        assertNotEquals(before, user["password"].asString)
    }
}
