package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for Crosswalk's web view (a renderer, not rebuilt here): the platform's WebView, which
 * gives it loadUrl, evaluateJavascript and addJavascriptInterface.
 */
public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
    }
}
