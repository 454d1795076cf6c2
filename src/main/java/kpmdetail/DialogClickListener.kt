package kpmdetail

import dialog.LoadingDialog
import id.go.zensanex.pelaporan.ui.home.kpmdpr.detail.DetailKpmDprActivity
import permission.PermissionHelper

/**
 * The buttons of the location dialog: 0 asks for location, 1 closes the dialog.
 */
class DialogClickListener(private val activity: DetailKpmDprActivity, private val index: Int) : LoadingDialog.OnDialogClickListener {
    override fun onClick(dialog: LoadingDialog) {
        dialog.dismissDialog(false)
        if (index == 0) PermissionHelper(activity).request(arrayListOf("Location"))
    }
}
