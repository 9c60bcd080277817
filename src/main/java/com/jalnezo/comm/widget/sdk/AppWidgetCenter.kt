/*
 * Maps the entries of the app's widget catalogue to WidgetInfo and offers app-wide operations on
 * them through the single AppWidgetCenter instance: lookup by provider class or by widget id,
 * starting the core foreground service, and asking the launcher to pin a widget. WidgetInfo reads
 * everything from its catalogue entry except isEnabled, which asks the package manager each time
 * it is read.
 */
package com.jalnezo.comm.widget.sdk

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.AppCoreService
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.xxxlin.core.utils.ToastUtils
import unnamed.App

/**
 * What the app knows of one widget of its catalogue.
 */
class WidgetInfo(val type: WidgetTypeEnumPlus) {
    val widgetId get() = type.widgetId
    val name get() = type.title
    val minSdk get() = type.minSdk
    val cellWidth get() = type.cellWidth
    val cellHeight get() = type.cellHeight

    /** The provider component's enabled state: its manifest value unless changed since. */
    val isEnabled: Boolean
        get() {
            val pm = App.get().packageManager
            val component = ComponentName(App.get(), type.widgetClass)
            // Only an explicit enable counts as true; for DEFAULT the manifest is read with
            // MATCH_DISABLED_COMPONENTS, so a receiver declared disabled is still found and
            // reports false; any disabled state gives false.
            return when (pm.getComponentEnabledSetting(component)) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ->
                    pm.getReceiverInfo(component, PackageManager.MATCH_DISABLED_COMPONENTS).enabled
                else -> false
            }
        }
}

class WidgetData(val info: WidgetInfo)

class AppWidgetCenter private constructor() {
    /**
     * Throws NoSuchElementException when no catalogue entry has this provider class, unlike the
     * nullable lookup by id below.
     */
    fun getWidgetInfo(widgetClass: Class<*>) = WidgetInfo(WidgetTypeEnumPlus.values().first { it.widgetClass == widgetClass })

    fun getWidgetInfoByWidgetId(widgetId: Int): WidgetInfo? =
        WidgetTypeEnumPlus.values().firstOrNull { it.widgetId == widgetId }?.let { WidgetInfo(it) }

    fun launchCoreService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, AppCoreService::class.java))
    }

    /**
     * Asks the launcher to pin the widget; when it can't, tells the user and reports it.
     */
    fun requestPin(context: Context, info: WidgetInfo): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        // Short-circuits, so requestPinAppWidget is never called on launchers without pin support;
        // true means the request was sent, not that the user placed the widget.
        val pinned = manager.isRequestPinAppWidgetSupported &&
            manager.requestPinAppWidget(ComponentName(context, info.type.widgetClass), null, null)
        if (!pinned) {
            ToastUtils.show(R.string.pin_widget_unsupported)
            App.get().reportSink.reportAddWidgetFail(info.name)
        }
        return pinned
    }

    companion object {
        private val center = AppWidgetCenter()

        fun get() = center
    }
}
