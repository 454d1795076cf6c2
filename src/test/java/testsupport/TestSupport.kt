package testsupport

import android.os.Looper
import api.ApiClient
import backend.BackendServer
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once per test JVM, and a wait for what the app does asynchronously. */
object TestSupport {
    private val started by lazy { BackendServer().start() }

    /** The running backend; the app's API client is pointed at it. */
    val server: BackendServer
        get() = started.also { ApiClient.baseUrl = it.url }

    /** Runs the main looper until [condition] holds (network answers and background work land there). */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}

/**
 * Base of the app's Robolectric tests: each test gets a new Application, whose onCreate starts
 * Koin, so Koin is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: BackendServer get() = TestSupport.server

    /** FileProvider caches the first test's data directory in a static map; each test has its own. */
    @Before
    fun clearFileProviderCache() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After
    fun stopKoin() = org.koin.core.context.stopKoin()
}
