/*
 * Loads the RemoteConfig in two stages and publishes each result through
 * remoteConfigViewModelData. The cached copy in ConfigStore is emitted first, or the bundled asset
 * when the cache has nothing usable. A network fetch follows at most once per calendar day, and
 * when it returns data it replaces both the cache and the published value. The work runs on the io
 * scheduler, and values are delivered on the main thread.
 */
package com.example.raccoon.dialogwidget.app.viewmodel

import android.text.format.DateUtils
import android.util.Log

import com.google.gson.Gson
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import unnamed.App
import unnamed.AppLogger
import unnamed.ConfigStore
import unnamed.ObservableValue
import unnamed.RemoteApi
import unnamed.ScopeViewModel

class AppViewModel : ScopeViewModel() {
    /**
     * Both observables are cold, so every loadRemoteConfig call runs their bodies again from the
     * start.
     */
    private var reqRemoteConfigObservable: Observable<RemoteConfig> =
        Observable.create(::requestRemoteConfigBody)
    private var localRemoteConfigObservable: Observable<RemoteConfig> =
        Observable.create(::loadLocalRemoteConfigBody)

    @JvmField
    var remoteConfigViewModelData: ObservableValue<RemoteConfig> = ObservableValue(null)

    fun init() {
    }

    fun loadRemoteConfig() {
        // Emit the local config first, then the remote one
        // Sources run in order: the remote request starts only after the local source completes.
        localRemoteConfigObservable.concatWith(reqRemoteConfigObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs up to twice per load: first with the local config, then with the remote
                    // one if it was fetched.
                    remoteConfigViewModelData.setValue(it)
                }, {
                    it.printStackTrace()
                    AppLogger.log(Log.ERROR, "subscribe", it.localizedMessage)
                })
    }

    companion object {
        private const val TAG = "AppViewModel"

        private fun loadLocalRemoteConfigBody(emitter: ObservableEmitter<RemoteConfig>) {
            var configBean: RemoteConfig? = null
            val configStr = ConfigStore.mmkv.getString("REMOTE_CONFIG", null)
            try {
                // A missing key gives a null string, which Gson turns into null. A parse error is
                // swallowed here. Both cases lead to the asset fallback.
                configBean = Gson().fromJson(configStr, RemoteConfig::class.java)
            } catch (e: Exception) {
            }

            if (configBean == null) {
                val inputStream = App.get().assets.open("app_config.json")
                val content = inputStream.bufferedReader().use { it.readText() }
                configBean = Gson().fromJson(content, RemoteConfig::class.java)
                // Saving the asset copy lets later loads find it in the cache.
                ConfigStore.save(configBean)
            }
            emitter.onNext(configBean!!)
            emitter.onComplete()
        }

        private fun requestRemoteConfigBody(emitter: ObservableEmitter<RemoteConfig>) {
            val remoteConfigKV = ConfigStore.mmkv
            // A stored time of 0, as on the first run, is not today, so the fetch goes ahead.
            val configIsUpdated = DateUtils.isToday(
                remoteConfigKV.getLong(
                    "SP_KEY_UPDATE_CONFIG_DATE",
                    0
                )
            )

            if (configIsUpdated) {
                emitter.onComplete()
                return
            }

            // The date is recorded before the call, so a failed or empty response still counts as
            // today's fetch.
            remoteConfigKV.putLong(
                "SP_KEY_UPDATE_CONFIG_DATE",
                System.currentTimeMillis()
            )

            val call = RemoteApi.service.configCall()
            val configBean =
                call.execute().body()
            // A null body or null data emits nothing, and the stream completes with only the local
            // value delivered.
            configBean?.data?.let {
                ConfigStore.save(it)
                emitter.onNext(it)
            }
            emitter.onComplete()
        }
    }
}
