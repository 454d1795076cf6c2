package id.go.zensanex.pelaporan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestSupport
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start example (not a test of the suite): it plays the host's part. With the backend
 * stand-in running, it launches the launcher activity named in the manifest, lets the app run, starts
 * each screen the app asks for, and saves a screenshot of each screen it reaches in target/screens
 * when Robolectric's native graphics loads (Linux x86_64, macOS, Windows x86_64).
 *
 * Run it alone (Robolectric reads the graphics mode when its first runner starts):
 * mvn test -Dtest=StartExample
 */
@RunWith(StartExample.Runner::class)
class StartExample {
    class Runner(klass: Class<*>) : RobolectricTestRunner(klass) {
        companion object {
            val nativeGraphics = System.getProperty("os.arch") in listOf("amd64", "x86_64") ||
                System.getProperty("os.name").startsWith("Mac")

            init {
                if (nativeGraphics) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Backend stand-in at ${TestSupport.server.url}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val reached = mutableListOf<String>()
        while (intent != null && reached.size < 8) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            reached += screen.simpleName
            println("Reached ${screen.simpleName}")
            if (Runner.nativeGraphics) save(activity, "${reached.size}-${screen.simpleName}")
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className?.startsWith(app.packageName) == true }
        }
        assertTrue("the app reaches Home: $reached", "HomeActivity" in reached)
    }

    // Draws the activity and the dialogs shown over it, as the device would.
    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        val width = root.resources.displayMetrics.widthPixels
        val height = root.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(root, canvas, width, height, false)
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach {
            draw(it.window!!.decorView, canvas, width, height, true)
        }
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }

    private fun draw(view: View, canvas: Canvas, width: Int, height: Int, centered: Boolean) {
        val spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, if (centered) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY)
        view.measure(spec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.save()
        if (centered) canvas.translate(0f, (height - view.measuredHeight) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
}
