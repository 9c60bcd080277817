/*
 * Shows the discover page: a grid of widget groups in a RecyclerView, kept in step with a row of
 * tabs, one tab per group. Group data arrives through the fragment view model's listData. Each
 * update rebuilds the tabs and hands the groups to DiscoverFragmentAdapter. Picking a tab scrolls
 * the grid to that group, and scrolling the grid selects the tab of the first visible group. While
 * one side drives the other, the tab listener is detached so neither loops back. Picking a widget
 * checks that it is enabled and that the device SDK is high enough, then opens
 * WidgetDesignActivity for a result; on success an install tip may follow.
 */
package com.example.raccoon.dialogwidget.app.activity.main.discover

import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.activity.design.WidgetDesignActivity
import com.example.raccoon.dialogwidget.app.activity.main.IBackTop
import com.example.raccoon.dialogwidget.app.activity.search.SearchActivity
import com.example.raccoon.dialogwidget.app.activity.test.TestActivity
import com.example.raccoon.dialogwidget.app.config.WidgetGroupEnum
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.example.raccoon.dialogwidget.app.viewmodel.AppViewModel
import com.example.raccoon.dialogwidget.databinding.DialogCommInstallTipBinding
import com.example.raccoon.dialogwidget.databinding.FragmentMainDiscoverBinding
import com.example.raccoon.dialogwidget.databinding.FragmentMainDiscoverDialogMoreWidgetBinding
import com.example.raccoon.dialogwidget.databinding.FragmentMainDiscoverPopupAllCategoryBinding
import com.example.raccoon.dialogwidget.databinding.FragmentMainDiscoverTabItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jalnezo.comm.widget.global.app.bean.IssuedWidget2Bean
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import com.xxxlin.core.BaseApplication
import com.xxxlin.core.utils.ToastUtils
import unnamed.AppLogger
import unnamed.AppPreferences
import unnamed.BaseBindingFragment
import unnamed.NewVersionChecker
import unnamed.WidgetEnumInterface

/**
 * 主页发现界面
 */
class DiscoverFragment : BaseBindingFragment<FragmentMainDiscoverBinding>(), IBackTop, DiscoverFragmentAdapter.AdapterListener, DiscoverMoreWidgetAdapter.AdapterListener {

    /**
     * PICK_WIDGET_REQUEST_CODE links the design screen, which both pick handlers launch, to the
     * check in onActivityResult.
     */
    companion object {
        private const val TAG = "DiscoverFragment"
        const val PICK_WIDGET_REQUEST_CODE = 3

        /**
         * Creates the fragment with an empty argument bundle, so arguments is non-null from the
         * start.
         */
        fun newInstance(): DiscoverFragment {
            val fragment = DiscoverFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * One checker is kept for the fragment's lifetime, and every checkVersion call uses it.
     */
    private val newVersionCheck = NewVersionChecker()

    /**
     * The lateinit fields are assigned in onInit. onObserve and the listeners read them, so
     * touching them before onInit throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DiscoverFragmentViewModel

    private lateinit var appViewModel: AppViewModel

    private lateinit var mAdapter: DiscoverFragmentAdapter

    /**
     * Turns a tab choice into a list scroll. It is removed whenever code selects a tab itself, so
     * a programmatic selection does not scroll the list back.
     */
    private val mOnTabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // A tab picked while the list is still moving is ignored, so a running fling or smooth
            // scroll is not cut short by a jump.
            if (vb.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            // Tabs are matched by the text of their custom view, which onObserve sets to the group
            // title. A tab without a custom view would throw here.
            val tvTitle: TextView = tab.customView!!.findViewById(R.id.tv)
            val title = tvTitle.text.toString()
            scrollListTitle(title)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Throttles tab syncing to at most one run per 334 ms of scrolling. A delayed trailing run
     * makes the tab match where the list comes to rest.
     */
    private val mRecyclerScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Elapsed-realtime of the last sync run. It starts at 0, so the first scroll syncs at
        // once.
        private var lastTime = 0L
        private val runnable = Runnable {
            lastTime = SystemClock.elapsedRealtime()
            // The first visible item is mapped to its group index. That index equals the tab index
            // because onObserve adds one tab per group, in data order.
            val layoutManager = vb.recyclerView.layoutManager as GridLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val groupPositionForPosition = mAdapter.getGroupPositionForPosition(firstVisibleItemPosition)
            // If the group index is outside the tab range, the run ends without selecting
            // anything.
            val tab = vb.tabLayout.getTabAt(groupPositionForPosition) ?: return@Runnable
            if (!tab.isSelected) {
                // Keep this order: the listeners are cleared, then the tab is selected, and only
                // then is mOnTabSelectedListener added back.
                vb.tabLayout.clearOnTabSelectedListeners()
                tab.select()
                vb.tabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
            }
        }

        // Example: the last run was at 1000 ms and a scroll comes at 1100 ms. The gap is 100 <
        // 334, so the runnable is posted 234 ms later, at about 1334. A scroll at 1400 ms instead
        // runs it at once.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Any pending run is dropped first, so at most one delayed sync is queued.
            BaseApplication.removeCallbacks(runnable)
            if (elapsedRealtime - lastTime >= 334) {
                lastTime = SystemClock.elapsedRealtime()
                runnable.run()
            } else {
                BaseApplication.postDelayed(runnable, 334 - (elapsedRealtime - lastTime))
            }
        }
    }

    /**
     * Shows a progress toast, then reports the result in one of three ways: a failure toast, an
     * up-to-date toast, or the update dialog, which is given the returned version object.
     */
    private fun checkVersion() {
        ToastUtils.show(getString(R.string.check_latest_version_ing))
        newVersionCheck.checkNewVersion(object : NewVersionChecker.Callback {
            override fun checkNewVersionError(e: Throwable) = toast(R.string.check_version_failed)

            override fun checkNewVersionResult(hasNewVersion: Boolean, version: Any?) {
                if (!hasNewVersion) {
                    ToastUtils.show(getString(R.string.is_the_latest_version))
                    return
                }
                NewVersionChecker.showUpdateDialog(context, version)
            }
        })
    }

    /**
     * Three quarters of the screen height, rounded up because height / 4 uses integer division.
     * 2400 px gives 2400 - 600 = 1800; 2401 px gives 1801.
     */
    private fun getMoreWidgetDialogHeight(): Int {
        val metrics = resources.displayMetrics
        val height = metrics.heightPixels
        return height - height / 4
    }

    /**
     * Returning true consumes the long press, so the logo's click handler does not also run.
     */
    private fun onTestLongClick(v: View): Boolean {
        startActivity(Intent(activity, TestActivity::class.java))
        return true
    }

    /**
     * Finds the index of the first group whose title equals the tab title. It converts that group
     * index to an adapter position and puts that item at the top of the grid with zero offset.
     */
    private fun scrollListTitle(title: String) {
        var position = 0
        for (bean in mAdapter.data) {
            if (bean.getWidgetGroupEnum().title == title) {
                break
            }
            position++
        }
        val layoutManager = vb.recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val realPosition = mAdapter.getGroupRealPosition(position)
            layoutManager.scrollToPositionWithOffset(realPosition, 0)
        }
    }

    /**
     * Selecting the matching tab fires mOnTabSelectedListener, which then scrolls the list to that
     * group. A null title or no match leaves the tabs as they are.
     */
    private fun selectTab(targetTabTitle: String?) {
        if (targetTabTitle == null) {
            return
        }
        val count = vb.tabLayout.tabCount
        for (i in 0 until count) {
            val tab = vb.tabLayout.getTabAt(i) ?: continue
            val tvTitle: TextView = tab.customView!!.findViewById(R.id.tv)
            val currentTitle = tvTitle.text.toString()
            if (targetTabTitle == currentTitle) {
                tab.select()
                break
            }
        }
    }

    /**
     * Opens a full-width popup at the top of the screen listing every group title, with the
     * current tab's title marked. The activity window is dimmed while the popup is open. Nothing
     * happens until listData has a value.
     */
    private fun showAllWidgetCategory() {
        val listData = viewModel.listData.value ?: return
        val titleList = ArrayList<String>()
        for (bean in listData) {
            val title = bean.getWidgetGroupEnum().title
            titleList.add(title)
        }
        val popupWindow = PopupWindow(context)
        val binding = FragmentMainDiscoverPopupAllCategoryBinding.inflate(LayoutInflater.from(activity))
        // Needs a selected tab that has a custom view; otherwise the !! throws.
        val selectedTab = vb.tabLayout.getTabAt(vb.tabLayout.selectedTabPosition)
        val tvTitle: TextView = selectedTab!!.customView!!.findViewById(R.id.tv)
        val currentSelectedTitles: HashSet<String?> = HashSet()
        currentSelectedTitles.add(tvTitle.text.toString())
        binding.wordPool.setWords(currentSelectedTitles, *titleList.toTypedArray())
        // Choosing a title closes the popup and selects that tab, which scrolls the list through
        // the tab listener.
        binding.wordPool.setOnWordClickListener { word: String ->
            popupWindow.dismiss()
            AppLogger.log("onWordClickListener click word=$word")
            selectTab(word)
        }
        // 判断是否有状态栏
        val context = activity!!
        // The system status bar height is looked up by resource name and stays 0 when the resource
        // is missing. A spacer of that height is set because clipping is off and the popup is
        // shown at the very top, so the content starts below the status bar area.
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
        binding.statusBarPadding.layoutParams = params
        popupWindow.contentView = binding.root
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background, outside touch and focus let a tap outside or the back key
        // dismiss the popup.
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isClippingEnabled = false
        popupWindow.animationStyle = R.style.DiscoverAllWidgetCategoryStyle
        // Dims the whole activity window from alpha 1.0 to 0.5 over 550 ms. Each frame rewrites
        // the window attributes, and the frame is skipped once the fragment has no activity.
        val alphaAnimator = ValueAnimator.ofFloat(1.0F, 0.5F)
        alphaAnimator.duration = 550L
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val window = this@DiscoverFragment.activity?.window ?: return@addUpdateListener
            val attributes = window.attributes
            attributes.alpha = animation.animatedValue as Float
            window.attributes = attributes
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        alphaAnimator.start()
        // On dismiss, a dim that is still running is cancelled. Then a 200 ms animation brings the
        // window alpha from 0.5 back to 1.0.
        popupWindow.setOnDismissListener {
            if (alphaAnimator.isRunning) {
                alphaAnimator.cancel()
            }
            val animator = ValueAnimator.ofFloat(0.5F, 1.0F)
            animator.duration = 200L
            animator.addUpdateListener { animation: ValueAnimator ->
                val window = this@DiscoverFragment.activity?.window ?: return@addUpdateListener
                val attributes = window.attributes
                attributes.alpha = animation.animatedValue as Float
                window.attributes = attributes
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            animator.start()
        }
        popupWindow.showAtLocation(vb.root, Gravity.TOP, 0, 0)
    }

    /**
     * Builds a bottom sheet listing the group's widgets, leaving out any that AppWidgetCenter
     * reports as disabled. Returns early if there is no context or activity.
     */
    private fun showMoreWidget(widgetGroupEnum: WidgetGroupEnum) {
        val context = context ?: return
        val activity = activity as BaseAppActivity<*>? ?: return
        val data: MutableList<DiscoverMoreWidgetAdapter.WidgetPreviewBean> = ArrayList()
        for (enumPlus in WidgetTypeEnumPlus.getAll(widgetGroupEnum)) {
            if (!AppWidgetCenter.get().getWidgetInfo(enumPlus.widgetClass).isEnabled) {
                continue
            }
            data.add(DiscoverMoreWidgetAdapter.WidgetPreviewBean(enumPlus))
        }
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        val binding = FragmentMainDiscoverDialogMoreWidgetBinding.inflate(LayoutInflater.from(activity))
        binding.recyclerView.setUiContext(activity.uiContext)
        binding.title.text = widgetGroupEnum.title
        binding.close.setOnClickListener { dialog.dismiss() }
        val modifyContext = activity.uiContext
        // The sheet adapter reports picks to this fragment, so they go through the same
        // onPickWidget checks as the main list.
        val mAdapter = DiscoverMoreWidgetAdapter(activity, modifyContext, activity.widgetContext, data)
        mAdapter.setAdapterListener(this)
        val recyclerView = binding.recyclerView
        val layoutManager = mAdapter.createLayoutManager()
        recyclerView.layoutManager = layoutManager
        val itemDecoration = mAdapter.createItemDecoration()
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mAdapter
        // The sheet content is sized to the full screen width and three quarters of the screen
        // height.
        val outMetrics = resources.displayMetrics
        val width = outMetrics.widthPixels
        val height = getMoreWidgetDialogHeight()
        val params = ViewGroup.LayoutParams(width, height)
        // The same height is given to the content view and to the sheet behavior as its peek height.
        dialog.setContentView(binding.root, params)
        val behavior = dialog.behavior
        val moreWidgetDialogHeight = getMoreWidgetDialogHeight()
        behavior.peekHeight = moreWidgetDialogHeight
        dialog.show()
    }

    /**
     * 判断是否需要向用户展示 如何安装小组件的提示
     */
    private fun tryShowInstallTipDialog() {
        // The tip shows by default. Only the "don't show again" button stores false; closing
        // leaves the tip on for next time.
        val show = AppPreferences.prefs.getBoolean("tip_install_widget", true)
        if (!show) {
            return
        }
        val binding = DialogCommInstallTipBinding.inflate(LayoutInflater.from(context))
        val commAlertDialog = CommAlertDialog(requireContext(), false)
        commAlertDialog.setTitle("如何安装小组件")
            .setContentView(binding.root)
            .setFirstBtnStyle(CommAlertDialog.BtnStyle.SOLID)
            .setFirstBtn("不再提示") { dialog, _ ->
                AppPreferences.prefs.putBoolean("tip_install_widget", false)
                dialog.dismiss()
            }
            .setSecondlyBtnStyle(CommAlertDialog.BtnStyle.STROKE)
            .setSecondlyBtn(R.string.close) { dialog, _ -> dialog.dismiss() }
        commAlertDialog.show()
    }

    /**
     * Only a successful return from the design screen opened with PICK_WIDGET_REQUEST_CODE leads
     * to the install tip. Cancelled or other results do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_WIDGET_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            tryShowInstallTipDialog()
        }
    }

    /**
     * As the list scrolls up, the throttled scroll listener moves the tab selection back to the
     * first group.
     */
    override fun onBackTop() {
        vb.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Wires the views, creates the list adapter and attaches both sync listeners. The host
     * activity must be a BaseAppActivity, because the cast below throws otherwise.
     */
    override fun onInit() {
        viewModel = getFragmentScopeViewModel(DiscoverFragmentViewModel::class.java)
        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)

        // 点击logo事件
        vb.logo?.setOnClickListener { onBackTop() }
        vb.logo?.setOnLongClickListener(::onTestLongClick)

        // 显示所有分类
        vb.moreBtn.setOnClickListener { showAllWidgetCategory() }

        // 过渡动画
        vb.searchBox?.setOnClickListener { startSearchActivity() }
        val baseActivity = activity as BaseAppActivity<*>
        vb.discoverStickyHead.setModifyContext(baseActivity.uiContext)
        vb.tabLayout.removeAllTabs()
        vb.tabLayout.addOnTabSelectedListener(mOnTabSelectedListener)

        mAdapter = DiscoverFragmentAdapter(baseActivity, baseActivity.uiContext, baseActivity.widgetContext)
        mAdapter.setAdapterListener(this)
        // Existing item decorations are removed from the last index down, so indexes stay valid
        // during removal and only the adapter's own decoration remains.
        for (i in vb.recyclerView.itemDecorationCount - 1 downTo 0) {
            vb.recyclerView.removeItemDecorationAt(i)
        }
        vb.recyclerView.setUiContext(baseActivity.uiContext)
        vb.recyclerView.layoutManager = mAdapter.createLayoutManager()
        vb.recyclerView.addItemDecoration(mAdapter.createItemDecoration())
        vb.recyclerView.adapter = mAdapter
        vb.recyclerView.addOnScrollListener(mRecyclerScrollListener)
    }

    override fun onObserve() {
        appViewModel.remoteConfigViewModelData.observe(this) { remoteConfig: RemoteConfig? ->
            viewModel.remoteConfig = remoteConfig
        }
        // Each new list rebuilds the tabs and the adapter data. The scroll listener is detached
        // meanwhile, so scroll events during the reset do not run the tab sync.
        viewModel.listData.observe(this) { data: List<DiscoverFragmentAdapter.GroupBean> ->
            val inflater = LayoutInflater.from(activity)
            vb.recyclerView.removeOnScrollListener(mRecyclerScrollListener)

            // 生成分类 tab
            vb.tabLayout.clearOnTabSelectedListeners()
            vb.tabLayout.removeAllTabs()
            val size = data.size
            // Tabs are added in data order, so tab i names group i. Both the scroll sync and
            // scrollListTitle rely on this.
            for (i in 0 until size) {
                val tabBinding = FragmentMainDiscoverTabItemBinding.inflate(inflater)
                val title = data[i].getWidgetGroupEnum().title
                tabBinding.tv.text = title
                vb.tabLayout.addTab(vb.tabLayout.newTab().setCustomView(tabBinding.root))
            }
            vb.tabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
            if (vb.tabLayout.tabCount > 0) {
                // Selecting the first tab is posted so it runs after the new tabs are attached. It
                // uses the same clear, select, add order as the scroll sync.
                vb.tabLayout.post {
                    val tab = vb.tabLayout.getTabAt(0)
                    if (tab != null && !tab.isSelected) {
                        vb.tabLayout.clearOnTabSelectedListeners()
                        tab.select()
                        vb.tabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
                    }
                    vb.tabLayout.scrollTo(0, 0)
                }
            }
            // The adapter gets the data only after the tabs exist. The scroll listener is added
            // back in a later post, so the first sync sees both the new tabs and the new items.
            mAdapter.initData(data)
            vb.recyclerView.post {
                vb.recyclerView.addOnScrollListener(mRecyclerScrollListener)
            }
        }
    }

    /**
     * 点击[IssuedWidget2Bean]样式添加小组件
     */
    override fun onPicIssuedWidget(widgetBean: IssuedWidget2Bean) {
        AppLogger.log("onPicIssuedWidget ${Gson().toJson(widgetBean)}")
        // Looks up the issued widget by its id. A missing entry, or any failure along the way, is
        // treated as the app being too old, and the user is offered an update check instead.
        try {
            val widgetInfo = AppWidgetCenter.get().getWidgetInfoByWidgetId(widgetBean.widgetId)
            val sdkInt = Build.VERSION.SDK_INT
            // The !! turns a null lookup into an exception, which sends it to the catch branch.
            if (sdkInt < widgetInfo!!.minSdk) {
                toast(R.string.discover_fragment_widget_mini_sdk_unsupport_toast)
                return
            }
            AppLogger.log(Log.DEBUG, TAG, "pic widget " + widgetInfo.name)
            val intent = Intent(context, WidgetDesignActivity::class.java)
            intent.putExtra("_widgetId", widgetInfo.widgetId)
            // Launched for a result so that onActivityResult can show the install tip on success.
            startActivityForResult(intent, PICK_WIDGET_REQUEST_CODE)
        } catch (e: Exception) {
            // 如果没有找到，那么就是大版本有更新
            CommAlertDialog(requireContext(), false)
                .setMsgText(R.string.version_is_too_low_tip)
                .setFirstBtnText(R.string.cancel)
                .setFirstBtnOnClickEvent { dialog, _ -> dialog.dismiss() }
                .setSecondlyBtnText(R.string.check_update)
                .setSecondlyBtnOnClickEvent { dialog, _ ->
                    dialog.dismiss()
                    checkVersion()
                }
                .show()
        }
    }

    /**
     * 点击[WidgetEnumInterface]样式添加小组件
     */
    override fun onPickWidget(widgetEnumInterface: WidgetEnumInterface) {
        // Unlike the issued-widget path, a disabled widget is rejected with its own toast before
        // the SDK check.
        val widgetInfo = AppWidgetCenter.get().getWidgetInfo(widgetEnumInterface.widgetClass)
        if (!widgetInfo.isEnabled) {
            toast(R.string.discover_fragment_widget_disable_tips)
            return
        }
        // Example: a widget with minSdk 26 on an SDK 24 device shows the unsupported toast and
        // opens nothing.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt < widgetInfo.minSdk) {
            toast(R.string.discover_fragment_widget_mini_sdk_unsupport_toast)
            return
        }
        AppLogger.log("pic widget " + widgetInfo.name)
        val intent = Intent(context, WidgetDesignActivity::class.java)
        intent.putExtra("_widgetId", widgetInfo.widgetId)
        startActivityForResult(intent, PICK_WIDGET_REQUEST_CODE)
    }

    /**
     * Called by the list adapter when a group's show-more action is used.
     */
    override fun onShowMore(widgetGroupEnum: WidgetGroupEnum) {
        AppLogger.log("click more widget " + widgetGroupEnum.title)
        showMoreWidget(widgetGroupEnum)
    }

    /**
     * Opens search with a shared-element transition of the search box and icon. When the
     * configuration string contains "hw-magic-windows", it starts search without the transition.
     */
    fun startSearchActivity() {
        val intent = Intent(context, SearchActivity::class.java)
        if (requireActivity().resources.configuration.toString().contains("hw-magic-windows")) {
            startActivity(intent)
        } else {
            val sharedElements = arrayOf(
                androidx.core.util.Pair(vb.searchBox, "share_search_box"),
                androidx.core.util.Pair(vb.searchIcon, "share_search_icon")
            )
            // 转换为系统的共享元素 Pair
            val pairs = arrayOfNulls<Pair<View?, String?>>(sharedElements.size)
            // The androidx pairs are copied into android.util.Pair, the type that
            // makeSceneTransitionAnimation takes.
            for (i in sharedElements.indices) {
                val sharedElement = sharedElements[i]
                pairs[i] = Pair.create(sharedElement.first, sharedElement.second)
            }
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(requireActivity(), *pairs).toBundle())
        }
    }
}
