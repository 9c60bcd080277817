/*
 * Shows a list of items as widget cards followed by an "add more" entry, choosing the row layout
 * from each item's viewType. Item kinds are WidgetViewBean (type 0) and AddMoreBean (type 1), and
 * onCreateViewHolder turns that type into the matching holder. onBindViewHolder wires the widget
 * card's taps to the caller's callbacks and picks a background shape from the widget's cell size.
 * It then hands the holder to onBindItemVH for any further binding. The adapter reads the given
 * list on every count and bind, so changes to it need RecyclerView notify calls to show.
 */
package com.example.raccoon.dialogwidget.app.activity.main.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.databinding.FragmentMainFavoriteItemAddMoreBinding
import com.example.raccoon.dialogwidget.databinding.ItemFavoriteWidgetLayoutBinding
import com.jalnezo.comm.widget.sdk.WidgetData
import unnamed.BindItemCallback
import unnamed.ClickCallback

class FavoriteFragmentAdapter(
    private val mContext: Context,
    private val data: List<ItemBean>,
    private val onBindItemVH: BindItemCallback<WidgetData, WidgetViewHolder>,
    private val onClick: ClickCallback<WidgetData>,
    private val onLongClick: ClickCallback<WidgetData>,
    private val onClickReqPinAppWidget: ClickCallback<WidgetData>,
    private val onAddMoreClick: ClickCallback<Void>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The type comes from the item itself, 0 for WidgetViewBean and 1 for AddMoreBean, and
     * onCreateViewHolder depends on exactly this mapping.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WidgetViewHolder) {
            val item: ItemBean = data[position]
            // The cast holds because only WidgetViewBean reports type 0, and only type 0 creates a
            // WidgetViewHolder.
            val bean: WidgetData = (item as WidgetViewBean).widgetData

            holder.binding.widgetName.setText(
                bean.info.name
            )

            holder.binding.installTv.setOnClickListener { _ ->
                onClickReqPinAppWidget.call(
                    bean
                )
            }

            holder.binding.clickLayout.setOnClickListener { _ ->
                // 点击事件外部处理
                onClick.call(
                    bean
                )
            }

            holder.binding.clickLayout.setOnLongClickListener {
                onLongClick.call(
                    bean
                )
                // Returning true consumes the long press, so the click listener on the same layout
                // does not also fire.
                true
            }


            val cellW: Int = bean.info.cellWidth
            val cellH: Int = bean.info.cellHeight
            // A 4x4 widget uses the 2x2 shape. Any other widget wider than two cells, such as 4x2
            // or 3x3, uses the 4x2 shape, and widths of 1 or 2 use the 2x2 shape.
            val shapeResId: Int = if (cellW == 4 && cellH == 4) {
                R.drawable.drawable_widget_shape_2x2
            } else {
                if (cellW > 2) {
                    R.drawable.drawable_widget_shape_4x2
                } else {
                    R.drawable.drawable_widget_shape_2x2
                }
            }
            holder.binding.shape.setImageResource(shapeResId)
            holder.binding.widgetViewer.setWidget(bean)
            // The caller's hook runs last, so it can override the name, listeners or shape set
            // above.
            onBindItemVH.onBind(bean, holder)
        } else if (holder is AddMoreViewHolder) {
            // The callback is typed on Void and carries no item, so null is the only value passed.
            holder.binding.wrapMore.setOnClickListener { _ ->
                onAddMoreClick.call(
                    null
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than 0 produces the add-more holder. Both layouts are inflated
        // without a parent, so their root layout attributes are not applied.
        return if (viewType == 0) {
            WidgetViewHolder(
                ItemFavoriteWidgetLayoutBinding.inflate(
                    LayoutInflater.from(mContext)
                )
            )
        } else {
            AddMoreViewHolder(
                FragmentMainFavoriteItemAddMoreBinding.inflate(
                    LayoutInflater.from(mContext)
                )
            )
        }
    }

    class WidgetViewHolder(var binding: ItemFavoriteWidgetLayoutBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    class AddMoreViewHolder(var binding: FragmentMainFavoriteItemAddMoreBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    /**
     * Each list entry carries its own view type, so one list can hold both widget rows and the
     * add-more row.
     */
    abstract class ItemBean {
        abstract val viewType: Int
    }

    class WidgetViewBean(val widgetData: WidgetData) :
        ItemBean() {
        override val viewType: Int
            get() = 0
    }

    class AddMoreBean : ItemBean() {
        override val viewType: Int
            get() = 1
    }
}
