/*
 * Signs in with a nickname. The trimmed text is sent through RemoteApi on an io thread, and the
 * uid that comes back is stored under BaseApp.KEY_UID, which is what BaseApp.isLogin checks. The
 * account view model is then refreshed and the screen closes. An empty nickname never reaches the
 * network.
 */
package com.example.raccoon.dialogwidget.app.activity.login

import android.os.Bundle
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.databinding.ActivityLoginBinding
import com.jalnezo.comm.widget.global.app.BaseApp
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.AccountViewModel
import unnamed.App
import unnamed.AppPreferences
import unnamed.RemoteApi

class LoginActivity : BaseAppActivity<ActivityLoginBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.backImg.setOnClickListener { finish() }
        vb.loginBtn.setOnClickListener { login(vb.nickEdit.text.toString().trim()) }
    }

    private fun login(nick: String) {
        if (nick.isEmpty()) {
            toast(R.string.login_nick_empty)
            return
        }
        // Any failure, including a missing body or missing data, ends the Single with an error.
        // That shows the failure toast and leaves the screen open.
        Single.fromCallable { RemoteApi.service.loginCall(nick).execute().body()!!.data!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uid ->
                AppPreferences.prefs.putString(BaseApp.KEY_UID, uid)
                App.get().viewModel(AccountViewModel::class.java).refresh(true)
                finish()
            }, { toast(R.string.login_failed) })
    }
}
