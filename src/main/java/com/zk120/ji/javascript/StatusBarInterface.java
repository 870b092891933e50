/*
 * Lets page JavaScript show or hide the status bar and read a cached height. The window flag
 * changes run on the UI thread through runOnUiThread, because a JavaScript interface call is not
 * made on that thread.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.zk120.ji.Utils.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class StatusBarInterface {
    private Activity activity;

    public StatusBarInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean getStatusBar(String js_status) {
        Log.e("ggg", "getStatusBar: " + js_status);
        try {
            JSONObject object = new JSONObject(js_status);
            try {
                // A missing or non-boolean status key returns false. True only means the change
                // was queued, not that it has been applied.
                final boolean status = object.getBoolean("status");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            Log.e("ggg", "getStatusBar: true");
                            showStatusBar();
                        } else {
                            Log.e("ggg", "getStatusBar: false");
                            hideStatusBar();
                        }
                    }
                });
            } catch (Exception jsException) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public String getStatusBarHeight() {
        // The height is cached as a string; the value "0", which is also the default when nothing
        // is cached, is replaced by "24".
        String statusBarHeight = CacheUtil.getString(activity, "status_height", "0");
        if ("0".equals(statusBarHeight)) {
            statusBarHeight = "24";
        }
        return statusBarHeight;
    }


    /**
     * 显示状态栏
     */
    public void showStatusBar() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clearing fullscreen and setting translucent status brings the bar back, drawn over the
        // content.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Hiding only sets fullscreen, so the translucent flag set by showStatusBar stays on.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }
}
