/*
 * Base for the app's screens. onCreate inflates the view binding for the concrete subclass and
 * sets it as content, so vb is usable only after super.onCreate returns. It also supplies the
 * contexts for previews and widgets, HTML string formatting and toasts.
 */
package com.jalnezo.comm.widget.global.base

import android.content.Context
import android.os.Bundle
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.xxxlin.core.utils.ToastUtils
import unnamed.bindingRoot
import unnamed.inflateBinding

abstract class BaseAppActivity<VB : Any> : AppCompatActivity() {
    lateinit var vb: VB

    val context: Context
        get() = this

    /** The context the screen's widget previews are laid out with. */
    val uiContext: Context
        get() = this

    /** The context widgets are rendered with, as on the launcher: outside the activity's theme. */
    val widgetContext: Context
        get() = applicationContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = inflateBinding(javaClass, layoutInflater, null)
        setContentView(bindingRoot(vb))
    }

    /**
     * The arguments are formatted into the string before the result is parsed as HTML.
     */
    fun getHtmlString(resId: Int, vararg args: Any?): Spanned =
        HtmlCompat.fromHtml(getString(resId, *args), HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun toast(resId: Int) = ToastUtils.show(resId)
}
