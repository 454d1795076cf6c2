package id.go.zensanex.pelaporan.ui.home.kpm

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import api.ApiClient
import com.google.firebase.FirebaseApp
import config.AppConfig
import di.listModule
import id.go.zensanex.pelaporan.R
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import session.AuthSession
import testsupport.AppTest

/**
 * What the KPM, KPM DPR and rating tests share: a logged-in session, a host for the fragments, and
 * readers. The screen is tall enough for every row of a list to be laid out.
 */
@Config(qualifiers = "w480dp-h4000dp")
abstract class KpmScreenTest : AppTest() {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApp() {
        // What BaseApplication does at start, unless the test's Application already did it.
        if (GlobalContext.getOrNull() == null) {
            FirebaseApp.initializeApp(app)
            AuthSession.setSession(app)
            AppConfig.setAppConfig(app)
            startKoin { modules(listModule) }
        }
        ApiClient.baseUrl = server.url
    }

    fun loginAs(token: String) {
        AuthSession.prefs.edit().putString(AuthSession.TOKEN.first, token).putBoolean(AuthSession.IS_LOGIN.first, true).commit()
    }

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvName).text.toString() }

    /** The texts of every dialog shown so far. */
    fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().flatMap { dialog ->
        val texts = ArrayList<String>()
        fun collect(v: View) {
            if (v is TextView) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        dialog.window?.decorView?.let { collect(it) }
        texts
    }

    companion object {
        const val BUDI = "c2f1a7e94b6d4e0c9a3b5d7f1e2a4c60"
        const val DINSOS = "4a9c2e6b8d1f3a5c7e9b0d2f4a6c8e13"
    }
}
