/*
 * Walks KpmDprFragment from its three region pickers to the village list and on to the rating
 * screen, logged in with the DINSOS token. Its `pick` does not run SearchResultActivity. It reads
 * the picker intent's parcel_data list, finds the wanted item and sends back an ITEM_1/ITEM_2
 * result itself. The search button then starts DetailKpmDprActivity with a village code. That
 * activity's list is filtered, and a row click starts RatingActivity carrying the regency name
 * picked at the start.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.ui.home.kpm.KpmScreenTest
import id.go.zensanex.pelaporan.ui.home.kpmdpr.detail.DetailKpmDprActivity
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.TestSupport.waitUntil

class KpmDprFragmentTest : KpmScreenTest() {

    /** Taps a picker field, checks the list it opened, and answers with the row named [name]. */
    private fun pick(activity: AppCompatActivity, field: Int, code: Int, name: String): List<String?> {
        activity.findViewById<TextView>(field).performClick()
        // The picker is started after the click, so the test waits until an intent is queued, then
        // pops it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, intent.component?.className)
        // search_data must equal the code the caller expects for this field; the same number is
        // then passed to `receiveResult` as the result code.
        assertEquals(code, intent.getIntExtra("search_data", 0))
        val items = intent.getParcelableArrayListExtra<ParamDataItem>("parcel_data")!!
        // `first` throws if no offered item has `name` as its item2.
        val picked = items.first { it.item2 == name }
        shadowOf(activity).receiveResult(intent, code,
            Intent().putExtra("ITEM_1", picked.item1).putExtra("ITEM_2", picked.item2))
        // The field must show the picked name once the result is handled.
        assertEquals(name, activity.findViewById<TextView>(field).text.toString())
        // Returns every offered item2 in order, so the caller checks the whole list the picker
        // offered and not only the chosen entry.
        return items.map { it.item2 }
    }

    @Test
    fun regencyDistrictVillagePickedOpenTheVillagesList() {
        loginAs(DINSOS)
        grantLocation()
        val activity = host(KpmDprFragment())
        assertEquals(listOf("KOTA SURAKARTA", "KOTA SEMARANG"), pick(activity, R.id.etKabupatenDpr, 102, "KOTA SEMARANG"))
        assertEquals(listOf("MIJEN", "GUNUNG PATI"), pick(activity, R.id.etKecamatanDpr, 103, "MIJEN"))
        assertEquals(listOf("CANGKIRAN", "BUBAKAN"), pick(activity, R.id.etKelurahanDpr, 104, "CANGKIRAN"))

        // With all three fields filled, the search button starts DetailKpmDprActivity, whose
        // kelurahan extra is a numeric code rather than the village name.
        activity.findViewById<TextView>(R.id.btnCariKpm).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailKpmDprActivity::class.java.name, intent.component?.className)
        assertEquals("3374010001", intent.getStringExtra("kelurahan"))

        val detail = Robolectric.buildActivity(DetailKpmDprActivity::class.java, intent).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.rvHomeListDpr)
        waitUntil { list.childCount == 2 }
        // The detail screen shows the village name CANGKIRAN although its intent only carried the
        // code.
        assertEquals("CANGKIRAN", detail.findViewById<TextView>(R.id.tvDesaValDpr).text.toString())
        // In this list the first row's verification caption is hidden.
        assertEquals(View.GONE, rows(list)[0].findViewById<View>(R.id.tvVerificationStatusCaption).visibility)
        detail.findViewById<EditText>(R.id.etSearchKpmDpr).setText("fitri")
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("FITRI HANDAYANI (37)"), names(list))

        // Tapping the filtered row starts RatingActivity with that row's mid and with the regency
        // name picked on the fragment.
        rows(list)[0].performClick()
        val rating = shadowOf(detail).nextStartedActivity
        assertEquals(RatingActivity::class.java.name, rating.component?.className)
        assertEquals("KPM-3374-002", rating.getStringExtra("mid"))
        assertEquals("KOTA SEMARANG", rating.getStringExtra("kabupaten"))
    }
}
