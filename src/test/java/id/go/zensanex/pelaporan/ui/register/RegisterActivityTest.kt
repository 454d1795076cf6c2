/*
 * Tests RegisterActivity in its register and update modes, checking results both on screen and in
 * the backend's stored users. `pick` runs a real SearchResultActivity for a region field and
 * returns the tapped row's item1, item2 and item3 texts. `next` waits for a started-for-result
 * request that passes a predicate. `takePhoto` answers a camera request by writing a JPEG where
 * its output Uri points. Registration is tried first with a non-matching name, then with the
 * corrected one.
 */
package id.go.zensanex.pelaporan.ui.register

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import id.go.zensanex.pelaporan.ui.latestDialogText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import session.AuthSession
import testsupport.AppTest
import testsupport.TestSupport

class RegisterActivityTest : AppTest() {

    /**
     * Calls backend.Data.load on every use and returns the users array's entries as JSON objects.
     */
    private fun users() = backend.Data.load("users").getAsJsonArray("users").map { it.asJsonObject }

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    /** Opens the picker of [field], taps the row named [name] there and hands its answer back. */
    private fun pick(activity: RegisterActivity, field: Int, name: String): Array<String> {
        // The click may queue more than one request, so `next` drops the rest and keeps the
        // SearchResultActivity one.
        activity.findViewById<View>(field).performClick()
        val shadow = shadowOf(activity)
        val request = next(activity) { it.component?.className == SearchResultActivity::class.java.name }
        val picker = Robolectric.buildActivity(SearchResultActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rvSearchList)
        TestSupport.waitUntil { list.childCount > 0 }
        // Rows are matched on their item2 text, and item1 and item3 are read from that same row
        // before it is clicked.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item2).text.toString() == name }
        // The returned array is item1, name, item3. The caller compares index 0 with the
        // activity's id fields and the village's index 2 with its postal code.
        val item = arrayOf(row.findViewById<TextView>(R.id.item1).text.toString(), name, row.findViewById<TextView>(R.id.item3).text.toString())
        row.performClick()
        // Passes back the picker's own result code and intent, so the activity gets what the row
        // click set.
        shadow.receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return item
    }

    /** The next activity started for a result whose intent passes [match]; others (the permission request) are dropped. */
    private fun next(activity: Activity, match: (Intent) -> Boolean): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Each pass pops one queued request and keeps it only if it matches, so unrelated requests
        // are discarded rather than blocking the wait.
        TestSupport.waitUntil { request = shadowOf(activity).nextStartedActivityForResult; request?.intent?.let(match) == true }
        // The wait only ends once `request` matched, so it is non-null here.
        return request!!
    }

    /** Answers the camera intent of [field] after writing a picture into the file it names. */
    private fun takePhoto(activity: RegisterActivity, field: Int) {
        // FileProvider keeps the roots of the first test's data directory in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        activity.findViewById<View>(field).performClick()
        // The camera request is found by its action rather than by a target class.
        val request = next(activity) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val uri = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The Uri path starts with /cache/. Stripping that prefix maps a path such as /cache/a.jpg
        // to a.jpg inside cacheDir.
        java.io.File(activity.cacheDir, uri.path!!.removePrefix("/cache/")).outputStream().use {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Each photo counts as taken only once its ImageView shows a drawable.
        TestSupport.waitUntil { activity.findViewById<ImageView>(field).drawable != null }
    }

    @Test
    fun registrationWithRegionsAndPhotos() {
        // Reads the inherited `server` property before the activity is built.
        server
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()

        val province = pick(activity, R.id.etProvinsi, "JAWA BARAT")
        val regency = pick(activity, R.id.etKabupaten, "KOTA BANDUNG")
        val district = pick(activity, R.id.etKecamatan, "BANDUNG KULON")
        val village = pick(activity, R.id.etKelurahan, "GEMPOLSARI")
        // The activity's region ids must equal item1 of each picked row, and its postal code must
        // equal item3 of the village row.
        assertEquals(listOf(province[0], regency[0], district[0], village[0], village[2]),
            listOf(activity.provinceId, activity.regencyId, activity.districtId, activity.villageId, activity.postalCode))
        assertEquals(listOf("JAWA BARAT", "KOTA BANDUNG", "BANDUNG KULON", "GEMPOLSARI"),
            listOf(R.id.etProvinsi, R.id.etKabupaten, R.id.etKecamatan, R.id.etKelurahan).map { activity.findViewById<EditText>(it).text.toString() })
        takePhoto(activity, R.id.ivRegisterSelfie)
        takePhoto(activity, R.id.ivRegisterKtp)
        type(activity, R.id.etUsername to "warga_baru", R.id.etEmail to "warga@example.com", R.id.etReEmail to "warga@example.com",
            R.id.etPassword to "rahasia1", R.id.etRePassword to "rahasia1", R.id.etPonsel to "081299990000",
            R.id.etNik to "3273014101900002", R.id.etNoKk to "3273010101900100", R.id.etAlamat to "Jl. Dago 1",
            R.id.etNamaRegister to "SITI AMINAH PUTRI")

        activity.findViewById<View>(R.id.btnRegister).performClick()
        // The mismatched name shows tvNamaNotMatch while tvNoKKNotMatch stays hidden, and no user
        // named warga_baru is stored.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.tvNamaNotMatch).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvNoKKNotMatch).visibility)
        assertEquals(null, users().firstOrNull { it["username"].asString == "warga_baru" })

        // With the name corrected, the same form registers, and the stored user carries the picked
        // village id and a foto_ktp entry.
        type(activity, R.id.etNamaRegister to "SITI AMINAH")
        activity.findViewById<View>(R.id.btnRegister).performClick()
        TestSupport.waitUntil { latestDialogText().contains("Pendaftaran berhasil") }
        val user = users().first { it["username"].asString == "warga_baru" }
        assertEquals(village[0], user["village_id"].asString)
        assertNotNull(user["foto_ktp"])
    }

    @Test
    fun updateModeSavesReducedForm() {
        server
        val user = users().first { it["username"].asString == "budi" }
        // Marks the existing account as logged in by username before the activity reads its
        // session.
        AuthSession.prefs.edit().putString(AuthSession.USERNAME.first, user["username"].asString)
            .putBoolean(AuthSession.IS_LOGIN.first, true).commit()
        // flag_form set to fromUpdate switches the screen to update mode, which hides the
        // username, password, email, KTP, photo and privacy-policy parts and labels the button
        // PERBARUI.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity::class.java).putExtra("flag_form", "fromUpdate")
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        listOf(R.id.llUsername, R.id.llPassword, R.id.llEmail, R.id.llKtp, R.id.llRegisterFoto, R.id.tvPrivacyPolicy)
            .forEach { assertEquals(View.GONE, activity.findViewById<View>(it).visibility) }
        assertEquals("PERBARUI", activity.findViewById<TextView>(R.id.btnRegister).text.toString())

        type(activity, R.id.etNamaRegister to "nama baru", R.id.etAlamat to "Jl. Baru 2")
        activity.findViewById<View>(R.id.btnRegister).performClick()
        TestSupport.waitUntil { latestDialogText().contains("Profil berhasil diperbarui") }
        // `user` was fetched before the update, so this check passes only if load hands out the
        // object the server changes. The stored name is upper-cased, and village_id must be
        // 3273010001, with no region picked in this mode.
        assertEquals("NAMA BARU", user["name"].asString)
        assertEquals("3273010001", user["village_id"].asString)
    }
}
