/*
 * Tests ProfileFragment as reached through HomeActivity's tab bar. `open` marks a user logged in
 * unless the username is null, builds the home screen, taps the profile tab and waits for the f4
 * fragment to resume. The tests then work through the fragment's binding: the programme statuses,
 * the three-row family list, the sanggah button, a family member's report action, a section fold,
 * and the guest case.
 */
package id.go.zensanex.pelaporan.ui.home.profile

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class ProfileFragmentTest : AppTest() {
    /** Home as the app opens it for [username] (null: a guest), on the profile tab. */
    private fun open(username: String?): ProfileFragment {
        // Reads the inherited `server` property before the session is written and the activity is
        // built.
        server
        // A null username leaves AuthSession untouched, which is the guest case.
        if (username != null) {
            AuthSession.prefs.edit().putBoolean(AuthSession.IS_LOGIN.first, true)
                .putString(AuthSession.USERNAME.first, username).commit()
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The fifth child of homeTbl opens the profile tab, whose fragment has tag f4; the wait
        // requires it to be resumed, not merely attached.
        home.binding.homeTbl.getChildAt(4).performClick()
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentByTag("f4")?.isResumed == true }
        return home.supportFragmentManager.findFragmentByTag("f4") as ProfileFragment
    }

    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    @Test
    fun showsTheUsersStatusesAndFamily() {
        val b = open("budi").binding
        // BPNT and PBI must read YA with a PBI period, PKH must read - with its note, and the
        // family rows must hold three names in server order.
        TestSupport.waitUntil { b.rvProfilKeluarga.childCount == 3 }
        assertEquals("YA", b.tvItemStatusBPNTVal.text.toString())
        assertEquals("-", b.tvItemStatusPKHVal.text.toString())
        assertEquals("Tidak terdaftar", b.tvItemKeteranganPKHVal.text.toString())
        assertEquals("YA", b.tvItemStatusPBIVal.text.toString())
        assertEquals("2026", b.tvItemPeriodePBIVal.text.toString())
        val names = rows(b.rvProfilKeluarga).map { it.findViewById<TextView>(R.id.tvItemDaftarNamaVal).text.toString() }
        assertEquals(listOf("BUDI SANTOSO", "RINA MARLINA", "DODI PRATAMA"), names)
    }

    @Test
    fun sendsTheSanggahAndHidesItsButton() {
        val b = open("budi").binding
        // The sanggah button is VISIBLE before the tap and GONE after it, which is how the test
        // sees the request went through.
        TestSupport.waitUntil { b.btnSanggah.visibility == View.VISIBLE }
        b.btnSanggah.performClick()
        TestSupport.waitUntil { b.btnSanggah.visibility == View.GONE }
    }

    @Test
    fun reportsAFamilyMemberAndReloadsTheList() {
        val b = open("budi").binding
        TestSupport.waitUntil { b.rvProfilKeluarga.childCount == 3 }
        // Both lambdas re-read the third row on every call, so each check after the reload sees
        // whichever view then holds that row.
        val action = { rows(b.rvProfilKeluarga)[2].findViewById<TextView>(R.id.tvItemWilayahVal) }
        // The background must be a GradientDrawable; its colour is read from the ColorStateList's
        // default colour.
        val color = { (action().background as GradientDrawable).color?.defaultColor }
        assertEquals(0xFFC62828.toInt(), color())
        action().performClick()
        // The reloaded row carries the server's sanggah mark: the disabled (grey) background.
        TestSupport.waitUntil { b.rvProfilKeluarga.childCount == 3 && color() == 0xFF616161.toInt() }
    }

    @Test
    fun togglesASection() {
        val b = open("budi").binding
        // Tapping rlProfilePKH toggles llProfilePKHDetail: the first tap leaves it GONE, the
        // second VISIBLE.
        b.rlProfilePKH.performClick()
        assertEquals(View.GONE, b.llProfilePKHDetail.visibility)
        b.rlProfilePKH.performClick()
        assertEquals(View.VISIBLE, b.llProfilePKHDetail.visibility)
    }

    @Test
    fun leavesAGuestsProfileEmptyWithoutARequest() {
        // For a guest no dialog may appear, the BPNT status must stay - and the family list must
        // lay out no rows.
        val b = open(null).binding
        TestSupport.waitUntil { true }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("-", b.tvItemStatusBPNTVal.text.toString())
        assertEquals(0, b.rvProfilKeluarga.childCount)
    }
}
