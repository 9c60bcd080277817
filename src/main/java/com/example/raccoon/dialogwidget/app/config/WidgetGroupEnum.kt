/*
 * Declaration order sets the order of catalogue groups on Discover.
 */
package com.example.raccoon.dialogwidget.app.config

enum class WidgetGroupEnum(val title: String) {
    /** Widgets of the remote config. */
    ISSUED("活动推荐"),
    DIALOG("对话框"),
    TIME("时间"),
    TOOL("工具")
}
