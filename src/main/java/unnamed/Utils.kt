/*
 * Small helpers over platform services, plus a widget refresher and a plain loading dialog. The
 * clipboard and link helpers do nothing when their context is null.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.xxxlin.core.utils.ToastUtils

object ClipUtils {
    fun copyText(context: Context?, text: String?) {
        // A null context returns here without touching the clipboard.
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}

object LinkUtils {
    /**
     * Opens the link with whatever app takes it; toasts failMsg when none does.
     */
    fun openLink(context: Context?, url: String?, failMsg: String?) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(failMsg ?: "无法打开链接")
        }
    }
}

object StatusBarUtils {
    fun setup(activity: Activity, lightBar: Boolean) {
        // True asks for a light status bar, which draws the system icons dark.
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = lightBar
    }
}

object AutoStartSettingsHelper {
    fun open(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}

object WidgetRefresher {
    /**
     * Has each provider of the catalogue send its views again to every widget it has placed.
     */
    fun rebind() {
        val context = App.get()
        val manager = AppWidgetManager.getInstance(context)
        for (type in WidgetTypeEnumPlus.values()) {
            val ids = manager.getAppWidgetIds(ComponentName(context, type.widgetClass))
            if (ids.isNotEmpty()) {
                // A fresh provider is built through its no-argument constructor and its onUpdate
                // is called directly, so no broadcast is sent; types with nothing placed are
                // skipped.
                type.widgetClass.newInstance().onUpdate(context, manager, ids)
            }
        }
    }
}

class CommLoadingDialog(ctx: Context?, msg: String?) : Dialog(ctx!!) {
    /**
     * Created in a property initializer, after the Dialog constructor has set context, and kept so
     * that setMessage can change the text later.
     */
    private val msgTextView = TextView(context).apply { text = msg }

    init {
        val layout = LinearLayout(context)
        layout.setPadding(48, 48, 48, 48)
        layout.addView(ProgressBar(context))
        layout.addView(msgTextView)
        setContentView(layout)
        // The dialog can't be cancelled, so it stays until code dismisses it; the padding is in
        // raw pixels.
        setCancelable(false)
    }

    fun setMessage(msg: String?) {
        msgTextView.text = msg
    }
}
