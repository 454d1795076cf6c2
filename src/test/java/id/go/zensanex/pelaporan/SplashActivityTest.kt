/*
 * Robolectric tests of SplashActivity that move the main looper by hand to pass its delay. They
 * check the version label, and that Home opens only once the delay has run out. They also check
 * that a pause holds the start back until resume, and that a higher stored remote version code
 * replaces the start of Home with an update prompt.
 */
package id.go.zensanex.pelaporan

import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import config.AppConfig
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.concurrent.TimeUnit.MILLISECONDS

class SplashActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Uses the package's launch intent, as the launcher would, and runs the activity up to
     * resumed.
     */
    private fun launchSplash() = Robolectric.buildActivity(
        SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
    ).setup().get()

    @Test
    fun showsVersionThenOpensHomeAfterTwoSeconds() {
        val splash = launchSplash()
        assertEquals("1.0.19", splash.findViewById<TextView>(R.id.tvVersion).text.toString())
        // At 1900 ms nothing has started. The next 100 ms reach 2000 ms, when Home starts and the
        // splash finishes.
        ShadowLooper.idleMainLooper(1900, MILLISECONDS)
        // nextStartedActivity takes the intent off the queue, so each check uses up what it finds.
        assertNull(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun leavingTheSplashEarlyOpensNothingAndReturningOpensHomeOnce() {
        val splash = Robolectric.buildActivity(
            SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
        ).setup()
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        splash.pause()
        // Paused at 1000 ms, a further 3000 ms still starts nothing.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)

        splash.resume()
        // After resume, 2000 ms opens Home. The null check that follows shows Home started only
        // once.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newerRemoteVersionShowsUpdatePromptThatOpensStoreInsteadOfHome() {
        // A remote version code of 120 is stored before launch; the test expects it to count as
        // newer than the app's.
        AppConfig.prefs.edit().putString(AppConfig.versionCodeKey.first, "120").commit()
        val splash = launchSplash()
        val prompt = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertTrue(prompt.isShowing)
        assertEquals("Update Versi", prompt.titleText)
        ShadowLooper.idleMainLooper(3000, MILLISECONDS)
        // While the prompt is open, the delay passes without Home starting.
        assertNull(shadowOf(app).nextStartedActivity)

        prompt.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        // Confirm opens this package's store page through a market: intent.
        assertEquals("market://details?id=${splash.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }
}
