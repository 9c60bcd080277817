/*
 * Robolectric tests of the Discover tab, each starting from a freshly launched main activity. They
 * drive the real views: tab selection and list scrolling, the category popup, the more sheet,
 * picking a widget into the design screen, pinning and the install tip, search, and the logo long
 * press. Intents are read from the shadow activity, which hands them out one at a time, so a null
 * after a read means nothing else was started.
 */
package com.example.raccoon.dialogwidget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import com.example.raccoon.dialogwidget.app.activity.design.WidgetDesignActivity
import com.example.raccoon.dialogwidget.app.activity.main.MainActivity
import com.example.raccoon.dialogwidget.app.activity.main.discover.DiscoverFragment
import com.example.raccoon.dialogwidget.app.activity.main.favorite.FavoriteFragment
import com.example.raccoon.dialogwidget.app.activity.search.SearchActivity
import com.example.raccoon.dialogwidget.app.activity.test.TestActivity
import com.example.raccoon.dialogwidget.databinding.ActivitySearchBinding
import com.example.raccoon.dialogwidget.databinding.ActivityWidgetDesignBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.umeng.analytics.MobclickAgent
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.AppPreferences

/** D1 to D9: the Discover tab, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    private lateinit var activity: MainActivity
    private lateinit var discover: DiscoverFragment
    /**
     * Views are read through getters each time, so they follow whatever binding the fragment holds
     * at that moment.
     */
    private val list get() = discover.vb.recyclerView
    private val firstRow get() = (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
    private val selectedTab get() = discover.vb.tabLayout.selectedTabPosition

    @Before
    fun start() {
        activity = startApp().get()
        // The Discover fragment is expected to be the first fragment the main activity adds.
        discover = activity.supportFragmentManager.fragments[0] as DiscoverFragment
    }

    /**
     * Advances the main looper's clock by one second and runs what is due, so delayed scrolls and
     * tab syncs finish before the asserts.
     */
    private fun settle() = ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)

    private fun selectTab(i: Int) {
        discover.vb.tabLayout.getTabAt(i)!!.select()
        settle()
    }

    /** Taps the clickable view (a widget cell, a button) that shows this text. */
    private fun tap(text: String, root: View = list) {
        var view = root.withText(text)!!
        // Climbs from the text view to the nearest ancestor with a click listener, since the cell
        // handles the tap and its label does not.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun designIntent(): Intent = shadowOf(activity).nextStartedActivityForResult.intent

    @Test
    fun tabsAndListFollowEachOther() {
        // issued widgets, then 对话框, 时间, 工具
        assertEquals(4, discover.vb.tabLayout.tabCount)
        selectTab(2)
        // Selecting tab 2 scrolls its section to the top, and that section starts at adapter
        // position 6.
        assertEquals(6, firstRow)
        (list.layoutManager as GridLayoutManager).scrollToPositionWithOffset(4, 0)
        settle()
        // Scrolling back to position 4 selects tab 1, so the tab follows the list as well as the
        // list following the tab.
        assertEquals(1, selectedTab)
        // D8: the logo and re-selecting the Discover tab go back to the top
        discover.vb.logo.performClick()
        settle()
        assertEquals(0, firstRow)
        selectTab(3)
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mainTabs).getTabAt(0)!!.select()
        settle()
        assertEquals(0, firstRow)
    }

    @Test
    fun allCategoriesPopupSelectsTheTappedTitle() {
        discover.vb.moreBtn.performClick()
        val popup = shadowOf(app()).latestPopupWindow
        val words: ChipGroup = popup.contentView.findViewById(R.id.wordPool)
        // The chip of the current tab, 0, is checked, and the chip at index 2 is not.
        assertTrue((words.getChildAt(0) as Chip).isChecked)
        assertFalse((words.getChildAt(2) as Chip).isChecked)
        tap("时间", words)
        // Tapping a word both closes the popup and selects that category's tab.
        assertFalse(popup.isShowing)
        assertEquals(2, selectedTab)
    }

    @Test
    fun pickingAWidgetOpensTheDesignScreenUnlessDisabledOrTooNew() {
        selectTab(1)
        tap("问候对话框")
        assertEquals(1001, designIntent().getIntExtra("_widgetId", 0))
        selectTab(3)
        tap("便签")
        assertEquals(str(R.string.discover_fragment_widget_disable_tips), toast())
        selectTab(2)
        tap("大时钟对话框")
        assertEquals(str(R.string.discover_fragment_widget_mini_sdk_unsupport_toast), toast())
        // Once the first design intent was taken, neither the disabled widget nor the too-new one
        // started anything.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun issuedWidgetsOpenTheDesignScreenOrAskForAnUpdate() {
        tap("夏日日期")
        assertEquals(2001, designIntent().getIntExtra("_widgetId", 0))
        tap("夏日限定对话框")
        // The issued widget asks for an update, and the check button here finds the latest version
        // already installed.
        clickText(str(R.string.check_update))
        assertEquals(str(R.string.is_the_latest_version), toast())
    }

    @Test
    fun moreSheetShowsTheGroupsEnabledWidgets() {
        selectTab(1)
        tap("更多 >")
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val height = app().resources.displayMetrics.heightPixels
        // The sheet peeks at three quarters of the screen: a height of 2000 gives 2000 - 500 =
        // 1500.
        assertEquals(height - height / 4, sheet.behavior.peekHeight)
        assertNotNull(dialogRoot().withText("长条对话框"))
        tap("问候对话框", dialogRoot())
        assertEquals(1001, designIntent().getIntExtra("_widgetId", 0))
        selectTab(3)
        tap("更多 >")
        // The disabled widget of tab 3 is left out of its group's sheet.
        assertNull(dialogRoot().withText("便签"))
    }

    private fun designedAgain() {
        tap("长条对话框")
        // Feeds RESULT_OK back for the design intent, as if the design screen had confirmed.
        shadowOf(activity).receiveResult(designIntent(), Activity.RESULT_OK, null)
        idle()
    }

    @Test
    fun designConfirmSavesPinsAndShowsTheInstallTipUntilTurnedOff() {
        // Pinning must be supported, or requestPin would show a toast and the toast check below
        // would fail.
        shadowOf(android.appwidget.AppWidgetManager.getInstance(app())).setRequestPinAppWidgetSupported(true)
        selectTab(1)
        tap("长条对话框")
        val intent = designIntent()
        val design = Robolectric.buildActivity(WidgetDesignActivity::class.java, intent).setup().get()
        val vb = design.vb as ActivityWidgetDesignBinding
        vb.widgetText.setText("晚安")
        vb.confirmBtn.performClick()
        assertTrue(design.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(design).resultCode)
        assertEquals(listOf(1002), FavoriteFragment.favorites())
        assertNull(toast())
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        idle()
        clickText(str(R.string.close))
        val closed = dialogRoot()
        designedAgain()
        // Closing the tip hides only that one: the next design shows a new tip dialog.
        assertTrue(closed !== dialogRoot())
        clickText("不再提示")
        assertFalse(AppPreferences.prefs.getBoolean("tip_install_widget", true))
        val last = dialogRoot()
        designedAgain()
        // After the tip is turned off, designing again shows no new dialog, so the latest dialog
        // is still the earlier one.
        assertTrue(last === dialogRoot())
    }

    @Test
    fun searchFiltersByNameAndReportsTheSearch() {
        discover.vb.searchBox.performClick()
        val intent = nextStarted()!!
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val vb = search.vb as ActivitySearchBinding
        vb.searchBox.setText("不存在")
        idle()
        assertEquals(0, vb.recyclerView.adapter!!.itemCount)
        vb.searchBox.setText("对话框")
        settle()
        assertEquals(4, vb.recyclerView.adapter!!.itemCount)
        vb.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Pressing search reports the typed text as the event value.
        assertEquals("对话框", MobclickAgent.events.last { it.id == "search_widget_name_v1" }.value)
        tap("问候对话框", vb.recyclerView)
        // From search the design screen is started without asking for a result, unlike from
        // Discover.
        assertEquals(1001, shadowOf(search).nextStartedActivity.getIntExtra("_widgetId", 0))
    }

    @Test
    fun longPressOnTheLogoOpensTheTestScreen() {
        discover.vb.logo.performLongClick()
        val intent = nextStarted()!!
        assertEquals(TestActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(TestActivity::class.java, intent).setup()
    }
}
