/*
 * Binds one switch to the "tip_install_widget" preference, which reads as on when it was never
 * set.
 */
package com.example.raccoon.dialogwidget.app.activity.setting

import android.os.Bundle
import com.example.raccoon.dialogwidget.databinding.ActivitySettingsBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import unnamed.AppPreferences

/**
 * Settings: whether Discover shows how to install a widget after one is picked.
 */
class SettingsActivity : BaseAppActivity<ActivitySettingsBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.backImg.setOnClickListener { finish() }
        vb.installTipSwitch.isChecked = AppPreferences.prefs.getBoolean("tip_install_widget", true)
        // The listener is added after the initial state is set, so restoring the state does not
        // write the preference back.
        vb.installTipSwitch.setOnCheckedChangeListener { _, checked ->
            AppPreferences.prefs.putBoolean("tip_install_widget", checked)
        }
    }
}
