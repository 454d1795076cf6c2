package com.google.gson.internal

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.scottyab.rootbeer.util.QLog
import config.AppConfig
import util.UiUtils

/**
 * Helpers the screens call under this name: the message dialogs (see util.UiUtils), a click action,
 * the update-profile flag, and RootBeer's root-check lists and logs.
 */
object b_2 {
    fun m(context: Context, title: String, message: String?, res: Resources, flag: Boolean) =
        UiUtils.showDialog(context, title, message, res, flag)

    fun n(context: Context, message: String?, res: Resources, finish: Boolean) =
        UiUtils.showFinishDialog(context, message, res, finish)

    fun K(message: String?) = UiUtils.formatMessage(message)

    /** Runs the action on each click of the view; tag and defaults are unused. */
    fun F(view: View, tag: Any?, action: (View) -> Unit, defaults: Int) {
        view.setOnClickListener(action)
    }

    /** Whether updating the profile is open. */
    fun g() = AppConfig.isUpdateProfileOpen()

    /** Root manager apps. */
    @JvmField
    val h = rootBeerConst("knownRootAppsPackages") as Array<String>

    /** Apps that need root. */
    @JvmField
    val i = rootBeerConst("knownDangerousAppsPackages") as Array<String>

    /** System paths that must not be mounted writable. */
    @JvmField
    val k = rootBeerConst("pathsThatShouldNotBeWritable") as Array<String>

    /** Directories an su binary may sit in. */
    fun s() = rootBeerConst("getPaths") as Array<String>

    fun V(message: String) = QLog.v(message)

    fun o(message: String) = QLog.e(message)

    // RootBeer keeps these lists in its package-private Const class.
    private fun rootBeerConst(name: String): Any {
        val const = Class.forName("com.scottyab.rootbeer.Const")
        return if (name.startsWith("get")) {
            const.getDeclaredMethod(name).apply { isAccessible = true }.invoke(null)
        } else {
            const.getDeclaredField(name).apply { isAccessible = true }.get(null)
        }
    }
}
