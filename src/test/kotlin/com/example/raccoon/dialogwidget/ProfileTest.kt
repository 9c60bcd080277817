/*
 * Opens the Profile tab from a fresh app start before each test and checks the fragment through
 * its view binding. One test signs in through LoginActivity, then pushes account states into
 * AccountViewModel to see the VIP layouts and the day-count title change. The others follow each
 * row to the activity it starts and check links, clipboard copies and share intents. They also
 * force a refresh of placed widgets and export the debug log through its dialog, including the
 * failure paths and removing the fragment while an export is pending.
 */
package com.example.raccoon.dialogwidget

import android.appwidget.AppWidgetManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.example.raccoon.dialogwidget.app.activity.login.LoginActivity
import com.example.raccoon.dialogwidget.app.activity.main.profile.MainProfileFragment
import com.example.raccoon.dialogwidget.app.activity.other.PurchaseActivity
import com.example.raccoon.dialogwidget.app.widget.HelloDialogWidget
import com.example.raccoon.dialogwidget.databinding.ActivityLoginBinding
import com.example.raccoon.dialogwidget.databinding.ActivityPurchaseBinding
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AccountViewModel
import unnamed.App
import unnamed.AppLogger

/** P1 to P9: the Profile tab, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Set in start(), so each test has the fragment of a new activity.
     */
    private lateinit var profile: MainProfileFragment
    /**
     * A getter, so it always reads the binding of the current fragment.
     */
    private val vb get() = profile.vb
    /**
     * Milliseconds in one day, 86,400,000, used to shift register and expiry times.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun start() {
        val activity = startApp().get()
        activity.findViewById<TabLayout>(R.id.mainTabs).getTabAt(2)!!.select()
        idle()
        // Index 2 of the fragment list is taken as the Profile fragment, matching tab 2.
        profile = activity.supportFragmentManager.fragments[2] as MainProfileFragment
    }

    /**
     * Clicks the view and asserts that the next started intent targets screen by class name; each
     * call takes one intent off the queue.
     */
    private fun opens(view: View, screen: Class<*>) {
        view.performClick()
        assertEquals(screen.name, nextStarted()!!.component!!.className)
    }

    /**
     * Text of the first item of the primary clip; the !! ends the test when nothing was copied.
     */
    private fun clip() = (app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text

    @Test
    fun signInThenVipStates() {
        // Signed out: the sign-in prompt and its button show, and the purchase row is hidden.
        assertTrue(vb.noLoginLayout.isShown && vb.goToSeeSeeBtn.isShown && !vb.purchaseLayout.isShown)
        opens(vb.profileAccountLayout, LoginActivity::class.java)
        // Built fresh rather than from the started intent, since no extras are needed.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        (login.vb as ActivityLoginBinding).loginBtn.performClick()
        // An empty nickname is refused with a toast and no sign-in.
        assertEquals(str(R.string.login_nick_empty), toast())
        (login.vb as ActivityLoginBinding).nickEdit.setText("浣熊")
        (login.vb as ActivityLoginBinding).loginBtn.performClick()
        // Lets the sign-in result reach the fragment before its views are read.
        idle()
        assertTrue(login.isFinishing)
        assertEquals("浣熊", vb.profileNameTv.text)
        // A new account counts 1 day and gets the lowest title.
        assertTrue(vb.profileAccountTv.text.endsWith("已陪伴 1 天 · 小组件新星"))
        // Signed in without VIP: the purchase row shows, and both the prompt button and the
        // month-VIP layout hide.
        assertTrue(vb.purchaseLayout.isShown && !vb.goToSeeSeeBtn.isShown && !vb.monthVipLayout.isShown)
        opens(vb.profileAccountLayout, com.example.raccoon.dialogwidget.app.activity.setting.AccountSettingActivity::class.java)

        // VIP only through the test's own call; the day count picks its label at the range edges
        val vm = App.get().viewModel(AccountViewModel::class.java)
        // The signed-in account is copied through toBuilder, so each state below changes only the
        // fields it sets.
        val signedIn = vm.accountInfo.value!!
        val expiry = System.currentTimeMillis() + 30 * day
        // Month VIP: expiry 30 days ahead and registered 7 days ago; 2190 days below is six
        // 365-day years and must give the top title.
        vm.accountInfo.value = signedIn.toBuilder().setVipExpiryTime(expiry).setRegisterTime(System.currentTimeMillis() - 7 * day).build()
        assertTrue(vb.monthVipLayout.isShown && !vb.foreverVipLayout.isShown && !vb.remoteItemLayout.isShown)
        // The expiry is shown as year/month/day in the default locale.
        assertEquals(SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(expiry), vb.expiryTimeTv.text)
        assertTrue(vb.profileAccountTv.text.endsWith("桌面点缀师"))
        vm.accountInfo.value = signedIn.toBuilder().setForeverVip(true).setRegisterTime(System.currentTimeMillis() - 2190 * day).build()
        // Forever VIP hides the month layout and the expiry date.
        assertTrue(vb.foreverVipLayout.isShown && !vb.monthVipLayout.isShown && !vb.expiryTimeTv.isShown)
        assertTrue(vb.profileAccountTv.text.endsWith("永恒守护者"))
    }

    @Test
    fun rowsAndPurchaseEntriesOpenTheirScreens() {
        // Each opens() takes one started intent, so the clicks must match the queue's order.
        opens(vb.settingLayout, com.example.raccoon.dialogwidget.app.activity.setting.SettingsActivity::class.java)
        opens(vb.aboutLayout, com.example.raccoon.dialogwidget.app.activity.other.AboutActivity::class.java)
        opens(vb.bgRunLayout, com.example.raccoon.dialogwidget.app.activity.other.BgRunActivity::class.java)
        // All four entries must open PurchaseActivity; performClick runs a listener even when its
        // view is hidden in the current state.
        for (entry in listOf(vb.goToSeeSeeBtn, vb.purchaseLayout, vb.renewalBtn, vb.foreverBootEntryTv)) {
            opens(entry, PurchaseActivity::class.java)
        }
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get().vb as ActivityPurchaseBinding
        purchase.buyBtn.performClick()
        // The purchase ends in the unpaid state, and its result event carries the failure value.
        assertEquals(str(R.string.purchase_unpaid), purchase.stateTv.text)
        assertEquals("失败", MobclickAgent.events.last { it.id == "boot_purchase_result" }.value)
    }

    @Test
    fun linksCopiesAndShare() {
        vb.quickEntryQuestion.performClick()
        // The question entry opens its docs page as the data of a view intent.
        assertEquals("https://docs.example/#/android/questions/list", nextStarted()!!.dataString)
        // With checking on, starting an activity that nothing resolves throws, as on a device, so
        // the row must catch it.
        shadowOf(app()).checkActivities(true)
        vb.feedbackXhsLayout.performClick()
        // No handler is registered for this link, so the row falls back to a toast.
        assertEquals("无法打开小红书，可尝试「长按」复制小红书号手动添加", toast())
        vb.feedbackXhsLayout.performLongClick()
        // A long press copies the account number to the clipboard.
        assertEquals("1000000002", clip())
        vb.feedbackQqGroupLayout.performClick()
        // The group row opens a dialog, and its copy button puts the group number on the
        // clipboard.
        clickText(str(R.string.copy_group_number))
        assertEquals(str(R.string.qq_group), clip())
        // A registered handler for the group link lets the jump button start it under checking.
        canOpen("https://qq.example/group")
        vb.feedbackQqGroupLayout.performClick()
        clickText(str(R.string.jump_to_qq))
        assertEquals("https://qq.example/group", nextStarted()!!.dataString)
        // Checking is turned off, so the share chooser starts without a registered handler.
        shadowOf(app()).checkActivities(false)
        vb.shareAppLayout.performClick()
        // The share goes through a chooser; the actual send intent is its EXTRA_INTENT.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(str(R.string.share_app_txt), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun forceRefreshResendsPlacedWidgets() {
        // One placed HelloDialogWidget, which reports as type 1001.
        shadowOf(AppWidgetManager.getInstance(app())).createWidget(HelloDialogWidget::class.java, R.layout.widget_layout)
        // Cleared so that only the events sent by the refresh are counted.
        MobclickAgent.events.clear()
        vb.forceRefreshLayout.performClick()
        clickText(str(R.string.refresh))
        assertEquals(str(R.string.force_refresh_success_tips), toast())
        // One type event per placed widget, carrying its id.
        assertEquals(listOf("1001"), MobclickAgent.events.filter { it.id == "desktop_widget_type_v3" }.map { it.value })
    }

    @Test
    fun logExportSharesTheFile() {
        // Makes sure the log file has content to export.
        AppLogger.log("export me")
        vb.debugLogLayout.performClick()
        clickText(str(R.string.export_logs))
        assertTrue(dialogRoot().withText(str(R.string.export_ok)) != null)
        // The export dialog shows the file path as a text beginning with a slash.
        val path = dialogRoot().findText { it.startsWith("/") }!!.text.toString()
        assertTrue(File(path).readText().contains("export me"))
        clickText(str(R.string.share_file))
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The file is shared as a content URI, not as a file path.
        assertEquals("content", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
        vb.debugLogLayout.performClick()
        clickText(str(R.string.export_logs))
        // Deleting the exported file between export and share gives the not-exists toast.
        File(dialogRoot().findText { it.startsWith("/") }!!.text.toString()).delete()
        clickText(str(R.string.share_file))
        assertEquals(str(R.string.share_file_not_exists), toast())
        // With the log file itself gone, the export fails with a toast.
        AppLogger.file().delete()
        vb.debugLogLayout.performClick()
        clickText(str(R.string.export_logs))
        assertEquals(str(R.string.log_export_failed), toast())
        var crash: Throwable? = null
        // Any error that reaches RxJava's global handler is kept here; removing the fragment while
        // an export is pending must not produce one.
        RxJavaPlugins.setErrorHandler { crash = it }
        AppLogger.log("export me")
        vb.debugLogLayout.performClick()
        // Clicked without idle, so the export is still pending when the fragment is removed.
        dialogRoot().withText(str(R.string.export_logs))!!.performClick()
        profile.parentFragmentManager.beginTransaction().remove(profile).commitNow()
        idle()
        // The default handler is restored before the assertion, so a failure does not leave it set
        // for later tests.
        RxJavaPlugins.setErrorHandler(null)
        assertNull(crash)
    }

    @Test
    fun foreverBootCloseAndVersionText() {
        vb.foreverBootCloseImg.performClick()
        // Closing the banner hides it.
        assertFalse(vb.foreverBootLayout.isShown)
        // The version line is built from BuildConfig.VERSION_NAME.
        assertEquals("当前版本 ${BuildConfig.VERSION_NAME}", vb.versionInfoTv.text)
    }
}
