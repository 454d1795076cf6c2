/*
 * Builds the home screen: a tab bar and a pager that follow each other, a menu button that opens a
 * bottom sheet, and a location client. Each time the screen resumes, it runs a chain of checks
 * that may show dialogs: GPS on, app version against the server, root detection and a blocked
 * state. Each check runs on its own, so several dialogs can appear in one resume.
 * `locationManager` is set in `onCreate` and read in `onResume`. `googleApiClient` is connected in
 * `onCreate` and disconnected in `onDestroy`. Menu choices come back from the bottom sheet through
 * `onMenuItemSelected`.
 */
package id.go.zensanex.pelaporan.ui.home

import actions.DialogActions
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.util.QLog
import config.AppConfig
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ActivityHomeBinding
import id.go.zensanex.pelaporan.ui.changepass.ChangePasswordActivity
import id.go.zensanex.pelaporan.ui.login.LoginActivity
import id.go.zensanex.pelaporan.ui.register.RegisterActivity
import io.ak1.OnBubbleClickListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Objects
import java.util.Scanner
import kotlin.jvm.internal.Ref
import permission.PermissionHelper
import model.BansosItem
import org.koin.android.ext.android.inject
import rootcheck.RootDetector
import session.AuthSession
import home.HomeConnectionCallbacks
import home.HomeLocationCallback
import home.HomePageCallback
import home.HomePagerAdapter
import home.HomeViewModel
import home.SearchStore
import util.UiUtils

/**
 * Receives the bottom sheet's menu codes as its `OnMenuActionListener`.
 */
class HomeActivity : AppCompatActivity(), SearchStore, LoadBottomSheetDialogFragment.OnMenuActionListener {
    companion object {
        /**
         * Request code passed when the system location settings screen is opened from the GPS
         * dialog.
         */
        const val REQUEST_CODE = 0
    }
    private val viewModel: HomeViewModel by inject()
    private val adapter: HomePagerAdapter by lazy {
        HomePagerAdapter(this, this)
    }
    private val items by lazy { arrayListOf<Any>() }
    lateinit var binding: ActivityHomeBinding
    lateinit var locationCallback: LocationCallback
    /**
     * Nullable because it is only assigned in `onCreate`. `onResume` treats a null manager as GPS
     * being off.
     */
    var locationManager: LocationManager? = null
    lateinit var lastLocation: Location
    lateinit var googleApiClient: GoogleApiClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            it.homeVp.adapter = adapter
            val tabBar = it.homeTbl
            val pager = it.homeVp
            pager.registerOnPageChangeCallback(HomePageCallback(tabBar, this))
            it.homeTbl.addBubbleListener(object : OnBubbleClickListener {
                override fun onBubbleClick(id: Int) {
                    // Maps the clicked bubble's view id to its child position and moves the pager
                    // there; for example, clicking the third child gives index 2, so page 2 is
                    // shown.
                    binding.homeVp.currentItem = binding.homeTbl.children.indexOfFirst { child -> child.id == id }
                }
            })
            with(window){
                // Assigning replaces any other visibility flags; a light status bar gives dark
                // icons, which suit the white bar color set below.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // This flag must be set for the `statusBarColor` assignment to take effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@HomeActivity, R.color.white)
            }

            it.ivHomeLogout.setOnClickListener {
                // The activity is passed as the listener, so the sheet's button codes arrive in
                // `onMenuItemSelected`.
                LoadBottomSheetDialogFragment(this@HomeActivity).show(supportFragmentManager, null)
            }


            arrayListOf<BansosItem>().apply {
                add(BansosItem("-", "-", "-", R.drawable.ic_bsp, "BPNT"))
                add(BansosItem("YA", "ART", "-", R.drawable.ic_pkh, "PKH"))
            }
            PermissionHelper(this).request(listOf("Location"))
            locationCallback = HomeLocationCallback(this)
            // A shared holder is used so the connection callbacks can read the fused client even
            // though it is stored only after `connect()` is called.
            val fusedLocationProviderClient = Ref.ObjectRef<FusedLocationProviderClient>()
            googleApiClient = GoogleApiClient.Builder(applicationContext)
                    .addConnectionCallbacks(HomeConnectionCallbacks(this, fusedLocationProviderClient))
                    .addApi(LocationServices.API)
                    .build()
            googleApiClient.connect()
            // Fills the holder that `HomeConnectionCallbacks` received empty on the line above.
            fusedLocationProviderClient.element = LocationServices.getFusedLocationProviderClient(applicationContext.applicationContext)

        }

    }

    /**
     * Code 1 opens the register form in update mode when AppConfig.isUpdateProfileOpen() holds.
     * Otherwise it shows a notice. Code 3 opens change password, and any other value asks to
     * confirm logout.
     */
    override fun onMenuItemSelected(menu: Int) {
        if (menu == 1) {
            if (AppConfig.isUpdateProfileOpen()) {
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtra("flag_form", "fromUpdate")
                startActivity(intent)
            } else {
                val holder = LoadingDialog(this, SweetAlertDialog.WARNING_TYPE)
                holder.setTitle("Perhatian")
                // Shows the third semicolon-separated field of the notice text; a text with fewer
                // than three fields throws here.
                holder.setMessage(AppConfig.noticeMessages().split(';')[2])
                holder.setPositiveButton("Tutup")
                holder.setPositiveColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                holder.setOnPositiveClick(DialogActions.CLOSE)
                holder.showDialog(false, false)
            }
        } else if (menu == 3) {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        } else {
            val holder = LoadingDialog(this, SweetAlertDialog.WARNING_TYPE)
            holder.setTitle("Konfirmasi")
            holder.setMessage("Apakah anda yakin ingin keluar ?")
            holder.setNegativeButton("Tidak")
            holder.setPositiveButton("Ya")
            holder.showNegativeButton(true)
            holder.setNegativeColor(ResourcesCompat.getColor(resources, R.color.red_500, null))
            holder.setPositiveColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            holder.setOnNegativeClick(DialogActions.DISMISS)
            // Clears the stored login, then opens the login screen without finishing this activity.
            holder.setOnPositiveClick(positiveButtonFun = {
                AuthSession.prefs.edit().clear().apply()
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            })
            holder.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client connected in onCreate holds this activity through its callbacks.
        googleApiClient.disconnect()
        Objects.requireNonNull(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // A missing manager counts as GPS disabled, so the prompt below is shown.
        val isGpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        if (!isGpsEnabled) {
            val holder = LoadingDialog(this@HomeActivity, SweetAlertDialog.WARNING_TYPE)
            holder.setTitle("Perhatian")
            holder.setMessage("Harap aktifkan GPS!")
            holder.setNegativeButton("Tidak")
            holder.showNegativeButton(true)
            holder.setPositiveColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            holder.setNegativeColor(ResourcesCompat.getColor(resources, R.color.red_500, null))
            // The positive button opens the system location settings.
            holder.setOnPositiveClick(positiveButtonFun = {
                startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    REQUEST_CODE
                )
            })
            // Refusing to enable GPS closes the home screen.
            holder.setOnNegativeClick(negativeButtonFun = { finish() })
            holder.showDialog(false, false)
        }
        // Compared with the server's version code; for example, a server value "120" gives 119 <
        // 120, so the update dialog is shown. A non-numeric server value makes `toInt()` throw.
        val currentVersionCode = 119
        val serverVersionCode = AppConfig.versionCode.toInt()
        if (currentVersionCode < serverVersionCode) {
            val holder = LoadingDialog(this@HomeActivity, SweetAlertDialog.WARNING_TYPE)
            holder.setTitle("Update Versi")
            holder.setMessage("Pembaruan aplikasi tersedia, silahkan perbarui aplikasi untuk melanjutkan")
            holder.setNegativeButton( "Tutup")
            holder.showNegativeButton(true)
            holder.setPositiveButton( "Buka Play Store")
            holder.setPositiveColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            holder.setNegativeColor(ResourcesCompat.getColor(resources, R.color.red_500, null))
            holder.setOnPositiveClick(positiveButtonFun = {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        data = Uri.parse("market://details?id=$packageName")
                    })
                    // Finishing only after the store intent starts keeps the screen open when the
                    // launch fails.
                    finish()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            })
            holder.setOnNegativeClick(negativeButtonFun = { finish() })
            holder.setCanceledOnTouchOutside(false)
            holder.show()
        }
        // Root Check
        val rootCheckEnabled = AppConfig.prefs.getBoolean(AppConfig.rootCheckFlag.first, AppConfig.rootCheckFlag.second)
        if(rootCheckEnabled) {
            val rootDetector = RootDetector(this)
            // Each later check runs only while `isRooted` is still false, so the first positive
            // check skips all the rest.
            var isRooted = rootDetector.hasAny(ArrayList(RootDetector.knownRootAppsPackages.asList()))
            if(!isRooted){
                isRooted = rootDetector.hasAny(ArrayList(RootDetector.knownDangerousAppsPackages.asList()))
            }
            if(!isRooted){
                isRooted = rootDetector.hasBinary("su")
            }
            if(!isRooted){
                val props = HashMap<String, String>()
                // A property is flagged only when its value equals one of these; for example,
                // `ro.secure` with the value 0.
                props["ro.debuggable"] = "1"
                props["ro.secure"] = "0"
                var result: List<String>? = null
                var process: Process? = null
                try {
                    process = Runtime.getRuntime().exec("getprop")
                    val inputStream = process.inputStream
                    if (inputStream != null) {
                        // The `\A` delimiter makes `next()` return the whole output as one token.
                        // Empty output throws `NoSuchElementException`, which is caught, leaving
                        // `result` null so no line is checked.
                        result = Scanner(inputStream).useDelimiter("\\A").next().split("\n").dropLastWhile { it.isEmpty() }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                } finally {
                    process?.destroy()
                }
                result?.forEach { line ->
                    for(prop in props.keys) {
                        if (line.contains(prop)) {
                            // `getprop` prints lines like `[ro.secure]: [0]`. That line contains
                            // both the key and `[0]`, so it is flagged.
                            val value = "[" + props[prop] + "]"
                            if(line.contains(value)){
                                QLog.v("$prop = $value detected!")
                                isRooted = true
                            }
                        }
                    }
                }
            }
            if(!isRooted){
                var result: List<String>? = null
                var process: Process? = null
                try {
                    process = Runtime.getRuntime().exec("mount")
                    val inputStream = process.inputStream
                    if (inputStream != null) {
                        result = Scanner(inputStream).useDelimiter("\\A").next().split("\n").dropLastWhile { it.isEmpty() }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                } finally {
                    process?.destroy()
                }
                result?.forEach { line ->
                    val args = line.split(" ").dropLastWhile { it.isEmpty() }
                    // Field counts differ by OS version. Lines too short for the indices used
                    // below are logged and skipped instead of throwing.
                    if (Build.VERSION.SDK_INT <= 23 && args.size < 4 || Build.VERSION.SDK_INT > 23 && args.size < 6) {
                        QLog.e("Error formatting mount line: $line")
                    } else {
                        var mountPoint: String
                        var mountOptions: String
                        if (Build.VERSION.SDK_INT > 23) {
                            // On newer versions the line reads roughly "device on mountpoint type
                            // fs (options)", so fields 2 and 5 are used. Older output has no "on"
                            // or "type", so fields 1 and 3 are used.
                            mountPoint = args[2]
                            mountOptions = args[5]
                        } else {
                            mountPoint = args[1]
                            mountOptions = args[3]
                        }
                        for (path in RootDetector.pathsThatShouldNotBeWritable) {
                            if (mountPoint.equals(path, ignoreCase = true)) {
                                //Path is on the mount list, see if it is rw:
                                if (Build.VERSION.SDK_INT > 23) {
                                    mountOptions = mountOptions.replace("(", "").replace(")", "")
                                }
                                // For example, `(rw,seclabel)` becomes `rw,seclabel` and then
                                // `["rw", "seclabel"]`, where `rw` matches.
                                val mountOptionList = listOf(*mountOptions.split(",".toRegex()).toTypedArray())
                                for (option in mountOptionList) {
                                    if (option.equals("rw", ignoreCase = true)) {
                                        QLog.v("$path path is mounted with rw permissions! $line")
                                        isRooted = true
                                        // This leaves only the option loop; the remaining
                                        // protected paths are still checked.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

            }
            if (!isRooted) {
                val buildTags = Build.TAGS
                // `test-keys` in the build tags means the system image was signed with test keys.
                if (buildTags != null && buildTags.contains("test-keys")) {
                    isRooted = true
                }

            }
            if(!isRooted) {
                var process: Process? = null
                try {
                    // `which` prints a path only if `su` is found, so any first output line counts
                    // as rooted.
                    process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                    val reader = BufferedReader(InputStreamReader(process!!.inputStream))
                    isRooted = reader.readLine() != null
                } catch (t: Throwable) {
                    isRooted = false
                } finally {
                    process?.destroy()
                }
            }
            if(!isRooted) {
                RootBeerNative()
                isRooted = if (RootBeerNative().wasNativeLibraryLoaded()) {
                    val paths = RootDetector.suPaths()
                    // Each entry from RootDetector.suPaths() gets "su" appended to form a full binary path.
                    val binaryPaths = Array(paths.size) { index -> paths[index] + "su" }
                    val rootBeerNative = RootBeerNative()
                    try {
                        rootBeerNative.setLogDebugMessages(rootDetector.isDebug)
                        // The native check returns a count of matches; any count above zero is
                        // rooted. A missing native method counts as not rooted.
                        rootBeerNative.checkForRoot(binaryPaths) > 0
                    } catch (e: UnsatisfiedLinkError) {
                        false
                    }
                } else {
                    QLog.e("We could not load the native library to test for root")
                    false
                }
            }
            if(!isRooted){
                isRooted =  rootDetector.hasBinary("magisk")
            }
            if(isRooted) {
                // The warning does not stop the flow; the blocked-state check below still runs.
                UiUtils.showDialog(this, "Warning", "Perangkat ini terdeteksi memiliki akses root", resources, true)
            }
        }
        // END OF  Root Check
        // A blocked state shows the server's message, and its only button closes the screen.
        if(AppConfig.isBlocked()){
            val holder = LoadingDialog(this@HomeActivity, SweetAlertDialog.WARNING_TYPE)
            holder.setTitle("Mohon Maaf")
            holder.setMessage(AppConfig.blockMessage())
            holder.setPositiveButton("Tutup")
            holder.setPositiveColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            holder.setOnPositiveClick(positiveButtonFun = {
                finish()
            })
            holder.showDialog(false, false)
        }
    }


}
