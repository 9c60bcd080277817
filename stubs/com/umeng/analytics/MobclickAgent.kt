// Stand-in for Umeng's analytics SDK (not served here): records each event it is given, so that a
// run can read them back. Nothing is sent anywhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    class Event(val id: String, val value: String?)

    val events = ArrayList<Event>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String, value: String?) {
        /**
         * The context is ignored and the event is kept in memory only, where Umeng's SDK would
         * queue it for upload.
         */
        events.add(Event(eventId, value))
    }
}
