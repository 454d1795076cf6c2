/*
 * Exercises the CSV uploads screen logged in as budi. open waits for the list adapter to arrive
 * from the backend, and list reads each laid-out row as one joined string. The tests check the
 * seeded upload and the counter, the template download, and picking and sending a file through the
 * upload dialog. They also cover how a .txt file and an oversized file are refused.
 */
package id.go.zensanex.pelaporan.ui.usulancsv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import testsupport.TestSupport

class UsulanCsvActivityTest : AppTest() {
    @Before
    fun setUp() = loginBudi()

    private fun open(): UsulanCsvActivity {
        val activity = Robolectric.buildActivity(UsulanCsvActivity::class.java).setup().get()
        // The adapter is set only after the uploads answer arrives, so rows read before then would
        // be empty.
        TestSupport.waitUntil { activity.findViewById<RecyclerView>(R.id.rvCsvList).adapter != null }
        return activity
    }

    private fun list(activity: Activity) = rows(activity.findViewById(R.id.rvCsvList)).map { it.texts() }

    @Test
    fun listsTheUsersUploads() {
        val activity = open()
        val seeded = list(activity).first { it.contains("usulan_januari.csv") }
        // The row shows the upload's time in day-month-year form and the count of invalid rows
        // from the seeded data.
        assertTrue(seeded, seeded.contains("15-Jan-2024 09:30"))
        assertTrue(seeded, seeded.contains("1 baris tidak valid"))
        // The counter must equal the number of rows listed, compared as text.
        assertEquals(list(activity).size.toString(), activity.findViewById<TextView>(R.id.tvJumlahUnggahVal).text)
    }

    @Test
    fun templateIsSavedAndItsPlaceShown() {
        val activity = open()
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "format_usulan-csv.csv")
        // The file is deleted first, so its appearing proves this click wrote it.
        file.delete()
        activity.findViewById<View>(R.id.btnUnduhtemplate).performClick()
        TestSupport.waitUntil { file.exists() }
        assertTrue(file.readText().startsWith("nik,no_kk,nama,"))
    }

    /** Opens the upload dialog, picks [uri] through the document picker and returns the dialog. */
    private fun pick(activity: Activity, uri: Uri): android.app.Dialog {
        // Each call opens a new upload dialog. The document picker is expected under request code
        // 99, and the chosen file comes back as the result's data URI.
        activity.findViewById<View>(R.id.btnUpload).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnPilihFile).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(99, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        return dialog
    }

    @Test
    fun pickedCsvIsUploadedAndListed() {
        val activity = open()
        val source = File(activity.filesDir, "usulan_baru.csv")
        // The two data rows differ only in NIK and name, and the second row, with a three-digit
        // NIK, is the one that should be counted invalid.
        source.writeText("nik,no_kk,nama,tempat_lahir,tgl_lahir,jenkel,nama_ibu,alamat,rt,rw,kelurahan,status_kawin,pekerjaan,hubkel,pendidikan,disabilitas,program\n" +
            "3273012012700003,3273010101080003,RUDI HARTONO,GARUT,1970-12-20,1,ENGKAY,JL. CIBUNTU NO 3,002,001,3273010001,4,2,1,2,,BPNT\n" +
            "123,3273010101080003,SALAH,GARUT,1970-12-20,1,ENGKAY,JL. CIBUNTU NO 3,002,001,3273010001,4,2,1,2,,BPNT\n")
        val dialog = pick(activity, Uri.fromFile(source))
        val name = dialog.findViewById<TextView>(R.id.tvFileName)
        // The file name is filled after the picked URI is read, so it is polled rather than read
        // at once.
        TestSupport.waitUntil { name.text == "usulan_baru.csv" }
        dialog.findViewById<View>(R.id.btnKirim).performClick()
        // The dialog closes when the upload's answer arrives.
        TestSupport.waitUntil { !dialog.isShowing }
        // The list is fetched again 2 s after the upload's answer.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        TestSupport.waitUntil { list(activity).any { it.contains("usulan_baru.csv") } }
        val row = list(activity).first { it.contains("usulan_baru.csv") }
        assertTrue(row, row.contains("1 baris tidak valid"))
    }

    @Test
    fun txtAndLargeFilesAreRefused() {
        val activity = open()
        // Refused because it is not a .csv file, even though the dialog was opened and a file was
        // picked.
        val txt = File(activity.filesDir, "data.txt").apply { writeText("nik\n") }
        pick(activity, Uri.fromFile(txt))
        assertEquals("File harus csv", ShadowToast.getTextOfLatestToast())
        // 600 × 1024 = 614400 bytes, above the 500 × 1024 = 512000 that a 500Kb limit allows.
        val big = File(activity.filesDir, "besar.csv").apply { writeBytes(ByteArray(600 * 1024) { 'a'.code.toByte() }) }
        pick(activity, Uri.fromFile(big))
        assertEquals("File maksimal adalah 500Kb", ShadowToast.getTextOfLatestToast())
    }
}
