package com.example.raccoon.dialogwidget

import android.os.Looper
import com.example.raccoon.dialogwidget.app.activity.main.MainActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.Socket
import java.net.URI
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the backend stand-in (stubs/backend.py) on the port of BuildConfig.BACKEND_URL, over a copy
 * of its data that tests may change.
 */
object Backend {
    val data = File("target/backend-data")
    private val url = URI(BuildConfig.BACKEND_URL)

    fun start() {
        File("stubs/data").copyRecursively(data, true)
        if (running()) return
        val process = ProcessBuilder("python3", "stubs/backend.py", url.port.toString(), data.path).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) {
            if (running()) return
            Thread.sleep(100)
        }
        error("backend stand-in did not start")
    }

    private fun running() = try {
        Socket(url.host, url.port).close()
        true
    } catch (e: Exception) {
        false
    }
}

/** The app's start, as the launcher does it, with blocking work run in place. */
fun startApp(): ActivityController<MainActivity> {
    Backend.start()
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
