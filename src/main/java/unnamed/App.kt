/*
 * Holds the process-wide pieces the rest of the app reaches statically: the App instance, its
 * ViewModel store, the report sink, a logger that writes to both logcat and a file, and wrappers
 * over named SharedPreferences. App.get() and BaseApplication.instance are both set while the
 * Application is constructed, the superclass first, so they work before onCreate; read before
 * that, they throw. KeyValueStore writes through apply, so a write returns before it reaches disk.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.example.raccoon.dialogwidget.BuildConfig
import com.example.raccoon.dialogwidget.app.utils.ReportTool
import com.google.gson.Gson
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import com.xxxlin.core.BaseApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Application: holds the app-wide ViewModel store and the sink every report goes to.
 */
class App : BaseApplication(), ViewModelStoreOwner {
    private val store = ViewModelStore()

    val reportSink: ReportSink = ReportTool()

    init {
        app = this
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.log("app start, version ${BuildConfig.VERSION_NAME}")
    }

    override fun getViewModelStore(): ViewModelStore = store

    /**
     * NewInstanceFactory builds through the no-argument constructor, and because the store lives
     * as long as the process, every call with the same class returns the same instance.
     */
    fun <T : ViewModel> viewModel(cls: Class<T>): T =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(cls)

    companion object {
        private lateinit var app: App

        @JvmStatic
        fun get(): App = app
    }
}

interface ReportSink {
    fun generateCustomLog(e: Throwable?, type: String?)
    fun bootPurchaseResult(result: Boolean)
    fun reportFavoriteWidgetId(widgetId: Int)
    fun reportSearchWidgetName(name: String?)
    fun reportDesktopWidgetIds(widgetIds: IntArray)
    fun reportAddWidgetFail(info: String?)
}

/**
 * Logs to logcat and appends each line to the app's log file.
 */
object AppLogger {
    fun log(msg: String?) = log(Log.INFO, "App", msg)

    fun log(priority: Int, tag: String, msg: String?) {
        // Kotlin's toString on null gives the text null, so a null message is logged rather than
        // rejected.
        Log.println(priority, tag, msg.toString())
        val time = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        // The file is appended synchronously on the caller's thread, one line per call, made of
        // time, tag and message.
        file().appendText("$time $tag: $msg\n")
    }

    fun file() = File(App.get().filesDir, "app.log")
}

object LogFiles {
    /**
     * Copies the log into the shared cache folder; null when there is no log to export.
     */
    fun export(): File? {
        val log = AppLogger.file()
        if (!log.exists()) {
            return null
        }
        val dir = File(App.get().cacheDir, "logs")
        dir.mkdirs()
        // Each export is named from the current milliseconds, and overwrite is allowed in case two
        // exports share a name.
        return log.copyTo(File(dir, "log_${System.currentTimeMillis()}.txt"), true)
    }
}

class KeyValueStore(private val name: String) {
    private val sp get() = App.get().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, def: String?): String? = sp.getString(key, def)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun getLong(key: String, def: Long) = sp.getLong(key, def)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun remove(key: String) = sp.edit().remove(key).apply()
    fun clear() = sp.edit().clear().apply()
}

object ConfigStore {
    val mmkv = KeyValueStore("remote_config")

    /**
     * Stored as Gson JSON under one fixed key, so each save replaces the previous config.
     */
    fun save(config: RemoteConfig?) = mmkv.putString("REMOTE_CONFIG", Gson().toJson(config))
}

object AppPreferences {
    val prefs = KeyValueStore("app_preferences")
}
