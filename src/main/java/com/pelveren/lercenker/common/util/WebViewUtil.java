package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView setup, run once the privacy policy is accepted.
 */
public class WebViewUtil {

    /**
     * Loads the WebView engine ahead of the first page (the FAQ, policy and agreement pages), so
     * that opening one does not stall; the warm-up view itself is thrown away.
     */
    public static void initWebView(Context context) {
        // Application context so the warm-up view holds no activity; call this on the main thread,
        // as WebView requires.
        WebView webView = new WebView(context.getApplicationContext());
        webView.destroy();
    }
}
