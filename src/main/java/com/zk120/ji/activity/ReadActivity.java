/*
 * Shows the page whose URL is the launching intent's data, with the sharing bridge that
 * BaseActivity registers.
 */
package com.zk120.ji.activity;

import android.os.Bundle;

/**
 * 阅读页:显示Intent中的网址
 */
public class ReadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        webView.loadUrl(getIntent().getDataString());
    }
}
