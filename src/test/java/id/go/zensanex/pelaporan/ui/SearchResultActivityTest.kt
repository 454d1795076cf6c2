/*
 * Robolectric test of SearchResultActivity as a picker. It launches with three province rows under
 * request code 101, checks the title, filters by typed text, and checks that the tapped row comes
 * back as the result.
 */
package id.go.zensanex.pelaporan.ui

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class SearchResultActivityTest : AppTest() {

    @Test
    fun filtersProvincesAndReturnsThePickedOne() {
        val provinces = arrayListOf(
            ParamDataItem(item1 = "31", item2 = "DKI JAKARTA"),
            ParamDataItem(item1 = "51", item2 = "BALI"),
            ParamDataItem(item1 = "32", item2 = "JAWA BARAT")
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
            .putExtra("search_data", 101)
            .putParcelableArrayListExtra("parcel_data", provinces)
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        assertEquals("Pilih Provinsi", activity.findViewById<TextView>(R.id.tvTitle).text.toString())

        // "JA" matches DKI JAKARTA and JAWA BARAT in item2 but not BALI. Idling the looper lets
        // the list redraw.
        activity.findViewById<EditText>(R.id.searchResultETFilter).setText("JA")
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvSearchList)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item2).text.toString() }
        assertEquals(listOf("DKI JAKARTA", "JAWA BARAT"), names)

        // After filtering, child 1 is JAWA BARAT, so code 32 and its name come back as ITEM_1 and
        // ITEM_2.
        list.getChildAt(1).performClick()
        val shadow = shadowOf(activity)
        assertEquals(101, shadow.resultCode)
        assertEquals("32", shadow.resultIntent.getStringExtra("ITEM_1"))
        assertEquals("JAWA BARAT", shadow.resultIntent.getStringExtra("ITEM_2"))
        assertTrue(activity.isFinishing)
    }
}
