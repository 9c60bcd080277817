/*
 * The widget id comes in the "_widgetId" extra, which the favorites page and search both set. The
 * editable text is read from and written to AppWidgetConfig, keyed by the widget's type, which is
 * the same store CatalogWidgetProvider reads when it builds the launcher views. RESULT_OK is set
 * only on confirm; back just closes.
 */
package com.example.raccoon.dialogwidget.app.activity.design

import android.os.Bundle
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.activity.main.favorite.FavoriteFragment
import com.example.raccoon.dialogwidget.app.config.AppWidgetConfig
import com.example.raccoon.dialogwidget.databinding.ActivityWidgetDesignBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import com.jalnezo.comm.widget.sdk.WidgetData

/**
 * Shows the widget of `_widgetId` with its text; confirm saves it, adds it to the favorites and
 * asks the launcher to pin it.
 */
class WidgetDesignActivity : BaseAppActivity<ActivityWidgetDesignBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0. If no widget has the id, the screen toasts and closes before
        // any view is filled.
        val info = AppWidgetCenter.get().getWidgetInfoByWidgetId(intent.getIntExtra("_widgetId", 0))
        if (info == null) {
            toast(R.string.widget_not_found)
            finish()
            return
        }
        val widget = WidgetData(info)
        vb.widgetName.text = info.name
        vb.widgetText.setText(AppWidgetConfig.text(info.type))
        vb.widgetViewer.setWidget(widget, widgetContext)
        vb.backImg.setOnClickListener { finish() }
        vb.confirmBtn.setOnClickListener {
            // The text is saved before the pin request, so views that CatalogWidgetProvider builds
            // afterwards show the new text.
            AppWidgetConfig.setText(info.type, vb.widgetText.text.toString())
            FavoriteFragment.addFavorite(info.widgetId)
            AppWidgetCenter.get().requestPin(this, info)
            setResult(RESULT_OK)
            finish()
        }
    }
}
