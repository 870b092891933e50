/*
 * Opens a URL passed from the page in whichever app handles it. It reports to JavaScript whether
 * an activity was started.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

/**
 * 跳转到第三方应用
 */

public class SkipToThirdAppInterface {
    private Activity mActivity;

    public SkipToThirdAppInterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public boolean getURL(String url) {
        Log.e("ggg", "getURL: " + url);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // Only activities declared browsable can match, and with component and selector cleared
        // the target is resolved from the data and category alone.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        boolean isSuccess;
        // startActivity throws when no activity matches; the exception is caught and false is
        // returned instead.
        try {
            mActivity.startActivity(intent);
            Log.e("fff", "getUrl: true");
            isSuccess = true;
        } catch (Exception e) {
            Log.e("fff", "getUrl: false");
            isSuccess = false;
        }
        return isSuccess;
    }
}
