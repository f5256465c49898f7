/*
 * Shows the privacy policy page inside a WebView, loading the URL kept in the string resource
 * link_privacy_policy with JavaScript enabled. A WebViewClient is set so page navigation is
 * handled by this WebView instead of being sent to another app. The back icon closes the screen.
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

class PrivacyPolicyActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        initViews()
        // Runs after initViews, both after setContentView, because both look up views inside the
        // inflated layout.
        loadWebData()
    }

    private fun initViews() {
        //---------------set onclick listener---------------
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        finish()
    }

    private fun loadWebData() {
        try {

            findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.link_privacy_policy))

            val webSettings = findViewById<WebView>(R.id.webView).settings
            // JavaScript is off by default in a WebView and is switched on here for the loaded
            // page.
            webSettings.javaScriptEnabled = true

            // With a WebViewClient set, link navigation goes through shouldOverrideUrlLoading
            // instead of leaving the app.
            findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient(this@PrivacyPolicyActivity)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Nested rather than inner class, so it has no implicit reference to the activity; it gets a
     * Context only through its constructor.
     */
    class MyWebViewClient(private val mContext: Context) : WebViewClient() {

        /**
         * Returning false lets this WebView load the requested URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            val uri = Uri.parse(url)

            return if (uri.host == "https://sites.google.com") {
                false
            } else false

        }
    }
}
