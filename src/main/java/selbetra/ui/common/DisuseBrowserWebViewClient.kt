/*
 * WebViewClient that hands URLs listed in the openExternalBrowserUrlList string array resource to
 * another app via ACTION_VIEW, and lets the WebView load every other URL itself.
 */
package selbetra.ui.common

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import selbetra.R

/**
 * 指定URLのみ外部ブラウザで開き、それ以外はWebView内で表示するWebViewClient
 */
open class DisuseBrowserWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val openExternalBrowserUrlList =
            view.resources.getStringArray(R.array.openExternalBrowserUrlList).toList()
        var openExternalBrowser = false
        if (openExternalBrowserUrlList.contains(url)) {
            // Only exact string matches qualify. A failed startActivity is swallowed, yet true is
            // still returned, so the WebView does not load that URL.
            runCatching {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            openExternalBrowser = true
        }
        return openExternalBrowser
    }
}
