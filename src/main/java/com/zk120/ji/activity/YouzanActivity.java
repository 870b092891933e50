/*
 * Opens a plain web view on the url field of the JSON carried in the youzan_jsondata extra; no
 * page bridges are registered here.
 */
package com.zk120.ji.activity;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 有赞商城页
 */
public class YouzanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XWalkView webView = new XWalkView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        try {
            webView.loadUrl(new JSONObject(getIntent().getStringExtra("youzan_jsondata")).getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
