/*
 * Custom views for the widget catalogue screens. WidgetViewer renders a widget's RemoteViews, by
 * default with the previewContext of an enclosing WidgetRecyclerView, so a list can render its
 * previews with a context other than its own. WordPoolView rebuilds its chips from a word list and
 * reports clicks by word.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.app.widget.CatalogWidgetProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalnezo.comm.widget.sdk.WidgetData

/**
 * A list of widget previews, rendered with the activity's ui context.
 */
class WidgetRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var previewContext: Context = context
        private set

    fun setUiContext(uiContext: Context) {
        previewContext = uiContext
    }
}

class DiscoverStickyHead @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var modifyContext: Context = context
        private set

    fun setModifyContext(ctx: Context) {
        modifyContext = ctx
    }
}

/**
 * One chip a word; the selected ones are checked.
 */
class WordPoolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ChipGroup(context, attrs) {
    private var listener: ((String) -> Unit)? = null

    fun setOnWordClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /**
     * Every call drops the old chips; a word is checked only if it appears in selected, and
     * duplicate words give duplicate chips.
     */
    fun setWords(selected: Set<String?>, vararg words: String) {
        removeAllViews()
        for (word in words) {
            val chip = Chip(context)
            chip.text = word
            chip.isCheckable = true
            chip.isChecked = word in selected
            // The listener is read at click time, so one set after setWords still receives clicks.
            chip.setOnClickListener { listener?.invoke(word) }
            addView(chip)
        }
    }
}

/**
 * Shows a widget's live preview: the RemoteViews its provider sends to the launcher.
 */
class WidgetViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The default is evaluated at call time, so a viewer that is not yet inside a
     * WidgetRecyclerView falls back to its own context.
     */
    fun setWidget(widget: WidgetData, widgetContext: Context = (parent as? WidgetRecyclerView)?.previewContext ?: context) {
        removeAllViews()
        // apply inflates with this as parent but does not attach; removeAllViews above keeps one
        // preview at a time.
        addView(CatalogWidgetProvider.remoteViews(widgetContext, widget.info).apply(widgetContext, this))
    }
}

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The same gap goes on all four sides, so neighbours sit two gaps apart: a space of 8
        // gives 16 between items and 8 at the edges.
        outRect.set(space, space, space, space)
    }
}
