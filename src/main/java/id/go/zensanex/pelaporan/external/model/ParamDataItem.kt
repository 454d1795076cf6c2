/*
 * Carries six header and six item strings between Android components as a Parcelable.
 * writeToParcel writes the twelve fields in declaration order, and CREATOR reads them back by
 * position in the same order. Adding, removing or reordering a field therefore means changing both
 * lists together, or values shift into the wrong properties.
 */
package id.go.zensanex.pelaporan.external.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults are empty strings, but the fields stay nullable: a null written by writeString reads
 * back as null, not "".
 */
data class ParamDataItem(
    val header1: String? = "",
    val header2: String? = "",
    val header3: String? = "",
    val header4: String? = "",
    val header5: String? = "",
    val header6: String? = "",
    val item1: String? = "",
    val item2: String? = "",
    val item3: String? = "",
    val item4: String? = "",
    val item5: String? = "",
    val item6: String? = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header1)
        parcel.writeString(header2)
        parcel.writeString(header3)
        parcel.writeString(header4)
        parcel.writeString(header5)
        parcel.writeString(header6)
        parcel.writeString(item1)
        parcel.writeString(item2)
        parcel.writeString(item3)
        parcel.writeString(item4)
        parcel.writeString(item5)
        parcel.writeString(item6)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin emits it as the static CREATOR field the
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<ParamDataItem> {
        override fun createFromParcel(parcel: Parcel): ParamDataItem {
            return ParamDataItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * Returns a null-filled array of the requested size for the framework to populate.
         */
        override fun newArray(size: Int): Array<ParamDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
