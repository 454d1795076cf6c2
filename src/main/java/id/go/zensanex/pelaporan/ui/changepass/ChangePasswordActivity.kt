/*
 * Shows the password-change screen and acts as the view for a presenter that does the actual work.
 * onCreate registers this activity on the presenter and sends the button tap to
 * presenter.newPassword(). The presenter then calls back into showLoading, hideLoading,
 * onChangePasswordResult or showError. The link is cleared in onDestroy so later callbacks no
 * longer reach this activity.
 */
package id.go.zensanex.pelaporan.ui.changepass

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.databinding.ActivityChangePasswordBinding
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import model.ChangePasswordResult
import org.koin.android.ext.android.inject
import presenter.ChangePasswordPresenter
import presenter.ChangePasswordView
import util.UiUtils

class ChangePasswordActivity : AppCompatActivity(), ChangePasswordView {

    private lateinit var binding: ActivityChangePasswordBinding
    /**
     * Koin resolves the presenter lazily, on its first access in onCreate.
     */
    private val presenter: ChangePasswordPresenter by inject()
    /**
     * Assigned only in showLoading, so calling hideLoading before any showLoading throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            // The title and back button are looked up from the window's root view, not through the
            // binding.
            window.decorView.rootView.run {
                findViewById<TextView>(R.id.txtTitle).text = "Perbarui Kata Sandi"
                findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            }

            // Registered before the click listener is attached, so every presenter callback has a
            // target.
            presenter.view = this
            it.btnRegister.setOnClickListener { presenter.newPassword() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.view = null
    }

    override fun showLoading() {
        // Each call builds a new dialog and replaces the previous reference.
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        val progressHelper = loadingDialog.progressHelper
        progressHelper.barColor = Color.parseColor("#ffc928")
        progressHelper.updateView()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setTitleText("Loading...")
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.closeDialog(false)
    }

    override fun onChangePasswordResult(result: ChangePasswordResult) {
        // A true status shows a finish dialog, while a false status shows a failure dialog with
        // the formatted message.
        if (result.status) {
            UiUtils.showFinishDialog(this, result.message.toString(), resources, true)
        } else {
            UiUtils.showDialog(
                this,
                "Ganti Kata Sandi Gagal",
                UiUtils.formatMessage(result.message.toString()),
                resources,
                false
            )
        }
    }

    override fun showError(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    companion object {
        const val STATE_IDLE = 0
    }

}
