/*
 * Checks that placing a widget and a failed account refresh reach the recorded analytics events
 * and crash logs. It also checks that the resColor, resString and resDrawable extensions resolve
 * resources through the app, with no context passed.
 */
package com.example.raccoon.dialogwidget

import android.appwidget.AppWidgetManager
import com.example.raccoon.dialogwidget.app.widget.WideDialogWidget
import com.jalnezo.comm.widget.global.app.BaseApp
import com.jalnezo.comm.widget.global.resColor
import com.jalnezo.comm.widget.global.resDrawable
import com.jalnezo.comm.widget.global.resString
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AccountViewModel
import unnamed.App
import unnamed.AppPreferences

/** R1 and R2: reports reach the analytics stand-in; resources resolve without a context. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Test
    fun placedWidgetsAndCaughtErrorsAreReported() {
        startApp()
        // Placing a WideDialogWidget reports its type as 1002.
        shadowOf(AppWidgetManager.getInstance(app())).createWidget(WideDialogWidget::class.java, R.layout.widget_layout)
        val event = MobclickAgent.events.last()
        assertEquals("desktop_widget_type_v3" to "1002", event.id to event.value)
        // A uid with no matching account makes the forced refresh fail, and the caught error is
        // logged with the type account_refresh.
        AppPreferences.prefs.putString(BaseApp.KEY_UID, "no such account")
        App.get().viewModel(AccountViewModel::class.java).refresh(true)
        idle()
        assertEquals("account_refresh", UMCrash.logs.last().type)
    }

    @Test
    fun resourceExtensionsResolveThroughTheApp() {
        assertEquals(app().getColor(R.color.red_500), R.color.red_500.resColor)
        assertEquals(str(R.string.tips), R.string.tips.resString)
        // The drawable is 24 dp wide: 24 px at density 1.0, 48 at 2.0.
        assertEquals((24 * app().resources.displayMetrics.density).toInt(), R.drawable.vector_cancel_24px.resDrawable.intrinsicWidth)
    }
}
