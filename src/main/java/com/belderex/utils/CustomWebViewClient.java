package com.belderex.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every page load, including redirects, inside the WebView instead of handing it to a
 * browser.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load the URL itself.
        return false;
    }
}
