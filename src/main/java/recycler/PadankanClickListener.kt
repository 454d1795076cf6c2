/*
 * Turns one UsulanCsvItem into Intent extras and starts UsulanBaruCsvActivity from
 * DetailCsvActivity. Region and reference fields go in as codes, and their labels go under
 * prov/kab/kec/kel or txt_ keys.
 */
package recycler

import android.content.Intent
import android.view.View
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruCsvActivity
import id.go.zensanex.pelaporan.ui.usulancsv.DetailCsvActivity
import model.UsulanCsvItem

/** "Padankan" on a CSV row: opens the form filled with the row, under the keys the form reads. */
class PadankanClickListener(
    private val activity: DetailCsvActivity,
    private val view: View,
    private val item: UsulanCsvItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Key names, spelling and case included, must match what the form reads; renaming one here
        // without changing the reader loses that value. flag_proses comes from the activity, not
        // from the row.
        val extras = mapOf(
            "semesta" to item.semesta, "id_data" to item.id, "flag_proses" to activity.processFlag,
            "provinsi" to item.provinceCode, "kabupaten" to item.regencyCode, "kecamatan" to item.districtCode,
            "kelurahan" to item.villageCode, "kawin" to item.maritalStatusCode, "pekerjaan" to item.jobCode,
            "disabilitas" to item.disabilityCode, "hubkel" to item.relationCode, "pendidikan" to item.educationCode,
            "nok" to item.noKk, "nik" to item.nik, "nama" to item.name, "lahir" to item.birthPlace,
            "tgl_Lahir" to item.birthDate, "jenkel" to item.genderCode, "prov" to item.province,
            "kab" to item.regency, "kec" to item.district, "kel" to item.village, "alamat" to item.address,
            "rt" to item.rt, "rw" to item.rw, "txt_kawin" to item.maritalStatus, "txt_pekerjaan" to item.job,
            "txt_hubkel" to item.relation, "txt_pendidikan" to item.education, "ibansos" to item.program,
            "txt_ibu" to item.motherName, "txt_disablitas" to item.disability
        )
        // The intent is built from the row view's context but started by the activity.
        val intent = Intent(view.context, UsulanBaruCsvActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        activity.startActivity(intent)
    }
}
