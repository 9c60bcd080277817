/*
 * Implements ReportSink by passing crash logs to UMCrash and sending every other report to
 * MobclickAgent as a named event, with App.get() as the context.
 */
package com.example.raccoon.dialogwidget.app.utils

import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash

import unnamed.App
import unnamed.ReportSink

class ReportTool : ReportSink {
    override fun generateCustomLog(e: Throwable?, type: String?) {
        UMCrash.generateCustomLog(e, type)
    }

    override fun bootPurchaseResult(result: Boolean) {
        // The boolean is sent as a Chinese success or failure label, not as true or false.
        MobclickAgent.onEvent(App.get(), "boot_purchase_result", if (result) "成功" else "失败")
    }

    override fun reportFavoriteWidgetId(widgetId: Int) {
        MobclickAgent.onEvent(App.get(), "favorite_widget_type_v2", widgetId.toString())
    }

    override fun reportSearchWidgetName(name: String?) {
        MobclickAgent.onEvent(App.get(), "search_widget_name_v1", name)
    }

    override fun reportDesktopWidgetIds(widgetIds: IntArray) {
        // Sends one event for each id, so an empty array reports nothing.
        widgetIds.forEach { id ->
            MobclickAgent.onEvent(App.get(), "desktop_widget_type_v3", id.toString())
        }
    }

    override fun reportAddWidgetFail(info: String?) {
        MobclickAgent.onEvent(App.get(), "add_widget_fail_v1", info)
    }
}
