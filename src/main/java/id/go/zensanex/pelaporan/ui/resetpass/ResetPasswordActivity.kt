/*
 * Runs the reset-password screen: it inflates and binds its layout by hand, fills in the shared
 * title bar and wires its back button. The reset button sends the email and phone fields to the
 * injected ResetPasswordPresenter. As the ResetPasswordView, it shows a blocking progress dialog,
 * error dialogs and the final result.
 */
package id.go.zensanex.pelaporan.ui.resetpass

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import databinding.ResetPasswordBinding
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import model.ApiResult
import org.koin.android.ext.android.inject
import resetpresenter.ResetPasswordPresenter
import resetpresenter.ResetPasswordView
import util.UiUtils
import util.ViewUtils

class ResetPasswordActivity : AppCompatActivity(),
    ResetPasswordView {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Created anew by each showLoading; hideLoading dereferences it, so it must follow a
     * showLoading call.
     */
    private var loadingDialog: LoadingDialog? = null
    private var binding: ResetPasswordBinding? = null
    private val presenter by inject<ResetPasswordPresenter>()

    override fun showLoading() {
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog!!.params.apply {
            color = android.graphics.Color.parseColor("#ffc928")
        }.apply()
        // Neither touching outside nor Back closes the dialog, so it stays until hideLoading runs.
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.setMessage("Loading...")
        loadingDialog!!.show()
    }

    override fun hideLoading() {
        // Hides through the visibility flag; the object stays referenced until the next
        // showLoading replaces it.
        loadingDialog!!.isVisible = false
    }

    override fun showErrorMessage(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    /**
     * Success shows the server message in a finish dialog; failure falls back to "Reset Error"
     * when the message is null.
     */
    override fun handleResetResult(result: ApiResult<*>) {
        if (result.isSuccess) {
            UiUtils.showFinishDialog(this, result.message().toString(), resources, true)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(result.message() ?: "Reset Error"),
                resources,
                false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root must be a LinearLayout for the binding cast to succeed.
        val view = layoutInflater.inflate(R.layout.activity_reset_password, null, false)
        // Id of the view that is looked up; reported when it is missing
        var missingId = R.id.btnResetPass
        // Same missingId pattern as the login screen: the exception names the first absent view.
        val newBinding = run bind@{
            val btnResetPass = ViewUtils.findChildViewById<Button>(view, R.id.btnResetPass) ?: return@bind null
            missingId = R.id.etEmail
            val etEmail = ViewUtils.findChildViewById<EditText>(view, R.id.etEmail) ?: return@bind null
            missingId = R.id.etNoHp
            val etNoHp = ViewUtils.findChildViewById<EditText>(view, R.id.etNoHp) ?: return@bind null
            missingId = R.id.title_bar
            val titleBar = ViewUtils.findChildViewById<RelativeLayout>(view, R.id.title_bar) ?: return@bind null
            missingId = R.id.tvRegisterSubTitle
            val tvRegisterSubTitle = ViewUtils.findChildViewById<TextView>(view, R.id.tvRegisterSubTitle) ?: return@bind null
            ResetPasswordBinding(view as LinearLayout, btnResetPass, etEmail, etNoHp, titleBar, tvRegisterSubTitle, 0)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        binding = newBinding
        setContentView(view)
        // The title and back button are looked up in the whole window because the binding does not
        // hold them.
        val rootView = window.decorView.rootView
        val titleView = rootView.findViewById<TextView>(R.id.txtTitle)
        titleView.text = "Reset Kata Sandi"
        val btnBack = rootView.findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }

        // Registered after the views exist, so presenter callbacks can show dialogs on this
        // screen.
        presenter.view = this

        binding!!.btnResetPass.setOnClickListener {
            val nohp = binding!!.etNoHp.text.toString()
            val email = binding!!.etEmail.text.toString()
            // The presenter takes email first and phone second, the reverse of the order the
            // fields are read in.
            presenter.submitReset(email, nohp)
        }
    }
}
