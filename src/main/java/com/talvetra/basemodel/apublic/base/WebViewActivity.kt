/*
 * Shows a web page in a WebView under a header, taking the title and url from intent extras that
 * start puts into a Bundle. initView configures the WebView settings, registers a JavaScript
 * bridge named imagelistener and a WebViewClient, then loads the url. After each page finishes,
 * the client injects a script that gives every img element an onclick handler, which calls the
 * bridge's openImage with the image src, and openImage logs it. The back key steps back through
 * the WebView history before it finishes the activity.
 */
package com.talvetra.basemodel.apublic.base

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.LgUtil
import com.talvetra.basemodel.apublic.widget.HeadLayout

/**
 * 网页
 * */
class WebViewActivity : BaseActivity<WebViewActivity, BasePresenter<WebViewActivity>>() {

    companion object {
        /**
         * The keys "title" and "url" must match the ones initView reads.
         */
        fun start(activity: BaseActivity<*, *>, title: String, url: String) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)
            activity.toActivity(WebViewActivity::class.java, bundle)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_webview
    }

    override fun initPresenter(): BasePresenter<WebViewActivity> {
        return BasePresenter()
    }

    override fun initView() {
        super.initView()
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        findViewById<HeadLayout>(R.id.head).setTitle(title)
        val ws = findViewById<WebView>(R.id.webview).getSettings()
        ws.setJavaScriptEnabled(true)
        ws.setAllowFileAccess(true)
        ws.setAllowFileAccessFromFileURLs(false)
        ws.setAllowUniversalAccessFromFileURLs(false)
        ws.setAllowContentAccess(true)
        ws.setBuiltInZoomControls(true)
        ws.setDomStorageEnabled(true) //设置适应Html5 重点是这个设置 才能使用Web Storage (WebSQL和HTML5的localStorage就是在这个里面)
        ws.setAppCacheEnabled(false) //禁用应用缓存
        ws.setBlockNetworkImage(false) //显示图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, such as images.
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // The name imagelistener must match window.imagelistener in the script that
        // addImageClickListener injects.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(MJavascriptInterface(), "imagelistener")
        findViewById<WebView>(R.id.webview).setWebViewClient(MyWebViewClient())
        // The bridge and the client are registered before this load, so the first page already
        // gets them.
        findViewById<WebView>(R.id.webview).loadUrl(url)
        ws.setDisplayZoomControls(false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For example, after going from page A to a link B, one back press returns to A and
        // consumes the key, and a second press finishes the activity.
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A url starting with "http", which includes https, is loaded in this same WebView.
            // Because true is always returned, WebView treats every navigation as handled, so any
            // other scheme is not opened at all.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                view.loadUrl(url)
            }

            return true
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            // This runs again after every finished page, because a new document drops the handlers
            // set on the old one.
            addImageClickListener(view)
        }
    }

    private fun addImageClickListener(webView: WebView) {
        // Only the img elements present when the page finishes get a handler, and images added
        // later by the page get none.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imagelistener.openImage(this.src);      }  " +
                "}" +
                "})()")
    }

    class MJavascriptInterface {
        @JavascriptInterface
        fun openImage(img: String) {
            // WebView calls this from its JavaScript bridge thread, not the main thread, and the
            // method only logs the image src.
            LgUtil.e(img)
        }
    }
}
