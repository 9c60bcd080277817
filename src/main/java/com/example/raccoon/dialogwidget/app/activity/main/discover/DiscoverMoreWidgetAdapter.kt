/*
 * Lists a fixed set of catalogue entries in a two-column grid and reports taps through
 * AdapterListener. WidgetViewHolder and spanSize are shared with DiscoverFragmentAdapter, so both
 * lists size and draw cells the same way. The data is given once at construction; SearchActivity
 * builds a new adapter for every query.
 */
package com.example.raccoon.dialogwidget.app.activity.main.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.example.raccoon.dialogwidget.databinding.ItemDiscoverWidgetBinding
import com.jalnezo.comm.widget.sdk.WidgetData
import com.jalnezo.comm.widget.sdk.WidgetInfo
import unnamed.SpaceItemDecoration
import unnamed.WidgetEnumInterface

/**
 * The widgets of one group, in the "more" sheet (and the search results).
 */
class DiscoverMoreWidgetAdapter(
    private val activity: Context,
    private val modifyContext: Context,
    private val widgetContext: Context,
    private val data: List<WidgetPreviewBean>
) : RecyclerView.Adapter<DiscoverMoreWidgetAdapter.WidgetViewHolder>() {

    class WidgetPreviewBean(val enumPlus: WidgetTypeEnumPlus)

    interface AdapterListener {
        fun onPickWidget(widgetEnumInterface: WidgetEnumInterface)
    }

    /**
     * Null until set; taps before then are ignored.
     */
    private var listener: AdapterListener? = null

    fun setAdapterListener(listener: AdapterListener) {
        this.listener = listener
    }

    fun createLayoutManager() = GridLayoutManager(modifyContext, 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // For example WIDE, four cells wide, spans both columns, while HELLO, two wide, takes
            // one.
            override fun getSpanSize(position: Int) = spanSize(data[position].enumPlus)
        }
    }

    fun createItemDecoration(): RecyclerView.ItemDecoration = SpaceItemDecoration(12)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WidgetViewHolder(ItemDiscoverWidgetBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        val enumPlus = data[position].enumPlus
        holder.bind(WidgetInfo(enumPlus), enumPlus.title, widgetContext) { listener?.onPickWidget(enumPlus) }
    }

    /** A widget cell: its live preview and name. */
    class WidgetViewHolder(val binding: ItemDiscoverWidgetBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(info: WidgetInfo?, name: String?, widgetContext: Context, onClick: () -> Unit) {
            binding.widgetName.text = name
            // Holders are reused, so the previous preview is removed before a new one is added.
            // With null info the preview stays empty.
            binding.widgetViewer.removeAllViews()
            info?.let { binding.widgetViewer.setWidget(WidgetData(it), widgetContext) }
            binding.root.setOnClickListener { onClick() }
        }
    }

    companion object {
        /** Widgets wider than two cells take the whole row of two columns. */
        fun spanSize(type: WidgetTypeEnumPlus) = if (type.cellWidth > 2) 2 else 1
    }
}
