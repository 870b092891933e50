/*
 * Receives unread-message counts from the Ntalker customer service SDK, stores each count as JSON
 * under a key per user and pushes it into the page by calling updateXiaoNengKfMsg. The constructor
 * is private, so setChatMsg is the way to create and register a listener.
 */
package com.zk120.ji.listener;

import android.app.Activity;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;

import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.constants.Constants;

import org.xwalk.core.XWalkView;

/**
 * 小能客服未读消息监听:保存未读数并通知页面
 */
public class MyOnChatmsgListener implements OnChatmsgListener {
    private Activity mActivity;
    private XWalkView webView;

    private MyOnChatmsgListener(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    public static void setChatMsg(Activity activity, XWalkView webView) {
        Ntalker.getExtendInstance().setOnChatmsgListener(new MyOnChatmsgListener(activity, webView));
    }

    @Override
    public void onUnreadMsg(int count) {
        // Example: a count of 3 gives {"newTipsCount":"3"}, which holds no single quote and so
        // fits inside the quoted JavaScript argument.
        final String data = "{\"newTipsCount\":\"" + count + "\"}";
        CacheUtil.saveString(mActivity, "xiaoneng" + Constants.xiaonengUserid, data);
        // The web view is driven from the UI thread, so the call is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:updateXiaoNengKfMsg('" + data + "')");
            }
        });
    }
}
