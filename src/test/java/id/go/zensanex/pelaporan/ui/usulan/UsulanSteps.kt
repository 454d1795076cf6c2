package id.go.zensanex.pelaporan.ui.usulan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import photo.CameraPhoto
import testsupport.TestSupport
import java.io.FileOutputStream

/** Steps the usulan tests share: answering the picker and the camera as the device would. */
object UsulanSteps {

    /** The next activity started for [requestCode], passing over others (permission requests). */
    fun started(activity: Activity, requestCode: Int): ShadowActivity.IntentForResult {
        var found: ShadowActivity.IntentForResult? = null
        TestSupport.waitUntil {
            found = generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .firstOrNull { it.requestCode == requestCode }
            found != null
        }
        return found!!
    }

    /** Clicks [field], waits for the picker it opens and answers with the row named [name]. */
    fun pick(activity: Activity, field: View, requestCode: Int, name: String) {
        field.performClick()
        val started = started(activity, requestCode)
        assertEquals(requestCode, started.intent.getIntExtra("search_data", 0))
        val row = started.intent.getParcelableArrayListExtra<ParamDataItem>("parcel_data")!!.first { it.item2 == name }
        val result = Intent().putExtra("ITEM_1", row.item1).putExtra("ITEM_2", row.item2)
            .putExtra("ITEM_3", row.item3).putExtra("ITEM_4", row.item4).putExtra("ITEM_5", row.item5)
        shadowOf(activity).receiveResult(started.intent, requestCode, result)
    }

    /** Clicks [photo], writes a picture where the camera was told to, and returns RESULT_OK. */
    fun takePhoto(activity: Activity, photo: View, requestCode: Int, taken: () -> Boolean) {
        photo.performClick()
        val started = started(activity, requestCode)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        val output = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("id.go.zensanex.pelaporan.fileprovider", output.authority)
        FileOutputStream(CameraPhoto.photoFile(activity, requestCode)).use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        TestSupport.waitUntil(condition = taken)
    }

    /** The message of the latest dialog of [type], once one shows. */
    fun dialogText(type: Int): String {
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.alertType == type }
        return (ShadowDialog.getLatestDialog() as SweetAlertDialog).contentText
    }
}
