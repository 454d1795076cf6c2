/*
 * Checks KpmFragment hosted by `KpmScreenTest.host` in a plain AppCompatActivity. It covers the
 * four-row list, its name filter, the fold of a row's detail, and what tapping a row does with and
 * without the location permission. Every test logs in first, and where needed grants location or
 * changes the response-menu flag, before `host`. Those settings must be in place when the fragment
 * starts. Rows are read through `rows`, `names` and `dialogTexts` from the base class.
 */
package id.go.zensanex.pelaporan.ui.home.kpm

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.karumi.dexter.DexterActivity
import config.AppConfig
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.TestSupport.waitUntil

class KpmFragmentTest : KpmScreenTest() {

    @Test
    fun listLoadsFiltersFoldsAndOpensRatingForAnUnratedRow() {
        loginAs(BUDI)
        // Location is granted before hosting, so tapping the unrated row below opens the rating
        // screen directly; the next test shows the permission dialog appearing when this step is
        // left out.
        grantLocation()
        val activity = host(KpmFragment())
        val list = activity.findViewById<RecyclerView>(R.id.rvHomeList)
        // Waits until all four rows are laid out; the tall screen configured on KpmScreenTest
        // keeps every row a child of the RecyclerView.
        waitUntil { list.childCount == 4 }
        assertEquals("GEMPOLSARI", activity.findViewById<TextView>(R.id.tvDesaVal).text.toString())

        activity.findViewById<EditText>(R.id.etSearchKpm).setText("citra")
        // Typing the filter text narrows the list to a single laid-out row, and `names` reads its
        // tvName text.
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("CITRA LESTARI (28)"), names(list))
        val row = rows(list)[0]
        // Tapping llItem toggles llDetail: the first tap leaves it GONE and the second makes it
        // VISIBLE again.
        row.findViewById<View>(R.id.llItem).performClick()
        assertEquals(View.GONE, row.findViewById<View>(R.id.llDetail).visibility)
        row.findViewById<View>(R.id.llItem).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.llDetail).visibility)

        // A tap on the row itself, not on llItem, starts RatingActivity for this unrated row, with
        // its id in the mid extra.
        row.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RatingActivity::class.java.name, intent.component?.className)
        assertEquals("KPM-3273-003", intent.getStringExtra("mid"))
        // Building RatingActivity from that intent shows the extras carry the name, age and
        // region. The rating screen renders the age as (28 Tahun), where the list row showed (28).
        val rating = Robolectric.buildActivity(RatingActivity::class.java, intent).setup().get()
        assertEquals("CITRA LESTARI (28 Tahun)", rating.findViewById<TextView>(R.id.tvRatingNamaVal).text.toString())
        assertEquals("JAWA BARAT", rating.findViewById<TextView>(R.id.tvRatingProvinsiVal).text.toString())
        assertEquals("GEMPOLSARI", rating.findViewById<TextView>(R.id.tvRatingKelVal).text.toString())
    }

    @Test
    fun withoutLocationAnUnratedRowAsksAndARatedRowSaysSo() {
        loginAs(BUDI)
        // No `grantLocation` here, so an unrated row must ask for the permission before anything
        // is started.
        val activity = host(KpmFragment())
        val list = activity.findViewById<RecyclerView>(R.id.rvHomeList)
        waitUntil { list.childCount == 4 }
        // Keys the rows by their displayed name, so the unrated and the rated row can be picked
        // regardless of list order.
        val byName = rows(list).associateBy { it.findViewById<TextView>(R.id.tvName).text.toString() }

        // The unrated row shows the location dialog and starts no activity yet.
        byName.getValue("ANI SURYANI (34)").performClick()
        assertTrue(dialogTexts().contains("Akses Lokasi Diperlukan!"))
        assertNull(shadowOf(activity).nextStartedActivity)
        (ShadowDialog.getLatestDialog() as SweetAlertDialog).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        // Confirming the dialog starts Dexter's activity; building it records the permissions
        // requested, which must include fine location and must not include background location.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.toString(), Manifest.permission.ACCESS_FINE_LOCATION in asked)
        assertFalse(asked.toString(), Manifest.permission.ACCESS_BACKGROUND_LOCATION in asked)

        // The rated row shows both status captions, and tapping it only brings a dialog saying the
        // rating was already given.
        val rated = byName.getValue("DEDI KURNIAWAN (45)")
        assertEquals("Layak Sebagai Penerima Manfaat", rated.findViewById<TextView>(R.id.tvRatingStatus).text.toString())
        assertEquals("Disetujui", rated.findViewById<TextView>(R.id.tvVerificationStatus).text.toString())
        rated.performClick()
        assertTrue(dialogTexts().contains("Rating sudah diberikan"))
    }

    @Test
    fun closedMenuShowsTheNoticeAndLoadsNothing() {
        loginAs(BUDI)
        // The response-menu flag is turned off before `host`, so the fragment shows the
        // closed-menu notice and keeps rvHomeList GONE.
        AppConfig.prefs.edit().putBoolean(AppConfig.responseMenuFlag.first, false).commit()
        val activity = host(KpmFragment())
        waitUntil { dialogTexts().contains("Menu Tanggapan Kelayakan sedang ditutup") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvHomeList).visibility)
    }
}
