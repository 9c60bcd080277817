/*
 * Adds a live preview of every catalogue entry to one container, in enum order. Each is rendered
 * with the application context, as widgets are on the launcher, so all of them can be checked on
 * one screen.
 */
package com.example.raccoon.dialogwidget.app.activity.test

import android.os.Bundle
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.example.raccoon.dialogwidget.databinding.ActivityTestBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import com.jalnezo.comm.widget.sdk.WidgetData
import com.jalnezo.comm.widget.sdk.WidgetInfo
import unnamed.WidgetViewer

class TestActivity : BaseAppActivity<ActivityTestBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        for (type in WidgetTypeEnumPlus.values()) {
            val viewer = WidgetViewer(this)
            viewer.setWidget(WidgetData(WidgetInfo(type)), widgetContext)
            vb.container.addView(viewer)
        }
    }
}
