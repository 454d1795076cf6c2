/*
 * Checks LoginActivity through four paths: logging in on the screen, an already stored login, the
 * registration link and a wrong password. `logInThroughScreen` and `latestDialogText` come from
 * the ui package. Success is judged from AuthSession and the started HomeActivity intent after the
 * activity finishes.
 */
package id.go.zensanex.pelaporan.ui.login

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import id.go.zensanex.pelaporan.ui.latestDialogText
import id.go.zensanex.pelaporan.ui.logInThroughScreen
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class LoginActivityTest : AppTest() {

    @Test
    fun storedUserReachesHomeWithSession() {
        val activity = logInThroughScreen("dinsos", "dinsos123")
        // The test waits for the login activity to finish before reading which activity it
        // started.
        TestSupport.waitUntil { activity.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(AuthSession.isLoggedIn())
        assertEquals("dinsos", AuthSession.getUsername())
        // This account must be stored as an admin with a non-empty token, and the login must also
        // set the region that UsulanRequestParams returns.
        assertTrue(AuthSession.prefs.getBoolean(AuthSession.IS_ADMIN.first, false))
        assertTrue(AuthSession.token.isNotEmpty())
        assertEquals("3374010001", params.UsulanRequestParams.getRetrieveWilayah())
    }

    @Test
    fun storedLoginSkipsTheScreen() {
        // Only IS_LOGIN is set, and that alone makes the screen finish during setup.
        AuthSession.prefs.edit().putBoolean(AuthSession.IS_LOGIN.first, true).commit()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        // Other activities may be started as well, so the whole queue is drained and HomeActivity
        // only has to be among them.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }
        assertTrue(HomeActivity::class.java.name in started.toList())
    }

    @Test
    fun registerLinkOpensRegistration() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.llRegisterLogin).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, next.component?.className)
        // The link starts registration without a flag_form extra, unlike the update mode in
        // RegisterActivityTest.
        assertEquals(null, next.getStringExtra("flag_form"))
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val activity = logInThroughScreen("budi", "salah")
        // The server's message appears in a dialog, while the activity stays open and no login is
        // stored.
        TestSupport.waitUntil { latestDialogText().contains("Nama pengguna atau kata sandi salah") }
        assertTrue(!activity.isFinishing && !AuthSession.isLoggedIn())
    }
}
