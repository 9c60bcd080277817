/*
 * Puts a two-button dialog in front of a request: the first button only dismisses it, and the
 * second dismisses it and then runs the request, so the request never runs if the user declines.
 */
package com.jalnezo.comm.widget.global.extend

import android.app.Activity
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog

class XXPermissionInterceptor(
    private val titleRes: Int,
    private val msgRes: Int,
    private val negativeRes: Int,
    private val positiveRes: Int
) {
    fun launchPermissionRequest(activity: Activity, request: () -> Unit) {
        CommAlertDialog(activity, false)
            .setTitle(titleRes)
            .setMsgText(msgRes)
            .setFirstBtn(negativeRes) { dialog, _ -> dialog.dismiss() }
            .setSecondlyBtnStyle(CommAlertDialog.BtnStyle.SOLID)
            .setSecondlyBtn(positiveRes) { dialog, _ ->
                dialog.dismiss()
                request()
            }
            .show()
    }
}
