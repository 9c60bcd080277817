/*
 * Signed in means some uid is stored under KEY_UID, whatever its value.
 */
package com.jalnezo.comm.widget.global.app

import unnamed.AppPreferences

object BaseApp {
    /** Where sign-in stores the account's uid. */
    const val KEY_UID = "account_uid"

    fun isLogin() = AppPreferences.prefs.getString(KEY_UID, null) != null
}
