/*
 * Carries one bansos search result between screens as a Parcelable. writeToParcel packs all 35
 * string fields into one string array, and CREATOR rebuilds the object by reading that array back
 * by position. The array order must match the constructor's parameter order, since index 0 is
 * provinsi and index 34 is bltNote. Adding or moving a field means changing the write list and the
 * read indices together.
 */
package id.go.zensanex.pelaporan.external.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One recipient found by the bansos search, with the region of the search, passed from
 * BansosFragment to BansosListActivity. The fields go through the parcel in constructor order.
 */
class ParcelBansos(
    val provinsi: String,
    val kabupaten: String,
    val kecamatan: String,
    val kelurahan: String,
    val recipientName: String,
    val nik: String,
    val age: String,
    val address: String,
    val gender: String,
    val birthDate: String,
    val familyCardNumber: String,
    val relationship: String,
    val occupation: String,
    val education: String,
    val maritalStatus: String,
    val motherName: String,
    val rtRw: String,
    val postalCode: String,
    val dtksStatus: String,
    val updatedAt: String,
    val bpntStatus: String,
    val bpntPeriod: String,
    val bpntNote: String,
    val pkhStatus: String,
    val pkhPeriod: String,
    val pkhNote: String,
    val bstStatus: String,
    val bstPeriod: String,
    val bstNote: String,
    val pbiStatus: String,
    val pbiPeriod: String,
    val pbiNote: String,
    val bltStatus: String,
    val bltPeriod: String,
    val bltNote: String
) : Parcelable {
    /**
     * Every field is a non-null String, so the written array holds 35 strings in constructor
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringArray(
            arrayOf(
                provinsi, kabupaten, kecamatan, kelurahan, recipientName, nik, age, address,
                gender, birthDate, familyCardNumber, relationship, occupation, education,
                maritalStatus, motherName, rtRw, postalCode, dtksStatus, updatedAt, bpntStatus,
                bpntPeriod, bpntNote, pkhStatus, pkhPeriod, pkhNote, bstStatus, bstPeriod,
                bstNote, pbiStatus, pbiPeriod, pbiNote, bltStatus, bltPeriod, bltNote
            )
        )
    }

    /**
     * 0: none of the contents are file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParcelBansos> {
        override fun createFromParcel(parcel: Parcel): ParcelBansos {
            // The array written above is read back whole; if a null array was written,
            // createStringArray returns null and !! throws.
            val v = parcel.createStringArray()!!
            return ParcelBansos(
                v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
                v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22],
                v[23], v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33],
                v[34]
            )
        }

        /**
         * Android uses this when a parcel holds an array of ParcelBansos; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<ParcelBansos?> = arrayOfNulls(size)
    }
}
