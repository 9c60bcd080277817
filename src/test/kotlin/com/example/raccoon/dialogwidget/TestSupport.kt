/*
 * Shared helpers: Backend starts the backend process once and resets its data, and startApp builds
 * MainActivity as a launch would. The rest read Robolectric's queues of started activities, toasts
 * and dialogs, or search view trees for text. Every test begins with Backend.start, directly or
 * through startApp, which also sets the clock and runs RxJava's io work inline.
 */
package com.example.raccoon.dialogwidget

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.raccoon.dialogwidget.app.activity.main.MainActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.Socket
import java.net.URI
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the backend stand-in (stubs/backend.py) on the port of BuildConfig.BACKEND_URL, over a copy
 * of its data that tests may change; blocking work runs in place.
 */
object Backend {
    /**
     * Working copy of stubs/data, which tests edit or delete.
     */
    val data = File("target/backend-data")
    private val url = URI(BuildConfig.BACKEND_URL)

    fun start() {
        // Robolectric's clock starts in 1970: today's date matters to the once-a-day fetch
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // io work runs on the calling thread, so its results are in place once idle returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Overwrites the copy on every start, restoring files that a test changed or deleted;
        // files a test added are kept.
        File("stubs/data").copyRecursively(data, true)
        // A server started earlier in this JVM is reused.
        if (running()) return
        val process = ProcessBuilder("python3", "stubs/backend.py", url.port.toString(), data.path).inheritIO().start()
        // The process is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls up to 100 times, 100 ms apart, so it waits about 10 seconds.
        repeat(100) {
            if (running()) return
            Thread.sleep(100)
        }
        error("backend stand-in did not start")
    }

    /**
     * True when a TCP connection to the backend's host and port opens.
     */
    private fun running() = try {
        Socket(url.host, url.port).close()
        true
    } catch (e: Exception) {
        false
    }
}

/** The app's start, as the launcher does it. */
fun startApp(): ActivityController<MainActivity> {
    Backend.start()
    // setup drives create, start, resume and visible; idle then runs the main-thread work they
    // posted.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

/**
 * Runs every task queued on the paused main looper.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun app() = RuntimeEnvironment.getApplication()

fun str(id: Int): String = app().getString(id)

/**
 * Takes the next started activity intent off the queue; null when none is left.
 */
fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/**
 * Decor view of the most recent dialog; it throws if no dialog was shown.
 */
fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** The first view, depth first, whose text matches. */
fun View.findText(match: (String) -> Boolean): TextView? = when {
    this is TextView && match(text.toString()) -> this
    // Searches the children in order and stops at the first match below any of them.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(match) }
    else -> null
}

fun View.withText(text: String): View? = findText { it == text }

/**
 * Defaults to the latest dialog; the !! ends the test when no view has exactly this text.
 */
fun clickText(text: String, root: View = dialogRoot()) {
    root.withText(text)!!.performClick()
    idle()
}

/** Something on the device opens this link (Robolectric's device opens nothing by itself). */
fun canOpen(url: String) {
    val info = ResolveInfo()
    // Any package and name will do, since the intent only has to resolve.
    info.activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" }
    shadowOf(app().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), info)
}
