package util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import utils.isNumberOnly

/** The message dialogs every screen shows, and the small text rules they share. */
object UiUtils {

    /** A message with one button: a warning when flag is set, an error otherwise. */
    fun showDialog(context: Context, title: String, message: String?, res: Resources, flag: Boolean) {
        LoadingDialog(context, if (flag) SweetAlertDialog.WARNING_TYPE else SweetAlertDialog.ERROR_TYPE).apply {
            setTitleText(title)
            setContentText(message)
            setConfirmButtonColor(ResourcesCompat.getColor(res, R.color.colorPrimary, null))
            show()
        }
    }

    /** A success message; with finish set, its button also closes the activity that showed it. */
    fun showFinishDialog(context: Context, message: String?, res: Resources, finish: Boolean) {
        LoadingDialog(context, SweetAlertDialog.SUCCESS_TYPE).apply {
            setContentText(message)
            setConfirmButtonColor(ResourcesCompat.getColor(res, R.color.colorPrimary, null))
            setConfirmClickListener {
                it.dismiss()
                if (finish) (context as? Activity)?.finish()
            }
            show()
        }
    }

    /** The message as shown: its first letter in upper case. */
    fun formatMessage(message: String?): String =
        (message ?: "").replaceFirstChar { it.titlecase(Locale.ROOT) }

    /** The address check passes when the server returns its match score, a number. */
    fun isSuccess(status: String) = status.isNumberOnly()

    /** dd-MM-yyyy as the server's yyyy-MM-dd, or null when the date does not parse. */
    fun toApiDate(date: String): String? = try {
        val parsed = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).apply { isLenient = false }.parse(date)
        parsed?.let { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(it) }
    } catch (e: ParseException) {
        null
    }
}
