/*
 * Drives the About and background-run screens, rebuilding each activity from the intent that a
 * Profile row fired. It checks the About links and every BgRunActivity card: battery optimization,
 * auto-start, the foreground service and task lock. It also checks how AppCoreServiceUtils decides
 * that the core service already runs. Running services are faked through Robolectric's
 * ActivityManager shadow, so each test sets the list it needs before the code under test reads it.
 */
package com.example.raccoon.dialogwidget

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.example.raccoon.dialogwidget.app.AppCoreService
import com.example.raccoon.dialogwidget.app.activity.main.profile.MainProfileFragment
import com.example.raccoon.dialogwidget.app.activity.other.AboutActivity
import com.example.raccoon.dialogwidget.app.activity.other.BgRunActivity
import com.example.raccoon.dialogwidget.app.activity.other.OpenSourceActivity
import com.example.raccoon.dialogwidget.app.utils.AppCoreServiceUtils
import com.example.raccoon.dialogwidget.databinding.ActivityAboutAppBinding
import com.example.raccoon.dialogwidget.databinding.ActivityBgRunBinding
import com.example.raccoon.dialogwidget.databinding.FragmentMainProfileBinding
import com.jalnezo.comm.widget.global.activity.BuiltInWebActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A1, B1 and B2: the About and background-run screens, reached from Profile. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    /**
     * Starts the app, finds the MainProfileFragment among the attached fragments, clicks the row
     * picked by the lambda and returns the intent that click started; the !! ends the test if
     * nothing was started.
     */
    private fun fromProfile(row: (FragmentMainProfileBinding) -> View) = startApp().get().supportFragmentManager.fragments
        .filterIsInstance<MainProfileFragment>()[0].let { row(it.vb).performClick(); nextStarted()!! }

    /**
     * Replaces the shadow's running-service list with one entry whose class name is name, so each
     * call drops what an earlier call listed.
     */
    private fun running(name: String) = shadowOf(app().getSystemService(ActivityManager::class.java))
        .setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app(), name) }))

    @Test
    fun aboutShowsTheStoryAndOpensItsPages() {
        // Built from the intent Profile fired, so any extras reach the activity as they would in
        // the app.
        val about = Robolectric.buildActivity(AboutActivity::class.java, fromProfile { it.aboutLayout }).setup().get()
        val vb = about.vb as ActivityAboutAppBinding
        // The story text must open with both app names, formatted from resources.
        assertTrue(vb.ourStoryDetailTv.text.startsWith("${str(R.string.app_name)}（原名${str(R.string.app_name_2)}）"))
        vb.privacyPolicyLayout.performClick()
        // The page's content root holds the WebView as its first child; the URL it loaded must be
        // the privacy URL carried by the intent.
        val page = Robolectric.buildActivity(BuiltInWebActivity::class.java, nextStarted()).setup().get()
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(str(R.string.privacy_policy_url), shadowOf(web).lastLoadedUrl)
        vb.userAgreementLayout.performClick()
        // The user agreement URL travels as the EXTRA_URL string extra, read here without building
        // the page.
        assertEquals(str(R.string.user_agreement_url), nextStarted()!!.getStringExtra(BuiltInWebActivity.EXTRA_URL))
        vb.openSourceLayout.performClick()
        assertEquals(OpenSourceActivity::class.java.name, nextStarted()!!.component!!.className)
        vb.backImg.performClick()
        // Back only finishes the activity; isFinishing turns true at once, without driving the
        // lifecycle.
        assertTrue(about.isFinishing)
    }

    @Test
    fun backgroundRunRows() {
        val bg = Robolectric.buildActivity(BgRunActivity::class.java, fromProfile { it.bgRunLayout }).setup().get()
        val vb = bg.vb as ActivityBgRunBinding
        // A status icon counts as green when the default color of its tint list is green_500.
        fun green(v: ImageView) = v.imageTintList!!.defaultColor == app().getColor(R.color.green_500)
        assertFalse(green(vb.batteryOptimizationStatus))
        vb.batteryOptimizationCard.performClick()
        clickText(str(R.string.go_to_close))
        // The settings request is started for a result, so it sits in the for-result queue, not in
        // nextStarted.
        val ask = shadowOf(bg).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.action)
        // The exemption is granted before the result is delivered; the green check below then
        // depends on the result handler reading the power state again.
        shadowOf(app().getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app().packageName, true)
        shadowOf(bg).receiveResult(ask, Activity.RESULT_OK, null)
        assertTrue(green(vb.batteryOptimizationStatus))

        vb.autoStartCard.performClick()
        // Auto-start opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)

        vb.backgroundAppCard.performClick()
        // The card only starts the service, and Robolectric does not run it, so it is built from
        // the started intent and given one start command to check that it goes foreground.
        val started = shadowOf(app()).nextStartedService
        val service = Robolectric.buildService(AppCoreService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Lists the service as running, then advances the main looper by one second, so work the
        // card posted for later runs and reports success.
        running(AppCoreService::class.java.name)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("前台服务启动成功", toast())
        assertTrue(green(vb.backgroundAppStatus))
        // A second click while the service is listed gives the already-running message instead of
        // starting it again.
        vb.backgroundAppCard.performClick()
        assertEquals("前台服务已经在运行中", toast())

        vb.taskLockCard.performClick()
        // Task lock opens a dialog that contains this title text.
        assertNotNull(dialogRoot().withText("锁定后台任务卡片"))
    }

    @Test
    fun coreServiceRunsOnlyByExactClassName() {
        // A name that only begins with the service's class name does not count: the helper starts
        // the service and returns true.
        running(AppCoreService::class.java.name + "2")
        assertTrue(AppCoreServiceUtils.ensureAppCoreServiceRunning(app()))
        assertNotNull(shadowOf(app()).nextStartedService)
        // With the exact name listed it still returns true but starts nothing, so the queue is
        // empty.
        running(AppCoreService::class.java.name)
        assertTrue(AppCoreServiceUtils.ensureAppCoreServiceRunning(app()))
        assertNull(shadowOf(app()).nextStartedService)
    }
}
