/*
 * Checks and requests exemption from battery optimizations. PermissionRequest can show the
 * interceptor's dialog first, then opens the system screen, and on return checks every added name
 * again with PermissionChecker. The callback runs only if all of them pass, and nothing is called
 * on refusal.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.jalnezo.comm.widget.global.extend.XXPermissionInterceptor

object PermissionChecker {
    /**
     * Ignoring battery optimizations is granted when the power manager exempts the app.
     */
    fun isGranted(context: Context, permissions: List<String>) = permissions.all {
        if (it == Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
        } else {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}

class PermissionResultCallback(private val onGranted: Runnable) {
    fun onGranted() = onGranted.run()
}

/**
 * Asks for ignoring battery optimizations: the interceptor's dialog first, then the system
 * screen; the callback runs once the app is exempt.
 */
class PermissionRequest(private val activity: ComponentActivity) {
    private val permissions = ArrayList<String>()
    var interceptor: XXPermissionInterceptor? = null

    fun permission(vararg names: String) {
        permissions.addAll(names)
    }

    fun request(callback: PermissionResultCallback) {
        val launch = {
            var launcher: ActivityResultLauncher<Intent>? = null
            launcher = activity.activityResultRegistry.register("permission_request", ActivityResultContracts.StartActivityForResult()) {
                // The launcher unregisters itself on its first result, so the next request can
                // register the fixed key again.
                launcher?.unregister()
                if (PermissionChecker.isGranted(activity, permissions)) {
                    callback.onGranted()
                }
            }
            launcher.launch(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName)))
        }
        // launchPermissionRequest returns Unit and never null, so the elvis branch runs only when
        // no interceptor is set; when one is set, launch waits for its positive button.
        interceptor?.launchPermissionRequest(activity, launch) ?: launch()
    }
}
