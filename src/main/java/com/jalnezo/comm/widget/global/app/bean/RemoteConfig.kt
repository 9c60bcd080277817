/*
 * Plain mutable beans filled from the remote config. Any field may stay null, or 0 for widgetId,
 * when the config leaves it out.
 */
package com.jalnezo.comm.widget.global.app.bean

class RemoteConfig {
    var newEvent: List<Event>? = null

    /** Widgets handed out by the backend; they form their own group on Discover. */
    var issuedWidgets: List<IssuedWidget2Bean>? = null

    class Event {
        var title: String? = null
        var subTitle: String? = null
        var viewUrl: String? = null
    }
}

class IssuedWidget2Bean {
    var widgetId = 0
    var title: String? = null
}
