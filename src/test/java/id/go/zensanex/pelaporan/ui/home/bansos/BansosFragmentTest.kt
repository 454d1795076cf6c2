/*
 * Drives the bansos search tab of HomeActivity under Robolectric, from the region pickers to the
 * recipient list screen. `open` builds the home screen and waits for its first tab fragment.
 * `search` fills the four region fields through `pick`, types a name and presses add. The tests
 * then follow whatever activity or dialog that produces. Each picker is a real
 * SearchResultActivity built from the captured intent, and its result is handed back to the home
 * activity by hand. The fragment therefore receives it as an ordinary activity result.
 */
package id.go.zensanex.pelaporan.ui.home.bansos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import id.go.zensanex.pelaporan.ui.home.bansos.detail.BansosListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTest
import testsupport.TestSupport

class BansosFragmentTest : AppTest() {
    /**
     * Collects the text of every TextView under `v`, parents before children and in child order.
     * Views that are neither TextView nor ViewGroup add nothing, so a row's texts can be checked
     * without knowing its layout.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Home as the app opens it; its first page is the bansos search. */
    private fun open(): Pair<Activity, BansosFragment> {
        // Reads the inherited `server` property before the activity is built, so whatever its
        // getter does happens ahead of any request the home screen makes.
        server
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tab fragment may be attached only after `setup` returns, so the test waits for tag
        // f0 before the cast below, which throws if f0 holds another fragment type.
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentByTag("f0") != null }
        return home to home.supportFragmentManager.findFragmentByTag("f0") as BansosFragment
    }

    /** The next screen [host] started for [screen], skipping others (e.g. the permission request). */
    private fun started(host: Activity, screen: Class<*>) = generateSequence { shadowOf(host).nextStartedActivity }
        .firstOrNull { it.component?.className == screen.name }

    /** Answers the picker the fragment opened by tapping the row named [name] in it. */
    private fun pick(host: Activity, name: String) {
        // The matching intent is kept because it is needed twice: to build the picker and to pass
        // its answer back.
        var request: Intent? = null
        // `started` pops intents off the started-activity queue while it searches, so any other
        // launch queued ahead of the picker is discarded; a null result just makes the wait try
        // again.
        TestSupport.waitUntil { started(host, SearchResultActivity::class.java)?.also { request = it } != null }
        val picker = Robolectric.buildActivity(SearchResultActivity::class.java, request).setup().get()
        val rv = picker.findViewById<RecyclerView>(R.id.rvSearchList)
        // Rows arrive asynchronously, so the test waits until some laid-out row shows `name`
        // before looking it up and clicking it.
        TestSupport.waitUntil { (0 until rv.childCount).any { name in texts(rv.getChildAt(it)) } }
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in texts(it) }.performClick()
        // Returns the picker's own result code and intent against the original request, so the
        // fragment handles exactly what the row click set.
        shadowOf(host).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Picks province through village in that order and checks that the village field took its
     * pick. Only then does it type the name and press btnAdd; the returned pair lets a test follow
     * what the host starts next.
     */
    private fun search(name: String): Pair<Activity, BansosFragment> {
        val (host, fragment) = open()
        val b = fragment.binding
        b.etProvinsi.performClick(); pick(host, "JAWA BARAT")
        b.etKabupaten.performClick(); pick(host, "KOTA BANDUNG")
        b.etKecamatan.performClick(); pick(host, "BANDUNG KULON")
        b.etKelurahan.performClick(); pick(host, "GEMPOLSARI")
        assertEquals("GEMPOLSARI", b.etKelurahan.text.toString())
        b.etNamaPenerima.setText(name)
        b.btnAdd.performClick()
        return host to fragment
    }

    @Test
    fun searchOpensTheRecipientWithItsProgrammes() {
        val (host, _) = search("siti")
        var intent: Intent? = null
        // A found recipient leads to a BansosListActivity launch, and the test rebuilds that
        // activity from the captured intent so it gets the extras the fragment sent.
        TestSupport.waitUntil { started(host, BansosListActivity::class.java)?.also { intent = it } != null }
        val list = Robolectric.buildActivity(BansosListActivity::class.java, intent).setup().get()
        assertEquals("GEMPOLSARI", list.findViewById<TextView>(R.id.tvKelurahanVal).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.rvBansosList)
        TestSupport.waitUntil { rv.childCount > 0 }
        val row = texts(rv.getChildAt(0))
        // The first row must hold the expected recipient name and a line starting with PKH: YA.
        // The row's texts serve as the failure message, so a failing run shows what was there.
        assertTrue(row.toString(), "SITI AMINAH" in row)
        assertTrue(row.toString(), row.any { it.startsWith("PKH: YA") })
    }

    @Test
    fun unknownNameShowsTheServersMessage() {
        // An unmatched name produces a dialog rather than a launch. The wait passes once the
        // latest dialog is showing and one of its texts contains the not-found phrase.
        search("tidak ada")
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true &&
            texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "tidak ditemukan" in it } }
    }

    @Test
    fun listWithoutRecipientsShowsItsEmptyRow() {
        // Built with no intent extras, the list has no recipients and must show a single row whose
        // only text is the bansos_empty string.
        val list = Robolectric.buildActivity(BansosListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvBansosList)
        TestSupport.waitUntil { rv.childCount > 0 }
        assertEquals(listOf(list.getString(R.string.bansos_empty)), texts(rv.getChildAt(0)))
    }
}
