/*
 * Flattens groups into one row list, with each group's title row followed by its items. groupRows
 * keeps the row index of every title, so positions can be mapped between rows and groups. A
 * two-column grid gives titles the full width and sizes widget rows by their cell width. View type
 * 0 is a title and 1 is any widget cell. Taps on issued widgets, catalogue widgets and a title's
 * "more" each go to their own AdapterListener callback.
 */
package com.example.raccoon.dialogwidget.app.activity.main.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.app.config.WidgetGroupEnum
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.example.raccoon.dialogwidget.databinding.ItemDiscoverGroupTitleBinding
import com.example.raccoon.dialogwidget.databinding.ItemDiscoverWidgetBinding
import com.jalnezo.comm.widget.global.app.bean.IssuedWidget2Bean
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import com.jalnezo.comm.widget.sdk.WidgetInfo
import unnamed.SpaceItemDecoration
import unnamed.WidgetEnumInterface

/**
 * The catalogue list: each group is a title row followed by its widgets.
 */
class DiscoverFragmentAdapter(
    private val activity: Context,
    private val uiContext: Context,
    private val widgetContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A group and its items: catalogue widgets, or issued widgets for the ISSUED group. */
    class GroupBean(private val widgetGroupEnum: WidgetGroupEnum, val items: List<Any>) {
        fun getWidgetGroupEnum() = widgetGroupEnum
    }

    interface AdapterListener {
        fun onPicIssuedWidget(widgetBean: IssuedWidget2Bean)
        fun onPickWidget(widgetEnumInterface: WidgetEnumInterface)
        fun onShowMore(widgetGroupEnum: WidgetGroupEnum)
    }

    /**
     * Null until set; taps before then do nothing.
     */
    private var listener: AdapterListener? = null
    /**
     * The groups last given to initData. rows and groupRows are derived from it and rebuilt only
     * there.
     */
    var data: List<GroupBean> = emptyList()
        private set
    /**
     * GroupBean title rows mixed with their WidgetTypeEnumPlus or IssuedWidget2Bean items, in
     * display order.
     */
    private val rows = ArrayList<Any>()
    /**
     * Ascending, since titles are appended in group order; getGroupPositionForPosition relies on
     * that order.
     */
    private val groupRows = ArrayList<Int>()

    fun setAdapterListener(listener: AdapterListener) {
        this.listener = listener
    }

    /**
     * Both indexes are rebuilt together. For two groups of 2 and 3 items, groupRows becomes [0, 3]
     * and rows holds 7 entries.
     */
    fun initData(list: List<GroupBean>) {
        data = list
        rows.clear()
        groupRows.clear()
        for (group in list) {
            groupRows.add(rows.size)
            rows.add(group)
            rows.addAll(group.items)
        }
        notifyDataSetChanged()
    }

    /** The index of the group that the row at this adapter position belongs to. */
    fun getGroupPositionForPosition(position: Int) = groupRows.indexOfLast { it <= position }.coerceAtLeast(0)

    /** The adapter position of a group's title row; past the last group, the row count. */
    fun getGroupRealPosition(groupIndex: Int) = groupRows.getOrElse(groupIndex) { rows.size }

    fun createLayoutManager() = GridLayoutManager(uiContext, 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The span lookup reads rows at layout time. Titles fill both columns, catalogue
            // widgets follow DiscoverMoreWidgetAdapter.spanSize, and issued widgets take one
            // column.
            override fun getSpanSize(position: Int) = when (val row = rows[position]) {
                is WidgetTypeEnumPlus -> DiscoverMoreWidgetAdapter.spanSize(row)
                is GroupBean -> 2
                else -> 1
            }
        }
    }

    fun createItemDecoration(): RecyclerView.ItemDecoration = SpaceItemDecoration(12)

    override fun getItemCount() = rows.size

    /**
     * Must agree with onCreateViewHolder: 0 inflates a title and anything else a widget cell.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is GroupBean) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == 0) {
            TitleViewHolder(ItemDiscoverGroupTitleBinding.inflate(inflater, parent, false))
        } else {
            DiscoverMoreWidgetAdapter.WidgetViewHolder(ItemDiscoverWidgetBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is TitleViewHolder && row is GroupBean) {
            val group = row.getWidgetGroupEnum()
            holder.binding.title.text = group.title
            // The issued group has no "more" sheet, so its link is hidden. The listener is still
            // set, which is harmless on a gone view.
            holder.binding.more.visibility = if (group == WidgetGroupEnum.ISSUED) View.GONE else View.VISIBLE
            holder.binding.more.setOnClickListener { listener?.onShowMore(group) }
        } else if (holder is DiscoverMoreWidgetAdapter.WidgetViewHolder) {
            if (row is IssuedWidget2Bean) {
                // Issued rows hold only an id, so the info may be null. In that case the cell
                // shows the title with an empty preview.
                val info = AppWidgetCenter.get().getWidgetInfoByWidgetId(row.widgetId)
                holder.bind(info, row.title, widgetContext) { listener?.onPicIssuedWidget(row) }
            } else if (row is WidgetTypeEnumPlus) {
                // Catalogue rows build their info straight from the enum entry, without a lookup.
                holder.bind(WidgetInfo(row), row.title, widgetContext) { listener?.onPickWidget(row) }
            }
        }
    }

    class TitleViewHolder(val binding: ItemDiscoverGroupTitleBinding) : RecyclerView.ViewHolder(binding.root)
}
