/*
 * Base for activities that show the site in an XWalkView and let its pages share. initWebView
 * builds the view and registers the sharing bridge; it has to run before posterShare or a subclass
 * touches webView or shareJsInterface. posterShare downloads a poster off the main thread and
 * hands the bitmap to that bridge, and onActivityResult forwards client app results to UMShareAPI.
 */
package com.zk120.ji.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.UMShareAPI;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.javascript.ShareJsInterface;

import org.xwalk.core.XWalkView;

/**
 * 显示网页并可分享的Activity:海报分享,分享和登录的结果
 */
public abstract class BaseActivity extends Activity {
    protected XWalkView webView;
    protected ShareJsInterface shareJsInterface;

    /**
     * 创建网页并注册分享接口
     */
    protected void initWebView() {
        webView = new XWalkView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        shareJsInterface = new ShareJsInterface(this, webView);
        // Page scripts reach the bridge under the name ShareJsInterface, the same name the tests
        // use to fetch it.
        webView.addJavascriptInterface(shareJsInterface, "ShareJsInterface");
    }

    /**
     * 下载海报并分享到微信
     */
    public void posterShare(final String pageUrl) {
        // The download blocks on network I/O, so it runs on a new thread and only the result
        // handling returns to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = Utils.getBitmapFromRemote(Utils.getAbsoluteUrl(pageUrl));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            Utils.toast(BaseActivity.this, "海报生成失败，请重试！");
                        } else {
                            shareJsInterface.recommendImageUmShare(bitmap, 1, -1, pageUrl, null);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share and login client apps answer through activity results, so they are passed on to
        // UMShareAPI after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
