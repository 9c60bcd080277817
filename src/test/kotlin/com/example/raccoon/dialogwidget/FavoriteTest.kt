/*
 * Adds three favorites by widget id, opens the Favorites tab and reads the list through its view
 * holders. It then checks each row's name, the aspect of its shape drawable and its analytics
 * report. Finally it exercises a row's click, install and long-press remove, and confirms that the
 * trailing item switches back to the first tab.
 */
package com.example.raccoon.dialogwidget

import com.example.raccoon.dialogwidget.app.activity.main.favorite.FavoriteFragment
import com.example.raccoon.dialogwidget.app.activity.main.favorite.FavoriteFragmentAdapter.WidgetViewHolder
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** F1: the Favorites tab over the saved widgets. */
@RunWith(RobolectricTestRunner::class)
class FavoriteTest {
    @Test
    fun listsSavedWidgetsWithTheirActions() {
        // Added in the order 2002, 1001, 1002; the rows come back newest first, so row 0 is 1002
        // and row 2 is 2002.
        for (id in listOf(2002, 1001, 1002)) FavoriteFragment.addFavorite(id)
        val activity = startApp().get()
        val tabs = activity.findViewById<TabLayout>(R.id.mainTabs)
        tabs.getTabAt(1)!!.select()
        idle()
        val list = (activity.supportFragmentManager.fragments[1] as FavoriteFragment).vb.recyclerView
        fun row(i: Int) = (list.findViewHolderForAdapterPosition(i) as WidgetViewHolder).binding
        // There are four items for three favorites: the fourth position is the extra item that is
        // clicked at the end.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("长条对话框", row(0).widgetName.text)
        // shapes by cell size: 4x2 is wide, 2x2 and 4x4 are square
        assertEquals(listOf(2, 1, 1), (0..2).map { row(it).shape.drawable.run { intrinsicWidth / intrinsicHeight } })
        // last{} throws when nothing matches, so this really checks that row 0's type was
        // reported; comparing the value only restates the filter.
        assertEquals("1002", MobclickAgent.events.last { it.id == "favorite_widget_type_v2" && it.value == "1002" }.value)
        row(1).clickLayout.performClick()
        // The started screen gets the widget id as the _widgetId extra; 0 comes back only if the
        // extra is absent.
        assertEquals(1001, nextStarted()!!.getIntExtra("_widgetId", 0))
        // install: this launcher can't pin, so the user is told and it is reported
        row(1).installTv.performClick()
        assertEquals(str(R.string.pin_widget_unsupported), toast())
        // The install report carries row 1's widget name rather than its id.
        assertEquals("问候对话框", MobclickAgent.events.last().value)
        row(0).clickLayout.performLongClick()
        clickText(str(R.string.remove))
        // Removing row 0 (id 1002) leaves the other two in display order, newest first.
        assertEquals(listOf(1001, 2002), FavoriteFragment.favorites())
        assertEquals(3, list.adapter!!.itemCount)
        // Lays the list out again, so position 2 has a view holder after the removal.
        idle()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(0, tabs.selectedTabPosition)
    }
}
