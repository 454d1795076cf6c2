/*
 * Shows the home menu as a bottom sheet with three buttons, each reporting a fixed code to the
 * listener given at construction.
 */
package id.go.zensanex.pelaporan.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.go.zensanex.pelaporan.databinding.DialogMenuBinding
import home.MenuClickListener

class LoadBottomSheetDialogFragment(val listener: OnMenuActionListener): BottomSheetDialogFragment() {
	lateinit var binding: DialogMenuBinding
	/**
	 * `binding` is already set here because `onCreateView` runs before this callback.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		with(binding){
			// Update, logout and change password send 1, 2 and 3 respectively.
			btnUpdate.setOnClickListener(MenuClickListener(this@LoadBottomSheetDialogFragment, 1))
			btnLogout.setOnClickListener(MenuClickListener(this@LoadBottomSheetDialogFragment, 2))
			btnChangePass.setOnClickListener(MenuClickListener(this@LoadBottomSheetDialogFragment, 3))
		}

	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = DialogMenuBinding.inflate(layoutInflater)

		return binding.root
	}

	interface OnMenuActionListener {
		fun onMenuItemSelected(menu: Int)
	}
}
