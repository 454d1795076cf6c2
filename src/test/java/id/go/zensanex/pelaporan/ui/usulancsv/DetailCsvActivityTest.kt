/*
 * Covers the screens that follow a CSV upload, logged in as budi. openDetail goes from the uploads
 * list to the detail of one file by clicking its row and building DetailCsvActivity from the
 * intent that click recorded. openForm goes one level further, to the Padankan form of one person.
 * The tests cover listing and filtering, prefilling, chained pickers, submit outcomes, saving a
 * disability choice and an empty birth date.
 */
package id.go.zensanex.pelaporan.ui.usulancsv

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruCsvActivity
import id.go.zensanex.pelaporan.ui.usulan.UsulanSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import testsupport.TestSupport

class DetailCsvActivityTest : AppTest() {
    /**
     * Every test starts from budi's stored token, which the uploads list needs.
     */
    @Before
    fun setUp() = loginBudi()

    /** The detail of budi's upload "usulan_januari.csv", opened from its row in the uploads list. */
    private fun openDetail(): DetailCsvActivity {
        val list = Robolectric.buildActivity(UsulanCsvActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvCsvList)
        TestSupport.waitUntil { rv.adapter != null }
        // rows lays the list out at a fixed size, so every row exists as a child before it is
        // searched by text.
        rows(rv).first { it.texts().contains("usulan_januari.csv") }.performClick()
        // Robolectric only records a started activity, so the recorded intent is used to build the
        // next screen by hand.
        val intent = shadowOf(list).nextStartedActivity
        val detail = Robolectric.buildActivity(DetailCsvActivity::class.java, intent).setup().get()
        TestSupport.waitUntil { detail.findViewById<RecyclerView>(R.id.rvDetailList).adapter != null }
        return detail
    }

    private fun detailRows(detail: Activity) = rows(detail.findViewById(R.id.rvDetailList))

    /** The Padankan form of the row holding [name], opened by its button. */
    private fun openForm(name: String): UsulanBaruCsvActivity {
        val detail = openDetail()
        // Each detail row has its own Padankan button, which starts the form with that row's data
        // in the intent.
        detailRows(detail).first { it.texts().contains(name) }.findViewById<View>(R.id.btnPadankan).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        return Robolectric.buildActivity(UsulanBaruCsvActivity::class.java, intent).setup().get()
    }

    /**
     * Read as EditText, so the id must point at an EditText or a subclass of it.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<EditText>(id).text.toString()

    @Test
    fun rowsAreListedWithTheirStatusAndFiltered() {
        val detail = openDetail()
        val texts = detailRows(detail).map { it.texts() }
        // budi's file has three rows. The third row's status is the text for a row still being
        // checked.
        assertEquals(3, texts.size)
        assertTrue(texts[0], texts[0].contains("ACHMAD HIDAYAT") && texts[0].contains("Belum Padan"))
        assertTrue(texts[2], texts[2].contains("Sedang dalam pengecekan"))
        // The lowercase query "dew" matching "DEWI LESTARI" means the filter ignores case. Rows
        // are read again because the adapter changes its children.
        detail.findViewById<EditText>(R.id.etSearchCsv).setText("dew")
        val filtered = detailRows(detail).map { it.texts() }
        assertEquals(1, filtered.size)
        assertTrue(filtered[0], filtered[0].contains("DEWI LESTARI"))
    }

    @Test
    fun padankanOpensTheFormFilledFromTheRow() {
        val form = openForm("ACHMAD HIDAYAT")
        assertEquals("ACHMAD HIDAYAT", text(form, R.id.etNamaLengkap))
        assertEquals("3273011505800001", text(form, R.id.etNik))
        // The form shows the birth date as day-month-year.
        assertEquals("15-05-1980", text(form, R.id.etTanggalLahir))
        assertEquals("JAWA BARAT", text(form, R.id.etProvinsi))
        assertEquals("BURUH HARIAN LEPAS", text(form, R.id.etPekerjaan))
        assertTrue(form.findViewById<RadioButton>(R.id.rbLaki).isChecked)
    }

    /** Answers the picker the form started with [code] with its row labelled [label], or cancels it. */
    private fun choose(form: Activity, code: Int, label: String?) {
        val request = UsulanSteps.started(form, code)
        // A null label matches no row, so the picker is cancelled with no data. Otherwise the
        // result code is the request code itself, which is what the form reacts to. Only ITEM_1
        // and ITEM_2 are sent back.
        val item = request.intent.getParcelableArrayListExtra<ParamDataItem>("parcel_data")!!.firstOrNull { it.item2 == label }
        shadowOf(form).receiveResult(request.intent, if (item == null) Activity.RESULT_CANCELED else code,
            item?.let { Intent().putExtra("ITEM_1", it.item1).putExtra("ITEM_2", it.item2) })
    }

    @Test
    fun pickersAnswerOneAfterAnother() {
        val form = openForm("ACHMAD HIDAYAT")
        // Only the province field is clicked. After each answer the form opens the next level's
        // picker, 102 and then 103, which is why choose is called three times in a row.
        form.findViewById<View>(R.id.etProvinsi).performClick()
        choose(form, 101, "DKI JAKARTA")
        choose(form, 102, "KOTA ADM. JAKARTA SELATAN")
        // Cancelling the district picker ends the chain, while the province and regency already
        // chosen stay filled.
        choose(form, 103, null)
        form.findViewById<View>(R.id.etStatusKawin).performClick()
        choose(form, 107, "CERAI HIDUP")
        assertEquals("DKI JAKARTA", text(form, R.id.etProvinsi))
        assertEquals("KOTA ADM. JAKARTA SELATAN", text(form, R.id.etKabupaten))
        assertEquals("CERAI HIDUP", text(form, R.id.etStatusKawin))
    }

    private fun submit(form: Activity): SweetAlertDialog {
        form.findViewById<View>(R.id.btnUsulan).performClick()
        // Submitting first shows a "Loading..." dialog, so the wait is for the dialog that
        // replaces it with the outcome.
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.titleText != "Loading..." }
        return ShadowDialog.getLatestDialog() as SweetAlertDialog
    }

    @Test
    fun submitShowsMismatchLabelsOrSuccess() {
        // This person's data does not match the population records. The draft is saved anyway,
        // only the name label shows, and the submit button stays for another try.
        val mismatch = openForm("ACHMAD HIDAYAT")
        assertEquals("Data belum padan dukcapil, Draft perubahan tersimpan.", submit(mismatch).contentText)
        assertEquals(View.VISIBLE, mismatch.findViewById<View>(R.id.tvNamaNotMatch).visibility)
        assertEquals(View.GONE, mismatch.findViewById<View>(R.id.tvNoKKNotMatch).visibility)
        assertEquals(View.VISIBLE, mismatch.findViewById<View>(R.id.btnUsulan).visibility)

        val match = openForm("DEWI LESTARI")
        // This person matches, so no mismatch label is left visible.
        assertEquals("Data berhasil dipadankan", submit(match).contentText)
        assertEquals(View.GONE, match.findViewById<View>(R.id.tvNamaNotMatch).visibility)
    }

    @Test
    fun aChosenDisabilityComesBackWithTheRow() {
        val form = openForm("ACHMAD HIDAYAT")
        form.findViewById<View>(R.id.etDisabilitas).performClick()
        // Code 110 is the disability picker.
        choose(form, 110, "DISABILITAS NETRA")
        submit(form)
        // Opening the form again goes through a fresh list and detail, so the value can only come
        // from what the submit saved on the backend. The row's intent carries the stored code "2"
        // beside the shown label.
        val reopened = openForm("ACHMAD HIDAYAT")
        assertEquals("DISABILITAS NETRA", text(reopened, R.id.etDisabilitas))
        assertEquals("2", reopened.intent.getStringExtra("disabilitas"))
    }

    @Test
    fun birthDateMayBeMissingAndIsPickedInItsOwnYear() {
        // Built from an intent with only a semesta extra, so there is no birth date to prefill and
        // the field stays empty.
        val form = Robolectric.buildActivity(UsulanBaruCsvActivity::class.java,
            Intent().putExtra("semesta", "S11")).setup().get()
        assertEquals("", text(form, R.id.etTanggalLahir))
        form.findViewById<View>(R.id.etTanggalLahir).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so month 11 is December and the field reads
        // "30-12-2024".
        picker.updateDate(2024, 11, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the dialog's date callback run before the field is read.
        ShadowLooper.idleMainLooper()
        assertEquals("30-12-2024", text(form, R.id.etTanggalLahir))
    }
}
