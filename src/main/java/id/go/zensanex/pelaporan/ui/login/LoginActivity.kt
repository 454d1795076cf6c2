/*
 * Runs the login screen: it inflates its layout, builds the view binding by hand, and routes
 * button taps either to the injected LoginPresenter or to the register and reset-password screens.
 * As the LoginView, it receives progress, error and result callbacks, and these reach the views
 * through the binding. A successful result writes username, login and admin flags into AuthSession
 * prefs and moves on to HomeActivity. A stored login flag skips this screen at startup, and every
 * resume checks AppConfig for a newer version and for maintenance mode.
 */
package id.go.zensanex.pelaporan.ui.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.databinding.ActivityLoginBinding
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import id.go.zensanex.pelaporan.ui.resetpass.ResetPasswordActivity
import permission.PermissionHelper
import loginpresenter.LoginPresenter
import loginpresenter.LoginView
import model.ApiResult
import org.koin.android.ext.android.inject
import config.AppConfig
import session.AuthSession
import util.UiUtils
import util.ViewUtils

class LoginActivity : AppCompatActivity(),
    LoginView {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private var binding: ActivityLoginBinding? = null
    private val presenter by inject<LoginPresenter>()

    /**
     * On success the admin flag is true only when the result data equals "1" per
     * ViewUtils.isEqual, and a null answer from it is stored as false; on failure the screen stays
     * open and a dialog is shown.
     */
    override fun handleLoginResult(result: ApiResult<*>) {
        if (result.isSuccess) {
            // The username is read from the field when the result arrives, not taken from the
            // value that was submitted.
            val username = binding!!.etLoginUsername.text.toString()
            val isAdmin = ViewUtils.isEqual(result.data(), "1")
            val editor = AuthSession.prefs.edit()
            // The shared AuthSession.editor is pointed at this editor, so the apply call below
            // goes through it and commits these three writes together.
            AuthSession.editor = editor
            editor.putString(AuthSession.USERNAME.first, username)
            editor.putBoolean(AuthSession.IS_LOGIN.first, true)
            editor.putBoolean(AuthSession.IS_ADMIN.first, isAdmin ?: false)
            AuthSession.editor.apply()
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing removes the login screen, so Back from HomeActivity does not return to it.
            finish()
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(result.message().toString()),
                resources,
                false
            )
        }
    }

    override fun showErrorMessage(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, false)
    }

    /**
     * Uses binding!!, so these callbacks must only arrive after onCreate has assigned the binding.
     */
    override fun hideProgress() {
        binding!!.pbLogin.visibility = View.GONE
    }

    override fun showProgress() {
        binding!!.pbLogin.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root must be a ScrollView, otherwise the cast when
        // building the binding throws ClassCastException.
        val view = layoutInflater.inflate(R.layout.activity_login, null, false)
        // Id of the view that is looked up; reported when it is missing
        var missingId = R.id.cvLogin
        // Each lookup updates missingId before it runs, so when one returns null the block yields
        // null and the exception names the first view that is absent, e.g. the message names
        // pbLogin if only that id is missing.
        val newBinding = run bind@{
            val cvLogin = ViewUtils.findChildViewById<CardView>(view, R.id.cvLogin) ?: return@bind null
            missingId = R.id.etLoginPassword
            val etLoginPassword = ViewUtils.findChildViewById<EditText>(view, R.id.etLoginPassword) ?: return@bind null
            missingId = R.id.etLoginUsername
            val etLoginUsername = ViewUtils.findChildViewById<EditText>(view, R.id.etLoginUsername) ?: return@bind null
            missingId = R.id.llBtnLogin
            val llBtnLogin = ViewUtils.findChildViewById<LinearLayout>(view, R.id.llBtnLogin) ?: return@bind null
            missingId = R.id.llRegisterLogin
            val llRegisterLogin = ViewUtils.findChildViewById<LinearLayout>(view, R.id.llRegisterLogin) ?: return@bind null
            missingId = R.id.pbLogin
            val pbLogin = ViewUtils.findChildViewById<ProgressBar>(view, R.id.pbLogin) ?: return@bind null
            missingId = R.id.tvCopyright
            val tvCopyright = ViewUtils.findChildViewById<TextView>(view, R.id.tvCopyright) ?: return@bind null
            missingId = R.id.tvLupaSandi
            val tvLupaSandi = ViewUtils.findChildViewById<TextView>(view, R.id.tvLupaSandi) ?: return@bind null
            ActivityLoginBinding(
                view as ScrollView,
                cvLogin,
                etLoginPassword,
                etLoginUsername,
                llBtnLogin,
                llRegisterLogin,
                pbLogin,
                tvCopyright,
                tvLupaSandi
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // The binding is stored before the presenter gets this view, so presenter callbacks always
        // find it set.
        binding = newBinding
        setContentView(view)
        presenter.view = this

        // Raw, untrimmed field text is passed to the presenter, which handles validation and the
        // request.
        binding!!.llBtnLogin.setOnClickListener {
            val loginId = binding!!.etLoginUsername.text.toString()
            val loginPwd = binding!!.etLoginPassword.text.toString()

            presenter.submitLogin(loginId, loginPwd)
        }
        // Opening reset-password or register also finishes this screen, so returning to it
        // requires starting it again.
        binding!!.tvLupaSandi.setOnClickListener {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
            finish()
        }
        binding!!.llRegisterLogin.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }

        // Uses IS_LOGIN.second as the default when nothing is stored yet; there is no return after
        // finish, so the permission request below still runs.
        if (AuthSession.prefs.getBoolean(AuthSession.IS_LOGIN.first, AuthSession.IS_LOGIN.second)) {
            startActivity(Intent(this, HomeActivity::class.java));
            finish();
        }

        PermissionHelper(this).request(listOf("Location"))
    }

    override fun onResume() {
        super.onResume()

        // Builds the update prompt with two buttons, a store button and a close button.
        fun newVersionUpdateDialog() {
            val updateDialog = LoadingDialog(this, SweetAlertDialog.WARNING_TYPE).apply {
                setTitleText("Update Versi")
                setMessage("Pembaruan aplikasi tersedia, silahkan perbarui aplikasi untuk melanjutkan")
                setPositiveButton("Tutup")
                showCancelButton(true)
                positiveText = "Buka Play Store"
                // The label is set both on the stored text and on the button when it already
                // exists; the safe call skips a button that has not been created yet.
                positiveButton?.text = "Buka Play Store"
                setPositiveTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                setNegativeTextColor(ResourcesCompat.getColor(resources, R.color.red_500, null))
                positiveListener = {
                    it.dismiss()
                    it.isVisible = false
                    val appPackageName = it.context.packageName
                    try {
                        // Tries the market scheme first, which needs an installed app that handles
                        // it.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=$appPackageName"
                                )
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        // Without such an app the same package id opens as a web URL.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=$appPackageName"
                                )
                            )
                        )
                    }
                }
                // Closing only dismisses, so the prompt appears again on the next resume while the
                // condition holds.
                negativeListener = {
                    it.dismiss()
                }
            }
            updateDialog.showDialog(false, false)
        }

        // 119 is the version code of the installed app
        if (119 < AppConfig.versionCode.toInt()) {
            // Shown when AppConfig.versionCode parses above 119, e.g. "120" shows it and "119"
            // does not; the string must parse as an Int.
            newVersionUpdateDialog()
        }

        // Maintenance notice with one close button and the text from
        // AppConfig.maintenanceMessage().
        fun maintenanceAppDialog() {
            val maintenanceDialog = LoadingDialog(this, SweetAlertDialog.WARNING_TYPE).apply {
                setTitleText("Mohon Maaf")
                setMessage(AppConfig.maintenanceMessage())
                positiveText = "Tutup"
                positiveButton?.text = "Tutup"
                setPositiveTextColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                positiveListener = {
                    it.dismiss()
                    it.isVisible = false
                }
            }
            maintenanceDialog.showDialog(false, false)
        }

        // Only a true result opens the notice; it is checked after the version check, so both
        // dialogs can open on the same resume.
        if (AppConfig.isMaintenance() == true) {
            maintenanceAppDialog()
        }
    }
}
