/*
 * A BaseActivity whose initView wires the toolbar, back row, title and WebView from the launching
 * intent; the other three hooks do nothing.
 */
package com.priretra.jsq.ui.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.Constants

/**
 * Shows the page of extra WEB_URL under the title of extra WEB_TITLE.
 */
class WebActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView() {
        setStatusBarTransparent(findViewById<Toolbar>(R.id.mToolbar))
        findViewById<LinearLayout>(R.id.mLlBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.mTvTitle).text = intent.getStringExtra(Constants.WEB_TITLE)
        val webView = findViewById<WebView>(R.id.mWebView)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        // A missing URL extra becomes an empty string rather than null.
        webView.loadUrl(intent.getStringExtra(Constants.WEB_URL) ?: "")
    }

    override fun initObserver() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
