/*
 * Shows short toasts on the application context; the resource overload resolves the string first
 * and then delegates.
 */
package com.xxxlin.core.utils

import android.widget.Toast
import com.xxxlin.core.BaseApplication

object ToastUtils {
    @JvmStatic
    fun show(msg: String?) {
        Toast.makeText(BaseApplication.instance, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(resId: Int) = show(BaseApplication.instance.getString(resId))
}
