/*
 * Publishes the Application as instance from its constructor, before onCreate, and offers delays
 * on a main-thread Handler that is created on first use; removeCallbacks cancels only a Runnable
 * that was posted as the same object.
 */
package com.xxxlin.core

import android.app.Application
import android.os.Handler
import android.os.Looper

open class BaseApplication : Application() {
    init {
        instance = this
    }

    companion object {
        lateinit var instance: Application
            private set

        private val handler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long) {
            handler.postDelayed(runnable, delayMillis)
        }

        @JvmStatic
        fun removeCallbacks(runnable: Runnable) {
            handler.removeCallbacks(runnable)
        }
    }
}
