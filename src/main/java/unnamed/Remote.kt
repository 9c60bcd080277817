/*
 * Talks to the backend through a lazily built Retrofit service and turns the answers into app
 * state. NewVersionChecker and AccountViewModel both run a blocking call on the io scheduler and
 * hand the result back on the main thread. The version check ends in a callback, and the account
 * refresh ends in the accountInfo value that views observe. VIP state is derived from the loaded
 * account alone.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import com.example.raccoon.dialogwidget.BuildConfig
import com.example.raccoon.dialogwidget.R
import com.jalnezo.comm.widget.global.app.BaseApp
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog
import com.jalnezo.proto.PbData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class ApiResult<T> {
    var code = 0
    var data: T? = null
}

class VersionInfo {
    var versionCode = 0
    var versionName: String? = null
    var content: String? = null
    var url: String? = null
}

interface RemoteService {
    @GET("config")
    fun configCall(): Call<ApiResult<RemoteConfig>>

    @GET("version")
    fun versionCall(): Call<ApiResult<VersionInfo>>

    /** Sign-in: answers the account's uid. */
    @FormUrlEncoded
    @POST("login")
    fun loginCall(@Field("nick") nick: String): Call<ApiResult<String>>

    /** The account as a protobuf AccountInfo. */
    @GET("account")
    fun accountCall(@Query("uid") uid: String): Call<ResponseBody>
}

object RemoteApi {
    /**
     * Built on first use, with the base URL from the build config and Gson for the JSON endpoints;
     * the account endpoint answers a raw body that is parsed as protobuf elsewhere.
     */
    val service: RemoteService by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.BACKEND_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RemoteService::class.java)
    }
}

/**
 * Asks the backend for the latest version and calls back on the main thread.
 */
class NewVersionChecker {
    interface Callback {
        fun checkNewVersionResult(hasNewVersion: Boolean, version: Any?)
        fun checkNewVersionError(e: Throwable)
    }

    fun checkNewVersion(callback: Callback) {
        // A missing body or missing data makes the callable throw, so the call ends in
        // checkNewVersionError rather than in a result.
        Single.fromCallable { RemoteApi.service.versionCall().execute().body()!!.data!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.checkNewVersionResult(it.versionCode > BuildConfig.VERSION_CODE, it) },
                { callback.checkNewVersionError(it) })
    }

    companion object {
        fun showUpdateDialog(context: Context?, version: Any?) {
            // The version must be the object this checker handed to its callback, because it is
            // cast back to VersionInfo; a null context throws.
            val info = version as VersionInfo
            CommAlertDialog(context, true)
                .setTitle(context!!.getString(R.string.new_version_format, info.versionName))
                .setMsgText(info.content.orEmpty())
                .setFirstBtnText(R.string.cancel)
                .setSecondlyBtnStyle(CommAlertDialog.BtnStyle.SOLID)
                .setSecondlyBtn(R.string.update_now) { dialog, _ ->
                    dialog.dismiss()
                    LinkUtils.openLink(context, info.url, null)
                }
                .show()
        }
    }
}

class AccountViewModel : ScopeViewModel() {
    class VipState(val isVip: Boolean, val isForever: Boolean)

    val accountInfo = ObservableValue<PbData.AccountInfo?>(null)

    /**
     * Loads the signed-in account from the backend; logged out gives null.
     */
    fun refresh(force: Boolean) {
        val uid = AppPreferences.prefs.getString(BaseApp.KEY_UID, null)
        if (uid == null) {
            accountInfo.value = null
            return
        }
        /**
         * Without force, an account that is already loaded is kept and no call is made; a missing
         * uid always clears the value.
         */
        if (!force && accountInfo.value != null) {
            return
        }
        Single.fromCallable { PbData.AccountInfo.parseFrom(RemoteApi.service.accountCall(uid).execute().body()!!.bytes()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ accountInfo.value = it }, {
                AppLogger.log(Log.ERROR, "AccountViewModel", "refresh: ${it.message}")
                App.get().reportSink.generateCustomLog(it, "account_refresh")
            })
    }

    fun avatarUrl(): String? = accountInfo.value?.strAvatarUrl

    /** Days since the account was registered, the first day counting as 1. */
    fun vipDays(): Int {
        val registerTime = accountInfo.value?.registerTime ?: return 0
        // Whole days elapsed plus one: an account registered 36 hours ago gives 1 + 1 = 2, and one
        // registered a moment ago gives 1.
        return ((System.currentTimeMillis() - registerTime) / DateUtils.DAY_IN_MILLIS).toInt() + 1
    }

    fun vipState(): VipState {
        val info = accountInfo.value
        val forever = info?.foreverVip == true
        // A forever account is VIP regardless of expiry; with no account the expiry reads 0, so
        // the result is not VIP.
        return VipState(forever || expiryTime() > System.currentTimeMillis(), forever)
    }

    fun expiryTime(): Long = accountInfo.value?.vipExpiryTime ?: 0L
}
