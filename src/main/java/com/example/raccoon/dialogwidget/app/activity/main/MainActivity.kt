/*
 * Hosts three tab pages in one container and switches by showing one page and hiding the others,
 * not by replacing them, so each page keeps its views and state. The fragments list is indexed by
 * tab position. That index matches the "tabN" tags, the order of R.array.main_tabs and the
 * argument of selectTab.
 */
package com.example.raccoon.dialogwidget.app.activity.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.activity.main.discover.DiscoverFragment
import com.example.raccoon.dialogwidget.app.activity.main.favorite.FavoriteFragment
import com.example.raccoon.dialogwidget.app.activity.main.profile.MainProfileFragment
import com.example.raccoon.dialogwidget.app.viewmodel.AppViewModel
import com.example.raccoon.dialogwidget.databinding.ActivityMainBinding
import com.google.android.material.tabs.TabLayout
import com.jalnezo.comm.widget.global.base.BaseAppActivity
import unnamed.App

class MainActivity : BaseAppActivity<ActivityMainBinding>() {
    private lateinit var fragments: List<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fm = supportFragmentManager
        // After recreation the system restores the tagged fragments, so each is looked up by tag
        // first. A new one is made only when none is found.
        fragments = listOf(
            fm.findFragmentByTag("tab0") ?: DiscoverFragment.newInstance(),
            fm.findFragmentByTag("tab1") ?: FavoriteFragment(),
            fm.findFragmentByTag("tab2") ?: MainProfileFragment()
        )
        // Adding only on a fresh start avoids a second copy of each page on top of the restored
        // one.
        if (savedInstanceState == null) {
            val transaction = fm.beginTransaction()
            fragments.forEachIndexed { i, f -> transaction.add(R.id.container, f, "tab$i") }
            transaction.commitNow()
        }
        for (title in resources.getStringArray(R.array.main_tabs)) {
            vb.mainTabs.addTab(vb.mainTabs.newTab().setText(title))
        }
        vb.mainTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                (fragments[tab.position] as? IBackTop)?.onBackTop()
            }
        })
        // The tabs were added before the listener, so selecting the first tab automatically fired
        // no callback. This call shows that tab's page and hides the rest.
        showPage(vb.mainTabs.selectedTabPosition)
        App.get().viewModel(AppViewModel::class.java).loadRemoteConfig()
    }

    private fun showPage(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> if (i == position) transaction.show(f) else transaction.hide(f) }
        transaction.commitNow()
    }

    fun selectTab(position: Int) {
        vb.mainTabs.getTabAt(position)?.select()
    }
}
