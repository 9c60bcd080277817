/*
 * One provider class per catalogue widget, all sharing this update logic. The info is found
 * through the concrete subclass, and every placed instance gets the same views: the widget's name
 * and its saved or default text. Each update also reports the widget's id once per placed
 * instance.
 */
package com.example.raccoon.dialogwidget.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.config.AppWidgetConfig
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import com.jalnezo.comm.widget.sdk.WidgetInfo
import unnamed.App

/**
 * The provider of each catalogue widget: sends the widget's views to the launcher.
 */
open class CatalogWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // javaClass is the subclass, such as NoteWidget, so each provider finds its own entry.
        val info = AppWidgetCenter.get().getWidgetInfo(javaClass)
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews(context, info))
        // For three placed instances this sends info.widgetId three times, not the three launcher
        // ids.
        App.get().reportSink.reportDesktopWidgetIds(IntArray(appWidgetIds.size) { info.widgetId })
    }

    companion object {
        fun remoteViews(context: Context, info: WidgetInfo): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_layout)
            views.setTextViewText(R.id.widgetTitle, info.name)
            views.setTextViewText(R.id.widgetText, AppWidgetConfig.text(info.type))
            return views
        }
    }
}

class HelloDialogWidget : CatalogWidgetProvider()
class WideDialogWidget : CatalogWidgetProvider()
class DateDialogWidget : CatalogWidgetProvider()
class ClockDialogWidget : CatalogWidgetProvider()
class NoteWidget : CatalogWidgetProvider()
