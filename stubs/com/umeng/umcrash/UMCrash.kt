// Stand-in for Umeng's crash SDK (not served here): records each custom log it is given.
package com.umeng.umcrash

object UMCrash {
    class CustomLog(val error: Throwable?, val type: String?)

    val logs = ArrayList<CustomLog>()

    @JvmStatic
    fun generateCustomLog(e: Throwable?, type: String?) {
        /**
         * Only stored in memory, where Umeng's crash SDK would report the throwable as a custom
         * error.
         */
        logs.add(CustomLog(e, type))
    }
}
