/*
 * Checks how AppViewModel emits the remote config: a first null emission, then a local config,
 * then the one fetched from the backend. It also covers the fallbacks to a stored copy and to the
 * local config when parsing or fetching fails. titles records the first newEvent title of every
 * emission in order, so each test compares the whole sequence. The last test drives the update
 * check against version.json in the backend data folder.
 */
package com.example.raccoon.dialogwidget

import com.example.raccoon.dialogwidget.app.activity.main.profile.MainProfileFragment
import com.example.raccoon.dialogwidget.app.viewmodel.AppViewModel
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.App
import unnamed.ConfigStore

/** C1, C2 and V1: the remote config and the version check, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * One entry per emission: null when the config, its list or its first event is missing.
     */
    private val titles = ArrayList<String?>()

    /**
     * Adds an observer on every call, so each test calls it once.
     */
    private fun viewModel() = App.get().viewModel(AppViewModel::class.java).also { vm ->
        vm.remoteConfigViewModelData.observeForever { titles.add(it?.newEvent?.get(0)?.title) }
    }

    @Test
    fun firstStartEmitsAssetThenBackendConfigAndProfileShowsIt() {
        // The observer is attached before the app starts, so the first emissions are caught.
        viewModel()
        val profile = startApp().get().supportFragmentManager.fragments[2] as MainProfileFragment
        // Three emissions: null, then the local title, then the backend's.
        assertEquals(listOf(null, "新手指南", "夏日对话框上新"), titles)
        assertEquals("夏日对话框上新", profile.vb.remoteItemTitleTv.text)
        profile.vb.remoteItemLayout.performClick()
        assertEquals("https://docs.example/#/android/events/summer", nextStarted()!!.dataString)
        // An empty config hides the remote item.
        App.get().viewModel(AppViewModel::class.java).remoteConfigViewModelData.value = RemoteConfig()
        assertFalse(profile.vb.remoteItemLayout.isShown)
        val stored = ConfigStore.mmkv.getString("REMOTE_CONFIG", null)!!
        // The fetched config was stored as JSON under REMOTE_CONFIG, and its issuedWidgets list
        // has two entries.
        assertEquals(2, com.google.gson.Gson().fromJson(stored, RemoteConfig::class.java).issuedWidgets!!.size)
    }

    @Test
    fun storedConfigIsUsedUnlessItDoesNotParse() {
        Backend.start()
        // Backend.start has already set the clock to now, so this stamp reads as today.
        ConfigStore.mmkv.putLong("SP_KEY_UPDATE_CONFIG_DATE", System.currentTimeMillis())
        val vm = viewModel()
        // A stored config that parses is emitted as it is.
        ConfigStore.mmkv.putString("REMOTE_CONFIG", """{"newEvent":[{"title":"stored"}]}""")
        vm.loadRemoteConfig()
        // One that does not parse is dropped, and the local config follows instead.
        ConfigStore.mmkv.putString("REMOTE_CONFIG", "{not json")
        vm.loadRemoteConfig()
        idle()
        // fetched once a day: today's stamp means no request
        assertEquals(listOf(null, "stored", "新手指南"), titles)
    }

    @Test
    fun failedFetchKeepsTheLocalConfig() {
        Backend.start()
        // Backend.start copies the data again on each call, so this deletion lasts only for this
        // test.
        File(Backend.data, "config.json").delete()
        viewModel().loadRemoteConfig()
        idle()
        // Only the local config is emitted; no backend title follows a failed fetch.
        assertEquals(listOf(null, "新手指南"), titles)
    }

    @Test
    fun versionCheckFromProfile() {
        val profile = startApp().get().supportFragmentManager.fragments[2] as MainProfileFragment
        shadowOf(app()).checkActivities(true)
        // Registers a handler for the store page, so the dialog's button can open it while
        // checking is on.
        canOpen("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}")
        profile.vb.checkUpdateLayout.performClick()
        idle()
        clickText("去应用商店看看")
        assertEquals("https", nextStarted()!!.data!!.scheme)

        // versionCode 600 must count as newer than the build, so the dialog names 6.0.0.
        File(Backend.data, "version.json").writeText("""{"versionCode": 600, "versionName": "6.0.0", "url": "https://x.example"}""")
        profile.vb.checkUpdateLayout.performClick()
        idle()
        assertNotNull(dialogRoot().withText("发现新版本 6.0.0"))

        // Without version.json the check changes nothing: the shown dialog stays the latest and no
        // activity starts.
        File(Backend.data, "version.json").delete()
        val shown = dialogRoot()
        profile.vb.checkUpdateLayout.performClick()
        idle()
        assertEquals(shown, dialogRoot())
        assertNull(nextStarted())
    }
}
