/*
 * Initializes process-wide services once, before any activity starts. It sets up Firebase, then
 * the session and config holders with the application context, and finally starts Koin with
 * listModule.
 */
package id.go.zensanex.pelaporan

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import di.listModule
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import config.AppConfig
import session.AuthSession

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        AuthSession.setSession(this)
        AppConfig.setAppConfig(this)
        // startKoin calls the object below with the new KoinApplication, which registers the
        // modules.
        startKoin(appDeclaration = KoinLoadDefinitions)

        // Obtain the FirebaseAnalytics instance.
        Firebase.analytics
    }

    // Loads the app's Koin modules into the started application.
    object KoinLoadDefinitions : (KoinApplication) -> Unit {
        override fun invoke(koinApplication: KoinApplication) {
            koinApplication.modules(listModule)
        }
    }
}
