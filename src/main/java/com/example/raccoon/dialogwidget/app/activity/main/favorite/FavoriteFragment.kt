/*
 * Stores favorite widget ids as one comma-joined string in AppPreferences and lists them, followed
 * by an add-more row. The list is rebuilt from the stored ids on every resume and after a removal,
 * so changes made on the design screen show on return. The companion functions are the only code
 * here that reads or writes that string, and they keep the newest id first.
 */
package com.example.raccoon.dialogwidget.app.activity.main.favorite

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.activity.design.WidgetDesignActivity
import com.example.raccoon.dialogwidget.app.activity.main.MainActivity
import com.example.raccoon.dialogwidget.databinding.FragmentMainFavoriteBinding
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog
import com.jalnezo.comm.widget.sdk.AppWidgetCenter
import com.jalnezo.comm.widget.sdk.WidgetData
import unnamed.App
import unnamed.AppPreferences
import unnamed.BaseBindingFragment

/**
 * The saved widgets, newest first, and a row that leads to Discover for more.
 */
class FavoriteFragment : BaseBindingFragment<FragmentMainFavoriteBinding>() {
    override fun onInit() {
        vb.recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        val items = ArrayList<FavoriteFragmentAdapter.ItemBean>()
        // Ids whose widget can no longer be found are skipped here but stay stored.
        for (id in favorites()) {
            val info = AppWidgetCenter.get().getWidgetInfoByWidgetId(id) ?: continue
            items.add(FavoriteFragmentAdapter.WidgetViewBean(WidgetData(info)))
        }
        items.add(FavoriteFragmentAdapter.AddMoreBean())
        // A new adapter is built on each load. The last callback switches MainActivity to tab 0,
        // the Discover page, so this fragment must be hosted by MainActivity.
        vb.recyclerView.adapter = FavoriteFragmentAdapter(requireContext(), items,
            { bean, _ -> App.get().reportSink.reportFavoriteWidgetId(bean.info.widgetId) },
            { bean ->
                startActivity(Intent(context, WidgetDesignActivity::class.java).putExtra("_widgetId", bean!!.info.widgetId))
            },
            { bean -> confirmRemove(bean!!) },
            { bean -> AppWidgetCenter.get().requestPin(requireContext(), bean!!.info) },
            { (activity as MainActivity).selectTab(0) })
    }

    private fun confirmRemove(bean: WidgetData) {
        CommAlertDialog(requireContext(), true)
            .setMsgText(getString(R.string.remove_favorite_format, bean.info.name))
            .setSecondlyBtn(R.string.remove) { dialog, _ ->
                removeFavorite(bean.info.widgetId)
                // Reloading rebuilds the list so the removed row disappears.
                loadData()
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        private const val KEY_FAVORITES = "favorite_widgets"

        /**
         * toIntOrNull drops empty or malformed pieces. An unset preference gives an empty list,
         * and "3,x,5" gives [3, 5].
         */
        fun favorites(): List<Int> =
            AppPreferences.prefs.getString(KEY_FAVORITES, "")!!.split(',').mapNotNull { it.toIntOrNull() }

        private fun save(ids: List<Int>) = AppPreferences.prefs.putString(KEY_FAVORITES, ids.joinToString(","))

        /**
         * Removes any existing copy and puts the id first. With [5, 3, 7] stored, adding 3 saves
         * "3,5,7".
         */
        fun addFavorite(widgetId: Int) = save(listOf(widgetId) + (favorites() - widgetId))

        /**
         * Since addFavorite keeps the ids unique, removing the first match removes the id
         * entirely.
         */
        fun removeFavorite(widgetId: Int) = save(favorites() - widgetId)
    }
}
