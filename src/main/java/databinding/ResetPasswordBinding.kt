package databinding

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** The views of activity_reset_password, bound by hand in ResetPasswordActivity. */
class ResetPasswordBinding(
    root: LinearLayout,
    val btnResetPass: Button,
    val etEmail: EditText,
    val etNoHp: EditText,
    titleBar: RelativeLayout,
    tvRegisterSubTitle: TextView,
    flags: Int
)
