package home

import android.view.View
import id.go.zensanex.pelaporan.ui.home.LoadBottomSheetDialogFragment

/**
 * Reports a menu button's code to the sheet's listener and closes the sheet.
 */
class MenuClickListener(private val sheet: LoadBottomSheetDialogFragment, private val menu: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.dismiss()
        sheet.listener.onMenuItemSelected(menu)
    }
}
