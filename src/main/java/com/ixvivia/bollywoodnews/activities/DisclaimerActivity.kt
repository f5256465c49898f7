/*
 * Shows the disclaimer page in a WebView, with its URL taken from a string resource, and a back
 * button that closes the screen.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.ixvivia.bollywoodnews.R

class DisclaimerActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        initViews()
        loadWebData()
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
    }

    /**
     * Only ivBack has this listener, so any click closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

    private fun loadWebData() {
        try {
            // JavaScript is enabled and MyWebViewClient is attached right after loadUrl, so links
            // tapped inside the page go through that client.
            findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.link_disclaimer))
            val webSettings = findViewById<WebView>(R.id.webView).settings
            webSettings.javaScriptEnabled = true
            findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Keeps link navigation inside the WebView instead of handing URLs to another app.
     */
    class MyWebViewClient(private val mContext: Context) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            @Suppress("DEPRECATION")
            if (Uri.parse(url).host == "https://sites.google.com") {
            }
            // Every page is loaded inside the WebView
            return false
        }
    }
}
