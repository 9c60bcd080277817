/*
 * Shows one page in a full-screen WebView. start passes the address under EXTRA_URL, which
 * onCreate requires to be present. A plain WebViewClient keeps link navigation inside this view
 * instead of handing it to a browser.
 */
package com.jalnezo.comm.widget.global.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class BuiltInWebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, BuiltInWebActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
