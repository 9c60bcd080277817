/*
 * Reruns the search on every text change, building a fresh DiscoverMoreWidgetAdapter and layout
 * manager over the matching catalogue entries. The keyboard's search key only reports the query
 * and does not change the results. Picking a result finds the widget's info from its provider
 * class and opens WidgetDesignActivity with its id.
 */
package com.example.raccoon.dialogwidget.app.activity.search

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import com.example.raccoon.dialogwidget.app.activity.design.WidgetDesignActivity
import com.example.raccoon.dialogwidget.app.activity.main.discover.DiscoverMoreWidgetAdapter
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.example.raccoon.dialogwidget.databinding.ActivitySearchBinding
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import unnamed.App
import unnamed.WidgetEnumInterface

/**
 * Filters the catalogue by name as the user types; a result opens the design screen.
 */
class SearchActivity : BaseAppActivity<ActivitySearchBinding>(), DiscoverMoreWidgetAdapter.AdapterListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.backImg.setOnClickListener { finishAfterTransition() }
        vb.searchBox.doAfterTextChanged { search(it.toString().trim()) }
        vb.searchBox.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                App.get().reportSink.reportSearchWidgetName(v.text.toString().trim())
            }
            // Returning false leaves the editor action to its default handling.
            false
        }
        // An empty query matches nothing, so the screen starts with an empty list rather than the
        // whole catalogue.
        search("")
    }

    private fun search(name: String) {
        // Case-insensitive substring match on the title; "clock" would match "Clock".
        val data = WidgetTypeEnumPlus.values()
            .filter { name.isNotEmpty() && it.title.contains(name, true) }
            .map { DiscoverMoreWidgetAdapter.WidgetPreviewBean(it) }
        val adapter = DiscoverMoreWidgetAdapter(this, uiContext, widgetContext, data)
        adapter.setAdapterListener(this)
        vb.recyclerView.layoutManager = adapter.createLayoutManager()
        vb.recyclerView.adapter = adapter
    }

    override fun onPickWidget(widgetEnumInterface: WidgetEnumInterface) {
        val info = AppWidgetCenter.get().getWidgetInfo(widgetEnumInterface.widgetClass)
        startActivity(Intent(this, WidgetDesignActivity::class.java).putExtra("_widgetId", info.widgetId))
    }
}
