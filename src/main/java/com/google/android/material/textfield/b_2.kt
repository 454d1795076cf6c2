package com.google.android.material.textfield

import android.app.Activity
import android.view.View

/** Click listener of UsulanActivity's title bar; case 7 is the back button. */
class b_2(private val target: Any, private val case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (case == 7) (target as Activity).onBackPressed()
    }
}
