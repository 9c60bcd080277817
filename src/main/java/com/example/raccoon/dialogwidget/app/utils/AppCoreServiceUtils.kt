/*
 * Checks whether AppCoreService appears among the running services the system reports, and asks
 * AppWidgetCenter to launch it when it does not. ensureAppCoreServiceRunning combines the two
 * steps: the check runs first, and the launch happens only after a negative answer. Any exception
 * in either step is logged and returned as false instead of being thrown.
 */
package com.example.raccoon.dialogwidget.app.utils

import android.app.ActivityManager
import android.content.Context
import android.util.Log

import com.example.raccoon.dialogwidget.app.AppCoreService
import com.jalnezo.comm.widget.sdk.AppWidgetCenter

import unnamed.AppLogger

/**
 * CoreService 状态检查和启动工具类
 */
object AppCoreServiceUtils {
    private const val TAG = "AppCoreServiceUtils"

    /**
     * 检查 CoreService 是否正在运行
     */
    fun isAppCoreServiceRunning(context: Context): Boolean {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Integer.MAX_VALUE asks for every running service the system will report, so no list
            // limit cuts the match below short.
            val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)

            val isRunning = runningServices.any { 
                // Compares fully qualified class names, so only this exact class counts as a
                // match.
                AppCoreService::class.java.name == it.service.className 
            }
            
            AppLogger.log(Log.DEBUG, TAG, if (isRunning) "AppCoreService is running" else "AppCoreService is not running")
            return isRunning
        } catch (e: Exception) {
            AppLogger.log(Log.ERROR, TAG, "Error checking service status: ${e.message}")
            return false
        }
    }

    /**
     * 启动 CoreService
     */
    fun startAppCoreService(context: Context): Boolean {
        // True means only that launchCoreService returned without throwing; it does not confirm
        // that the service is running afterwards.
        return try {
            AppWidgetCenter.get().launchCoreService(context)

            AppLogger.log(Log.DEBUG, TAG, "AppCoreService started successfully")
            true
        } catch (e: Exception) {
            AppLogger.log(Log.ERROR, TAG, "Failed to start AppCoreService: ${e.message}")
            false
        }
    }

    /**
     * 确保 CoreService 运行
     * 如果未运行，则启动服务
     * @return 是否服务正在运行（包括刚启动的情况）
     */
    fun ensureAppCoreServiceRunning(context: Context): Boolean {
        return if (isAppCoreServiceRunning(context)) {
            AppLogger.log(Log.DEBUG, TAG, "AppCoreService already running")
            true
        } else {
            AppLogger.log(Log.DEBUG, TAG, "AppCoreService not running, attempting to start")
            // The result here is the outcome of the launch attempt, not a fresh running check.
            startAppCoreService(context)
        }
    }
}
