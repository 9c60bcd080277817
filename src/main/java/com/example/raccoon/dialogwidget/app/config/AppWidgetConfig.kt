/*
 * Stores each widget's text under "text_" plus its widgetId in one key-value store.
 */
package com.example.raccoon.dialogwidget.app.config

import unnamed.KeyValueStore

/**
 * The widgets' settings made on the design screen: the text each widget shows.
 */
object AppWidgetConfig {
    private val store = KeyValueStore("app_widget_config")

    /**
     * Falls back to the catalogue's default text until a text is saved. reset returns every widget
     * to its default.
     */
    fun text(type: WidgetTypeEnumPlus): String = store.getString("text_${type.widgetId}", null) ?: type.text

    fun setText(type: WidgetTypeEnumPlus, text: String) = store.putString("text_${type.widgetId}", text)

    fun reset() = store.clear()
}
