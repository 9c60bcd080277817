/*
 * Shows the signed-in account from AccountViewModel. Sign-out removes the stored uid, which makes
 * BaseApp.isLogin false, then refreshes the view model and closes.
 */
package com.example.raccoon.dialogwidget.app.activity.setting

import android.os.Bundle
import com.example.raccoon.dialogwidget.databinding.ActivityAccountSettingBinding
import com.jalnezo.comm.widget.global.app.BaseApp
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import unnamed.AccountViewModel
import unnamed.App
import unnamed.AppPreferences

class AccountSettingActivity : BaseAppActivity<ActivityAccountSettingBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = App.get().viewModel(AccountViewModel::class.java)
        // Observing with this activity stops updates once it is destroyed. Null info clears both
        // fields.
        vm.accountInfo.observe(this) { info ->
            vb.nickTv.text = info?.strUserNick
            vb.accountTv.text = info?.strUserNum
        }
        vb.backImg.setOnClickListener { finish() }
        vb.logoutBtn.setOnClickListener {
            AppPreferences.prefs.remove(BaseApp.KEY_UID)
            vm.refresh(true)
            finish()
        }
    }
}
