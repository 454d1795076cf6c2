/*
 * Robolectric tests of HomeActivity: tabs and pager staying in step, the menu sheet's three
 * buttons, logout clearing the session, the GPS-off prompt, and the block notice. setUp sets up
 * the test backend and turns GPS on, so only the GPS test sees it off. Helpers open the menu
 * sheet, find a showing dialog by title, and drain started intents until one matches.
 */
package id.go.zensanex.pelaporan.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import cn.pedant.SweetAlert.SweetAlertDialog
import config.AppConfig
import id.go.zensanex.pelaporan.ui.changepass.ChangePasswordActivity
import id.go.zensanex.pelaporan.ui.home.kpm.KpmFragment
import id.go.zensanex.pelaporan.ui.home.usulanlist.UsulanFragment
import id.go.zensanex.pelaporan.ui.login.LoginActivity
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import session.AuthSession
import testsupport.AppTest

class HomeActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun setUp() {
        // Only reads server, so it is set up before Home makes its requests.
        server
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /**
     * Idles the main looper after setup, so work posted during launch, such as the first dialogs,
     * has run.
     */
    private fun launchHome() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    /**
     * The most recent SweetAlertDialog that is showing with that title, or null.
     */
    private fun shown(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<SweetAlertDialog>()
        .lastOrNull { it.isShowing && it.titleText == title }

    // The next started activity matching, skipping others (e.g. the permission screen).
    private fun started(match: (Intent) -> Boolean) =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)

    private fun started(screen: Class<*>) = started { it.component?.className == screen.name }

    /**
     * Opens the sheet with the logout icon, then taps the button the lambda picks on the newest
     * sheet. Each step idles the looper so the sheet and its action have run.
     */
    private fun HomeActivity.tapMenu(button: (LoadBottomSheetDialogFragment) -> android.view.View) {
        binding.ivHomeLogout.performClick()
        ShadowLooper.idleMainLooper()
        button(supportFragmentManager.fragments.filterIsInstance<LoadBottomSheetDialogFragment>().last()).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun tabsAndPagesStayInStep() {
        val home = launchHome()
        val pager = home.binding.homeVp
        val tabs = home.binding.homeTbl
        // One tab per page.
        assertEquals(pager.adapter!!.itemCount, tabs.childCount)

        tabs.getChildAt(3).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(3, pager.currentItem)
        // Pager pages are found under the tags f0, f1 and so on; f3 is the page at index 3.
        assertTrue(home.supportFragmentManager.findFragmentByTag("f3") is UsulanFragment)

        // Moving the pager must move the tab selection the other way as well.
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertTrue(tabs.getChildAt(1).isSelected)
        assertFalse(tabs.getChildAt(3).isSelected)
        assertTrue(home.supportFragmentManager.findFragmentByTag("f1") is KpmFragment)
    }

    @Test
    fun eachMenuButtonReachesItsOwnAction() {
        val home = launchHome()
        home.tapMenu { it.binding.btnUpdate }
        assertEquals("fromUpdate", started(RegisterActivity::class.java)!!.getStringExtra("flag_form"))

        home.tapMenu { it.binding.btnChangePass }
        assertNotNull(started(ChangePasswordActivity::class.java))

        home.tapMenu { it.binding.btnLogout }
        assertNotNull(shown("Konfirmasi"))
        // Logout first asks for confirmation; no screen of this app starts before that.
        assertNull(started { it.component?.packageName == app.packageName })
    }

    @Test
    fun logoutClearsSessionSoLoginStaysOpen() {
        // Marks the session as logged in, so the assertion below shows that logout cleared it.
        AuthSession.prefs.edit().putBoolean(AuthSession.IS_LOGIN.first, true).commit()
        val home = launchHome()
        home.tapMenu { it.binding.btnLogout }
        shown("Konfirmasi")!!.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertFalse(AuthSession.isLoggedIn())

        // Launches the LoginActivity intent that Home started. With the session cleared, login
        // neither opens Home nor finishes.
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
        assertNull(started(HomeActivity::class.java))
        assertFalse(login.isFinishing)
    }

    @Test
    fun gpsOffShowsPromptThatOpensLocationSettings() {
        // Turns off the GPS that setUp turned on, before launch.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        launchHome()
        val prompt = shown("Perhatian")!!
        assertEquals("Harap aktifkan GPS!", prompt.contentText)
        prompt.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertNotNull(started { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS })
    }

    @Test
    fun blockedShowsRemoteMessageAndItsButtonClosesHome() {
        // The block flag and message are stored in the config prefs before launch.
        AppConfig.prefs.edit().putBoolean(AppConfig.blockFlag.first, true)
            .putString(AppConfig.blockMessageKey.first, "Akun diblokir sementara").commit()
        val home = launchHome()
        val notice = shown("Mohon Maaf")!!
        assertEquals("Akun diblokir sementara", notice.contentText)
        // Confirm on the notice finishes Home.
        notice.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertTrue(home.isFinishing)
    }
}
