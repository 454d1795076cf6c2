/*
 * Shows the splash screen while a Remote Config fetch starts in the background. onCreate forces
 * light mode, configures Remote Config and colors the status bar. onResume then either blocks with
 * an update prompt or posts a delayed move to HomeActivity. onPause cancels that post, so
 * navigation happens only if the activity stays resumed for the whole delay.
 */
package id.go.zensanex.pelaporan

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import id.go.zensanex.pelaporan.databinding.ActivitySplashBinding
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import config.AppConfig

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    companion object {
        /**
         * A zero interval lets every fetch bypass cached values instead of reusing them for a
         * period.
         */
        const val MIN_FETCH_INTERVAL_SECONDS = 0
    }

    lateinit var binding: ActivitySplashBinding

    lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Bound to the main looper, so the posted navigation runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate so light mode is already in force while this activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        super.onCreate(savedInstanceState)

        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(MIN_FETCH_INTERVAL_SECONDS.toLong())
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Nothing waits on this fetch, so the splash flow never depends on its result. The
        // listener is tied to this activity's lifecycle.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A fixed label, separate from the AppConfig.versionCode check in onResume.
        binding.tvVersion.text = "1.0.19"
    }


    override fun onResume() {
        super.onResume()

        // A versionCode above 119 blocks navigation and shows the update dialog. Neither button
        // then starts HomeActivity.
        val isForStart = 119 < AppConfig.versionCode.toInt()

        if (isForStart) {
            val alertDialog = LoadingDialog(this, SweetAlertDialog.WARNING_TYPE)
            alertDialog.setTitleText("Update Versi")
            alertDialog.setContentText("Pembaruan aplikasi tersedia, silahkan perbarui aplikasi untuk melanjutkan")
            alertDialog.setCancelText("Tutup")
            alertDialog.showCancelButton(true)
            alertDialog.confirmText = "Buka Play Store"
            // Also relabels the button when it already exists; the safe call skips it when it is
            // null.
            alertDialog.confirmButton?.text = "Buka Play Store"
            alertDialog.setConfirmButtonColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            alertDialog.setCancelButtonColor(ResourcesCompat.getColor(resources, R.color.red_500, null))

            alertDialog.cancelClickListener = LoadingDialog.OnDialogClickListener {
                alertDialog.dismissDialog()
            }

            alertDialog.confirmClickListener = LoadingDialog.OnDialogClickListener {
                val appPackageName: String = packageName
                // Tries the store app's market: scheme first. If no activity handles it, falls
                // back to the web page for the same package id.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
                // Runs only after one of the launches succeeds; an exception from the fallback
                // launch skips it.
                alertDialog.dismissDialog()
            }

            alertDialog.showDialog(false, false)

        } else {
            // Runs after 2000 ms unless the splash is paused first; the next resume posts it again.
            // finish() removes the splash screen, so Back does not return to it.
            handler.postDelayed({
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }, 2000)
        }
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback, including the 2000 ms navigation posted in
        // onResume.
        handler.removeCallbacksAndMessages(null)
    }
}
