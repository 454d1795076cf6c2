package model

import androidx.annotation.DrawableRes

/**
 * One programme of the user's bansos with its status, note, period, icon and name.
 */
class BansosItem(val status: String, val keterangan: String, val periode: String, @DrawableRes val icon: Int, val name: String)
