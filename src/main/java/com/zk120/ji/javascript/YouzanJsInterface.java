/*
 * Forwards JSON from the page to YouzanActivity; empty input and the strings undefined and null
 * are ignored, and every call returns true.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zk120.ji.activity.YouzanActivity;

import org.xwalk.core.JavascriptInterface;

/**
 * 有赞JSInterface ,用于和JS交互
 */
public class YouzanJsInterface {

    private Activity mActivity;

    public YouzanJsInterface(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param jsonData 传给有赞页面的数据
     */
    @JavascriptInterface
    public boolean getYouzanData(String jsonData) {
        System.out.println("getYouzanData:" + jsonData);
        if (TextUtils.isEmpty(jsonData) || "undefined".equals(jsonData)
                || "null".equals(jsonData)) {
            return true;
        }

        Intent intent = new Intent(mActivity, YouzanActivity.class);
        intent.putExtra("youzan_jsondata", jsonData);
        // With CLEAR_TOP and SINGLE_TOP, a YouzanActivity already in the task is reused and the
        // activities above it are closed, so the data arrives through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        // The hosting activity receives the result under request code 104.
        mActivity.startActivityForResult(intent, 104);
        return true;
    }
}
