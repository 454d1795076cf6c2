package actions

/** Button actions for LoadingDialog.setOnPositiveClick/setOnNegativeClick: each closes the dialog. */
enum class DialogActions {
    CLOSE,
    DISMISS
}
