/*
 * Wraps SweetAlertDialog so callers can use several names for one setting; each alias below
 * forwards to a single library call such as setContentText, setConfirmText or the confirm and
 * cancel click listeners. Progress reaches the progress wheel's colour through getProgressHelper.
 * The click setters overwrite each other: confirmClickListener, positiveListener and
 * setOnPositiveClick all end in the one setConfirmClickListener, so the last one set wins, and the
 * cancel side works the same way.
 */
package dialog

import actions.DialogActions
import android.content.Context
import android.widget.Button
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * The app's SweetAlertDialog: type 3 is the warning with two buttons, type 5 the progress wheel.
 * The screens name the same settings in several ways; each name below maps onto the library's own.
 */
class LoadingDialog(context: Context?, alertType: Int) : SweetAlertDialog(context, alertType) {

    /** A click on one of the dialog's buttons. */
    fun interface OnDialogClickListener {
        fun onClick(dialog: LoadingDialog)
    }

    /** The progress wheel's colour. Setting it colours the wheel; the other members apply it again. */
    inner class Progress {
        /**
         * Reads and writes the library ProgressHelper's colour directly; this class stores no
         * colour of its own.
         */
        var barColor: Int
            get() = getProgressHelper().barColor
            set(value) {
                getProgressHelper().barColor = value
            }
        var color: Int
            get() = barColor
            set(value) {
                barColor = value
            }

        fun setColor(color: Int): Progress {
            barColor = color
            return this
        }

        /**
         * Assigning the colour to itself pushes the current value to the ProgressHelper again; the
         * six methods below are all this one call.
         */
        fun apply() {
            barColor = barColor
        }

        fun build() = apply()
        fun refresh() = apply()
        fun update() = apply()
        fun updateView() = apply()
        fun updateBarColor() = apply()
        fun applyStyle() = apply()
    }

    private val style = Progress()

    val progressHelper: Progress
        /**
         * JvmName keeps this getter from clashing on the JVM with the inherited getProgressHelper,
         * which has the same signature but returns the library's type.
         */
        @JvmName("getProgressStyle") get() = style
    /**
     * progress, params and builder all return the same single Progress instance as progressHelper.
     */
    val progress get() = style
    val params get() = style
    val builder get() = style

    var positiveText: String
        get() = confirmText
        set(value) {
            setConfirmText(value)
        }
    val confirmButton: Button? get() = getButton(BUTTON_CONFIRM)
    val positiveButton: Button? get() = getButton(BUTTON_CONFIRM)

    var confirmClickListener: OnDialogClickListener? = null
        set(value) {
            field = value
            // The Kotlin listener is wrapped into the library's OnSweetClickListener, which
            // receives this LoadingDialog; a null value is passed on as null.
            setConfirmClickListener(value?.let { OnSweetClickListener { _ -> it.onClick(this) } })
        }
    var cancelClickListener: OnDialogClickListener? = null
        set(value) {
            field = value
            setCancelClickListener(value?.let { OnSweetClickListener { _ -> it.onClick(this) } })
        }
    /**
     * The default closes the dialog, but it is not installed in the library; the confirm listener
     * only changes once this property is assigned.
     */
    var positiveListener: (LoadingDialog) -> Unit = { it.dismissWithAnimation() }
        set(value) {
            field = value
            setConfirmClickListener { value(this) }
        }
    var negativeListener: (LoadingDialog) -> Unit = { it.dismissWithAnimation() }
        set(value) {
            field = value
            setCancelClickListener { value(this) }
        }

    var isVisible: Boolean
        get() = isShowing
        set(value) {
            // true calls show() and false calls plain dismiss(), with no animation; setShowing and
            // setProgressVisible below come here.
            if (value) show() else dismiss()
        }

    fun setMessage(message: String) {
        setContentText(message)
    }

    fun setLoadingText(text: String) = setMessage(text)
    fun setLabel(text: String) = setMessage(text)

    fun setPositiveButton(text: String) {
        setConfirmText(text)
    }

    fun setNegativeButton(text: String) {
        setCancelText(text)
    }

    fun showNegativeButton(show: Boolean) {
        showCancelButton(show)
    }

    fun setPositiveColor(color: Int) {
        setConfirmButtonBackgroundColor(color)
    }

    fun setNegativeColor(color: Int) {
        setCancelButtonBackgroundColor(color)
    }

    fun setConfirmButtonColor(color: Int) = setPositiveColor(color)
    fun setCancelButtonColor(color: Int) = setNegativeColor(color)

    fun setPositiveTextColor(color: Int) {
        setConfirmButtonTextColor(color)
    }

    fun setNegativeTextColor(color: Int) {
        setCancelButtonTextColor(color)
    }

    /** Both actions close the dialog. */
    fun setOnPositiveClick(action: DialogActions) {
        // action is ignored, because both enum values end in the same dismissDialog().
        setConfirmClickListener { dismissDialog() }
    }

    fun setOnNegativeClick(action: DialogActions) {
        setCancelClickListener { dismissDialog() }
    }

    /** The dialog closes, then the function runs. */
    fun setOnPositiveClick(positiveButtonFun: () -> Unit) {
        // dismissDialog() starts the closing animation first, and positiveButtonFun runs right
        // after it.
        setConfirmClickListener {
            dismissDialog()
            positiveButtonFun()
        }
    }

    fun setOnNegativeClick(negativeButtonFun: () -> Unit) {
        setCancelClickListener {
            dismissDialog()
            negativeButtonFun()
        }
    }

    /**
     * cancelable governs the back button and canceledOnTouchOutside governs taps outside; both are
     * set before show().
     */
    fun showDialog(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
        show()
    }

    /** Closes the dialog with the library's animation; fromCancel reports it as cancelled. */
    fun dismissWithAnimation(fromCancel: Boolean) {
        // When fromCancel is true the dialog closes through Dialog.cancel(), which reports the
        // close as a cancel to any OnCancelListener.
        if (fromCancel) cancel() else dismissWithAnimation()
    }

    /**
     * dismissDialog, closeDialog and close make the same call; only dismissDialog defaults
     * fromCancel to false.
     */
    fun dismissDialog(fromCancel: Boolean = false) = dismissWithAnimation(fromCancel)
    fun closeDialog(fromCancel: Boolean) = dismissWithAnimation(fromCancel)
    fun close(fromCancel: Boolean) = dismissWithAnimation(fromCancel)

    fun setShowing(showing: Boolean) {
        isVisible = showing
    }

    fun setProgressVisible(visible: Boolean) {
        isVisible = visible
    }
}
