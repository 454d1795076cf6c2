/*
 * Sends a rating from RatingActivity and then checks it in a freshly hosted KpmFragment list.
 * `open` builds the activity with the extras a list row sends and pops every activity it started
 * during setup. `takePhoto` answers a camera intent by writing a small JPEG into the cache file
 * the output Uri names. The first test chooses a reason, flips the status, takes two photos and
 * sends. The second sends with no reason and expects the refusal text.
 */
package id.go.zensanex.pelaporan.ui.home.rating

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.home.kpm.KpmFragment
import id.go.zensanex.pelaporan.ui.home.kpm.KpmScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.TestSupport.waitUntil
import java.io.File
import java.io.FileOutputStream

class RatingActivityTest : KpmScreenTest() {

    /** Opens the screen as a list row does, and drops the permission request it starts with. */
    private fun open(mid: String, name: String) = Robolectric.buildActivity(RatingActivity::class.java,
        Intent(app, RatingActivity::class.java).putExtra("name", name).putExtra("age", "52")
            .putExtra("provinsi", "JAWA BARAT").putExtra("kelurahan", "GEMPOLSARI").putExtra("mid", mid)
    ).setup().get().also { while (shadowOf(it).nextStartedActivity != null) continue }

    /** Answers the camera intent the way a camera does: it writes a JPEG to the file the app offered. */
    private fun takePhoto(activity: RatingActivity, view: Int) {
        // The click must start an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT Uri names the
        // file to fill.
        activity.findViewById<android.view.View>(view).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.action)
        val uri = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The file is created in cacheDir under the Uri's last path segment, so this relies on the
        // offered Uri pointing at a file directly inside cacheDir.
        FileOutputStream(File(activity.cacheDir, uri.lastPathSegment!!)).use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // RESULT_OK with no data, since the picture is in the file rather than in the result
        // intent.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
    }

    @Test
    fun reasonThumbPhotosSentThenTheListShowsTheRating() {
        loginAs(BUDI)
        val activity = open("KPM-3273-002", "Bambang Hermawan")

        activity.findViewById<TextView>(R.id.etIdAlasan).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val picker = shadowOf(activity).nextStartedActivity
        // Reasons come in the picker intent's parcel_data with search_data 106. The test answers
        // directly with the item whose item1 is 1, and the field then shows that item's item2.
        assertEquals(106, picker.getIntExtra("search_data", 0))
        val reason = picker.getParcelableArrayListExtra<ParamDataItem>("parcel_data")!!.first { it.item1 == "1" }
        shadowOf(activity).receiveResult(picker, 106,
            Intent().putExtra("ITEM_1", reason.item1).putExtra("ITEM_2", reason.item2))
        assertEquals("Masih membutuhkan bantuan", activity.findViewById<TextView>(R.id.etIdAlasan).text.toString())

        val status = activity.findViewById<TextView>(R.id.tvRatingStatus)
        // The status starts as Tidak Layak, and tapping the view with id dislike switches it to
        // Layak.
        assertEquals("Tidak Layak", status.text.toString())
        activity.findViewById<android.view.View>(R.id.dislike).performClick()
        assertEquals("Layak", status.text.toString())

        takePhoto(activity, R.id.ivFoto1)
        // Each presenter photo slot fills asynchronously, so the second photo is only taken once
        // slot 0 is set, and the send waits for slot 1.
        waitUntil { activity.presenter.photos[0] != null }
        takePhoto(activity, R.id.ivFoto2)
        waitUntil { activity.presenter.photos[1] != null }

        activity.findViewById<android.view.View>(R.id.btnKirimRating).performClick()
        waitUntil { dialogTexts().contains("Tanggapan kelayakan berhasil dikirim") }

        // A new KpmFragment on its own host loads the list again. The row whose tvName is the sent
        // name with the age 52 from `open`'s extras must now show the rating caption.
        val home = host(KpmFragment())
        val list = home.findViewById<RecyclerView>(R.id.rvHomeList)
        waitUntil { list.childCount == 4 }
        val row = rows(list).first { it.findViewById<TextView>(R.id.tvName).text.toString() == "BAMBANG HERMAWAN (52)" }
        assertEquals("Layak Sebagai Penerima Manfaat", row.findViewById<TextView>(R.id.tvRatingStatus).text.toString())
    }

    @Test
    fun sendingWithoutAReasonShowsTheServersRefusal() {
        loginAs(BUDI)
        // With no reason chosen, pressing send must bring the refusal text into a dialog.
        val activity = open("KPM-3273-001", "Ani Suryani")
        activity.findViewById<android.view.View>(R.id.btnKirimRating).performClick()
        waitUntil { dialogTexts().contains("Alasan belum dipilih") }
    }
}
