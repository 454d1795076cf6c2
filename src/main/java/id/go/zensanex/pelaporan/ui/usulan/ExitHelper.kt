package id.go.zensanex.pelaporan.ui.usulan

import android.os.Process

/** Ends the app's process, as the double back press of UsulanBaruCsvActivity asks. */
object ExitHelper {
    fun exitApp() = Process.killProcess(Process.myPid())
}
