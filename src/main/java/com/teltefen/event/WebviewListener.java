/*
 * Supplies empty page-finished and request-failure hooks that a subclass may override.
 */
package com.teltefen.event;

import android.webkit.WebView;

public class WebviewListener {
    public void onPageFinished(WebView view, String url) {

    }

    public void processRequestFail(){}
}
