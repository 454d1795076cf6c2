package id.go.zensanex.pelaporan

import android.content.Context
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SplashActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launchSplash() = Robolectric.buildActivity(
        SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
    ).setup().get()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun showsVersionThenOpensHomeAfterTwoSeconds() {
        val splash = launchSplash()
        assertEquals("1.0.19", splash.findViewById<TextView>(R.id.tvVersion).text.toString())
        ShadowLooper.idleMainLooper(1900, MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun newerRemoteVersionShowsUpdatePromptThatOpensStoreInsteadOfHome() {
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("version_code", "120").commit()
        val splash = launchSplash()
        val prompt = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertTrue(prompt.isShowing)
        assertEquals("Update Versi", prompt.titleText)
        ShadowLooper.idleMainLooper(3000, MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)

        prompt.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertEquals("market://details?id=${splash.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }
}
