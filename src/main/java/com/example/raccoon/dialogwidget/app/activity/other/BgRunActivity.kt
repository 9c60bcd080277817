/*
 * Gathers the settings that help the app keep running in the background. These are the battery
 * optimization exemption, the auto-start settings, the app's foreground service and a tip about
 * locking the task card. Each card's tap triggers its action, while two status icons show whether
 * the battery exemption is granted and whether the service is running. updatePermissionStatus
 * refreshes both icons, since it also calls updateForegroundServiceStatus. It runs in onCreate and
 * again in every onResume, so changes made in system screens show when the user comes back.
 */
package com.example.raccoon.dialogwidget.app.activity.other

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.utils.AppCoreServiceUtils
import com.example.raccoon.dialogwidget.databinding.ActivityBgRunBinding
import com.example.raccoon.dialogwidget.databinding.DialogTaskLockTipBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog
import com.jalnezo.comm.widget.global.extend.XXPermissionInterceptor
import com.xxxlin.core.utils.ToastUtils
import unnamed.AutoStartSettingsHelper
import unnamed.PermissionChecker
import unnamed.PermissionRequest
import unnamed.PermissionResultCallback
import unnamed.StatusBarUtils

class BgRunActivity : BaseAppActivity<ActivityBgRunBinding>() {
    private fun initViews() {
        // 工具栏返回按钮
        vb.toolbar.setNavigationOnClickListener { finish() }

        // 电池优化设置
        vb.batteryOptimizationCard.setOnClickListener { requestBatteryOptimization() }

        // 自启动设置
        vb.autoStartCard.setOnClickListener { openAutoStartSettings() }

        // This card does not open system settings; it starts the app's own foreground service from
        // this screen.
        vb.backgroundAppCard.setOnClickListener {
            startForegroundService()
        }

        // 任务锁定设置
        vb.taskLockCard.setOnClickListener { showTaskLockTipDialog() }
    }


    /**
     * Exceptions thrown while opening the auto-start settings are caught and reported with a
     * toast, so a failed launch does not end the screen.
     */
    private fun openAutoStartSettings() {
        try {
            AutoStartSettingsHelper.open(
                this@BgRunActivity
            )
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("无法打开自启动设置")
        }
    }

    private fun requestBatteryOptimization() {
        // The request is made only while the permission is missing; once granted, tapping the card
        // does nothing.
        if (!PermissionChecker.isGranted(
                this, listOf(
                    "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                )
            )
        ) {
            // The request is given only this action, which redraws the icons; onResume also
            // refreshes them after the user returns from the system prompt.
            val onGranted = Runnable {
                updatePermissionStatus()
            }
            val permissionRequest = PermissionRequest(this)
            permissionRequest.permission(
                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
            )
            // The interceptor is built from four string resources: tips, list_wgt_bg_run_tip,
            // reject and go_to_close.
            permissionRequest.interceptor = XXPermissionInterceptor(
                R.string.tips,
                R.string.list_wgt_bg_run_tip,
                R.string.reject,
                R.string.go_to_close
            )
            permissionRequest.request(PermissionResultCallback(onGranted))
        }
    }

    private fun showTaskLockTipDialog() {
        val tipDialog = DialogTaskLockTipBinding.inflate(
            LayoutInflater.from(
                this@BgRunActivity
            )
        )
        // The dialog shows the inflated task-lock layout with a single solid button that only
        // dismisses it.
        val alertDialog = CommAlertDialog(this, false)
        alertDialog
            .setTitle("锁定后台任务卡片")
            .setContentView(tipDialog.root)
            .setFirstBtnStyle(CommAlertDialog.BtnStyle.SOLID)
            .setFirstBtn("我知道了") { dialog, _ -> dialog.dismiss() }
        alertDialog.show()
    }

    private fun showToast(message: String) {
        ToastUtils.show(message)
    }

    private fun startForegroundService() {
        // If the service is already running, the user is told so and no second start is attempted.
        if (AppCoreServiceUtils.isAppCoreServiceRunning(this)) {
            showToast("前台服务已经在运行中")
            return
        }

        // 启动前台服务
        showToast("正在启动前台服务...")
        // The result of the start call is kept now but reported only after the delay, together
        // with the refreshed icon.
        val success = AppCoreServiceUtils.ensureAppCoreServiceRunning(this)

        // 延迟一下再检查状态
        vb.root.postDelayed({
            // The status is read 1000 ms after the start call, giving the service time to come up
            // before the icon is redrawn.
            updateForegroundServiceStatus()
            if (success) {
                showToast("前台服务启动成功")
            } else {
                showToast("前台服务启动失败，请检查权限设置")
            }
        }, 1000)
    }

    private fun updateForegroundServiceStatus() {
        val isRunning = AppCoreServiceUtils.isAppCoreServiceRunning(this)
        // Running shows a green check, and not running shows a red cancel icon; the battery icon
        // below follows the same pattern.
        vb.backgroundAppStatus.setImageResource(
            if (isRunning) R.drawable.vector_check_circle_24px
            else R.drawable.vector_cancel_24px
        )
        vb.backgroundAppStatus.setImageTintList(
            if (isRunning) ColorStateList.valueOf(
                getColor(
                    R.color.green_500
                )
            )
            else ColorStateList.valueOf(getColor(R.color.red_500))
        )
    }

    private fun updatePermissionStatus() {
        // The exemption counts as in place when the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        // permission reports as granted.
        val isBatteryOptimizationDisabled = PermissionChecker.isGranted(
            this,
            listOf(
                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
            )
        )
        vb.batteryOptimizationStatus.setImageResource(
            if (isBatteryOptimizationDisabled) R.drawable.vector_check_circle_24px
            else R.drawable.vector_cancel_24px
        )
        vb.batteryOptimizationStatus.setImageTintList(
            if (isBatteryOptimizationDisabled) ColorStateList.valueOf(
                getColor(
                    R.color.green_500
                )
            )
            else ColorStateList.valueOf(
                getColor(R.color.red_500)
            )
        )

        // 更新前台服务状态
        updateForegroundServiceStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setup(this, true)
        // Listeners are set after super.onCreate, since the binding vb is used from there on.
        initViews()
        updatePermissionStatus() // 初始化状态
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here picks up changes the user made in settings screens opened from this
        // page.
        updatePermissionStatus() // 更新权限状态
    }

    companion object {
        fun start(context: Context) {
            // The screen starts with a plain intent that carries no extras.
            val i = Intent(context, BgRunActivity::class.java)
            context.startActivity(i)
        }
    }
}
