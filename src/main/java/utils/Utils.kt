/*
 * Top-level shorthands that forward to UiUtils, plus the digits-only test that UiUtils.isSuccess
 * uses.
 */
package utils

import android.content.Context
import android.content.res.Resources
import util.UiUtils

fun show(context: Context, title: String, message: String?, res: Resources, flag: Boolean) =
    UiUtils.showDialog(context, title, message, res, flag)

fun showSuccess(context: Context, message: String?, res: Resources, finish: Boolean) =
    UiUtils.showFinishDialog(context, message, res, finish)

fun String.ucap() = UiUtils.formatMessage(this)

/**
 * Empty text is not a number. "85" passes, while "8.5" and "-1" fail.
 */
fun String.isNumberOnly() = isNotEmpty() && all { it.isDigit() }
