/*
 * Holds the Discover list as LiveData. It starts with the catalogue alone and is rebuilt each time
 * remoteConfig is assigned. groups puts the config's issued widgets first. It then adds one group
 * per WidgetGroupEnum value in declaration order, skipping any group with no entries.
 */
package com.example.raccoon.dialogwidget.app.activity.main.discover

import androidx.lifecycle.MutableLiveData
import com.example.raccoon.dialogwidget.app.config.WidgetGroupEnum
import com.example.raccoon.dialogwidget.app.config.WidgetTypeEnumPlus
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import unnamed.ScopeViewModel

class DiscoverFragmentViewModel : ScopeViewModel() {
    val listData = MutableLiveData(groups(null))

    /** The config's issued widgets join the catalogue as the first group. */
    var remoteConfig: RemoteConfig? = null
        set(value) {
            field = value
            listData.value = groups(value)
        }

    private fun groups(config: RemoteConfig?): List<DiscoverFragmentAdapter.GroupBean> {
        val list = ArrayList<DiscoverFragmentAdapter.GroupBean>()
        val issued = config?.issuedWidgets
        if (!issued.isNullOrEmpty()) {
            list.add(DiscoverFragmentAdapter.GroupBean(WidgetGroupEnum.ISSUED, issued))
        }
        // ISSUED has no catalogue entries, so getAll returns nothing for it and it is never added
        // a second time.
        for (group in WidgetGroupEnum.values()) {
            val widgets = WidgetTypeEnumPlus.getAll(group)
            if (widgets.isNotEmpty()) {
                list.add(DiscoverFragmentAdapter.GroupBean(group, widgets))
            }
        }
        return list
    }
}
