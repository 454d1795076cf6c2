/*
 * Tests UsulanFragment added directly to a bare FragmentActivity. `launch` writes the username and
 * the jenis_role integer into AuthSession's preferences before the fragment is added. The proposal
 * list is read through its adapter's itemCount and narrowed by the search field. A second test
 * swaps the username and calls onResume to force a reload that comes back empty. The last test
 * checks that roles 1 and 2 start different add screens.
 */
package id.go.zensanex.pelaporan.ui.home.usulanlist

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.usulan.UsulanActivity
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class UsulanFragmentTest : AppTest() {

    private fun launch(role: Int): FragmentActivity {
        // Reads the inherited `server` property before the session is written and the fragment is
        // added.
        server
        // Uses raw key strings rather than AuthSession's constants, and sets no login flag.
        AuthSession.prefs.edit().putString("username", "budi").putInt("jenis_role", role).commit()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, UsulanFragment()).commitNow()
        return activity
    }

    @Test
    fun listsTheUsersProposalsAndFiltersThemByName() {
        val activity = launch(1)
        val list = activity.findViewById<RecyclerView>(R.id.rvHomeListUsulan)
        // itemCount counts the adapter's data, whether or not its rows are laid out.
        TestSupport.waitUntil { list.adapter?.itemCount == 3 }

        activity.findViewById<EditText>(R.id.searchResultETFilterUsulan).setText("dewi")
        // Waits for both the adapter count and the laid-out child, because `getChildAt(0)` below
        // needs the filtered row on screen.
        TestSupport.waitUntil { list.adapter?.itemCount == 1 && list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("DEWI LESTARI", row.findViewById<TextView>(R.id.tvItemDaftarNamaVal).text.toString())
        assertEquals(activity.getString(R.string.belum_cek), row.findViewById<TextView>(R.id.tvItemDinsosVal).text.toString())
    }

    @Test
    fun anEmptyReloadShowsNotFoundAndLeavesNothingToFilter() {
        val activity = launch(1)
        val list = activity.findViewById<RecyclerView>(R.id.rvHomeListUsulan)
        TestSupport.waitUntil { list.adapter?.itemCount == 3 }

        // Changes the username and calls onResume on the attached fragment directly, so the list
        // is loaded again for a user who has no proposals.
        AuthSession.prefs.edit().putString("username", "sari").commit()
        activity.supportFragmentManager.fragments.filterIsInstance<UsulanFragment>().single().onResume()
        // The empty result shows llUsulanNotFound and hides the list; filtering afterwards still
        // leaves the adapter with zero items.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.llUsulanNotFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        activity.findViewById<EditText>(R.id.searchResultETFilterUsulan).setText("dewi")
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun addButtonOpensTheAddScreenOfTheUsersRole() {
        // Each role gets its own `launch` and activity, so each started-activity queue holds only
        // that role's launch.
        for ((role, screen) in listOf(1 to UsulanActivity::class.java, 2 to UsulanBaruActivity::class.java)) {
            val activity = launch(role)
            activity.findViewById<android.view.View>(R.id.btnAdd).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }
}
