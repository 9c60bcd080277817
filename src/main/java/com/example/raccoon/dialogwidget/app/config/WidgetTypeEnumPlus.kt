/*
 * Each entry names its provider class; SearchActivity passes that class to AppWidgetCenter to find
 * the widget's info. cellWidth decides the grid span on Discover and in search. widgetId keys the
 * stored text in AppWidgetConfig. group decides where getAll places the entry. minSdk and
 * cellHeight travel with the entry for code that builds WidgetInfo from it.
 */
package com.example.raccoon.dialogwidget.app.config

import android.appwidget.AppWidgetProvider
import com.example.raccoon.dialogwidget.app.widget.ClockDialogWidget
import com.example.raccoon.dialogwidget.app.widget.DateDialogWidget
import com.example.raccoon.dialogwidget.app.widget.HelloDialogWidget
import com.example.raccoon.dialogwidget.app.widget.NoteWidget
import com.example.raccoon.dialogwidget.app.widget.WideDialogWidget
import unnamed.WidgetEnumInterface

/**
 * The catalogue: each widget's id, name, group, provider, cell size, lowest SDK and text.
 */
enum class WidgetTypeEnumPlus(
    val widgetId: Int,
    val title: String,
    val group: WidgetGroupEnum,
    override val widgetClass: Class<out AppWidgetProvider>,
    val cellWidth: Int,
    val cellHeight: Int,
    val minSdk: Int,
    val text: String
) : WidgetEnumInterface {
    HELLO(1001, "问候对话框", WidgetGroupEnum.DIALOG, HelloDialogWidget::class.java, 2, 2, 21, "今天也要开心哦"),
    WIDE(1002, "长条对话框", WidgetGroupEnum.DIALOG, WideDialogWidget::class.java, 4, 2, 21, "早安，记得吃早餐～"),
    DATE(2001, "日期对话框", WidgetGroupEnum.TIME, DateDialogWidget::class.java, 2, 2, 21, "今天是个好日子"),
    CLOCK(2002, "大时钟对话框", WidgetGroupEnum.TIME, ClockDialogWidget::class.java, 4, 4, 36, "现在几点啦"),
    NOTE(3001, "便签", WidgetGroupEnum.TOOL, NoteWidget::class.java, 4, 2, 21, "记得买牛奶");

    companion object {
        /**
         * Keeps declaration order, so DIALOG lists HELLO before WIDE.
         */
        fun getAll(group: WidgetGroupEnum) = values().filter { it.group == group }
    }
}
