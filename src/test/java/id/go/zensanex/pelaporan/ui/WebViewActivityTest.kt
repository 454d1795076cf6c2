/*
 * Robolectric test that WebViewActivity is declared in the manifest, shows the privacy-policy
 * title, loads the policy page into its WebView, and finishes when back is tapped.
 */
package id.go.zensanex.pelaporan.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import id.go.zensanex.pelaporan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class WebViewActivityTest : AppTest() {

    @Test
    fun showsThePolicyAndBackFinishes() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, WebViewActivity::class.java)
        // resolveActivity gives null for an activity the manifest does not declare.
        assertNotNull(context.packageManager.resolveActivity(intent, 0))

        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

        assertEquals("Kebijakan Privasi", activity.findViewById<TextView>(R.id.txtTitle).text.toString())
        // The WebView shadow's lastLoadedUrl records the URL last passed to load.
        assertEquals("https://welfare-portal.example/policy",
            shadowOf(activity.findViewById<android.webkit.WebView>(R.id.wvMain)).lastLoadedUrl)
        activity.findViewById<ImageView>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
