/*
 * Shows the Resource's location in a WebView, appending the user's token for type-5 resources. It
 * reloads with a new token when a UserInfoBean arrives on the event bus. The pendingLoad flag is
 * set by showRefresh and loadData and cleared by hideRefresh, and marks a load started by the
 * activity. Page callbacks use it to stop the spinner and drop history only for those loads. A
 * JavaScript bridge lets the page trigger login, whose result comes back through the same event
 * bus.
 */
package com.zalvetec.app.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalvetec.app.R
import com.zalvetec.app.util.getUserInfoBean
import com.zalvetec.app.util.getUserToken
import com.zalvetec.app.util.requireLogin
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.support.ui.widget.ViewPlaceHolder

class CommonWebViewActivity : BaseActivity() {
    private var webView: WebView? = null
    private var pageUrl: String? = null
    private var pendingLoad: Boolean = false
    /**
     * Keeps BaseActivity.onCreate from loading before the WebView exists; this class's onCreate
     * loads only after initWebView.
     */
    override var shouldLoad = false
    private var useUserId = false
    /**
     * Token appended to pageUrl; it is empty when getUserToken returns null.
     */
    private var userId = ""
    private val bridgeName = "android"

    /**
     * Needed so the login result posted by JsBridge reaches onEventReceived.
     */
    override val isSubscriptionEnabled: Boolean
        get() = true

    override val contentLayoutId get() = R.layout.common_web_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageUrl = resource?.resLocation
        // Resources of type 5 get the user's token appended to their URL
        if (resource != null && resource!!.resType == 5) {
            useUserId = true
            userId = getUserToken() ?: ""
        }
        initWebView()
        showRefresh()
        loadData()
    }

    override fun onEventReceived(data: Any) {
        if (data is UserInfoBean) {
            userId = data.token
            showRefresh()
            // onRefresh resets pageNumber and calls loadData(true), which reloads pageUrl with the
            // new token.
            onRefresh()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        val placeHolder = findViewById<ViewPlaceHolder>(R.id.web_view) ?: return
        // The WebView is built on the application context and placed into the placeholder. A
        // missing placeholder ends setup early; loadData then only hides the spinner, because
        // webView is null.
        webView = placeHolder.place(WebView(applicationContext))
        if (webView == null)
            return
        val settings = webView!!.settings ?: return
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(false)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.setDomStorageEnabled(true)
        settings.setJavaScriptEnabled(true)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false)
        }

        webView!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Only a load started here clears history, so Back does not return to pages from
                // before the reload; hideRefresh then resets pendingLoad.
                if(pendingLoad) {
                    webView!!.clearHistory()
                    hideRefresh()
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // An error on any resource of the page stops the spinner for the current
                // activity-started load.
                if(pendingLoad) {
                    hideRefresh()
                    pendingLoad = false
                }
            }
        }

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                setTitle(title)
            }

            override fun getDefaultVideoPoster(): Bitmap? {
                var bitmap: Bitmap? = null
                // Any exception from the default poster is treated as no poster.
                try {
                    bitmap = super.getDefaultVideoPoster()
                } catch (ignored: Exception) {
                }

                // Fall back to a 1x1 bitmap when no default poster is available
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
                }
                return bitmap
            }
        }

        webView!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView!!.isScrollbarFadingEnabled = true
        // Exposes JsBridge to page scripts as a global object named by bridgeName.
        webView!!.addJavascriptInterface(JsBridge(), bridgeName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

    }

    override fun hideRefresh() {
        pendingLoad = false
        super.hideRefresh()
    }

    override fun showRefresh() {
        pendingLoad = true
        super.showRefresh()
    }

    override fun loadData(isReload: Boolean) {
        if (webView == null) {
            hideRefresh()
            return
        }
        pendingLoad = true
        // The token is appended with no separator, so pageUrl must already end where the token
        // belongs; otherwise pageUrl is loaded as it is.
        webView!!.loadUrl(pageUrl + if (useUserId) userId else "")
    }

    override fun onPause() {
        if (webView != null) {
            webView!!.onPause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (webView != null) {
            // The bridge is removed and the WebView destroyed before the base class disposes the
            // event subscription.
            webView!!.removeAllViews()
            webView!!.removeJavascriptInterface(bridgeName)
            webView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView!!.onResume()
        }
    }

    override fun onBackPressed() {
        if (shouldExitOnBack()) {
            super.onBackPressed()
        }
    }

    /**
     * Back first walks the WebView's history; the activity closes only when there is nothing to go
     * back to or there is no WebView.
     */
    private fun shouldExitOnBack(): Boolean {
        if (webView == null) return true
        if (webView!!.canGoBack()) {
            webView!!.goBack()
            return false
        }
        return true
    }

    inner class JsBridge {
        /**
         * Called from page scripts on a WebView background thread. When requireLogin returns
         * false, the stored UserInfoBean is posted to EventBus, and this activity's subscription
         * then reloads the page with its token.
         */
        @JavascriptInterface
        fun login() {
            if (!requireLogin(openLogin = true)) {
                val userInfoBean = getUserInfoBean()
                if (userInfoBean != null) {
                    EventBus.post(userInfoBean)
                }
            }
        }

    }
}
