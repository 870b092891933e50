/*
 * Turns a payment result into feedback for the user. run() casts the stored BCResult to a
 * BCPayResult, picks a branch by its result string, and shows a long toast. It loads the return
 * URL in the XWalkView only on success. The SUCCESS and CANCEL toasts are made on the calling
 * thread, while the other branches hand a ToastRunnable to runOnUiThread.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.widget.Toast;

import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import org.xwalk.core.XWalkView;

class PayResultRunnable implements Runnable {
    private Activity mActivity;
    private XWalkView webView;
    private BCResult bcResult;
    private String returnUrl;

    public PayResultRunnable(Activity activity, XWalkView view, BCResult result, String url) {
        mActivity = activity;
        webView = view;
        bcResult = result;
        returnUrl = url;
    }

    @Override
    public void run() {
        // Throws ClassCastException if the result passed to the constructor is not a BCPayResult.
        BCPayResult result = (BCPayResult) bcResult;
        String res = result.getResult();
        if (res.equals("SUCCESS")) {
            Toast.makeText(mActivity, "用户支付成功", Toast.LENGTH_LONG).show();
            webView.loadUrl(returnUrl);
        } else if (res.equals("CANCEL")) {
            Toast.makeText(mActivity, "用户取消支付", Toast.LENGTH_LONG).show();
        } else if (res.equals("FAIL")) {
            // Joins the error code, message and detail info with " # " separators.
            String toastMsg = "支付失败, 原因: " +
                    result.getErrCode() +
                    " # " + result.getErrMsg() +
                    " # " + result.getDetailInfo();

            // Alipay parameter errors get a friendlier message
            if (result.getErrMsg().equals("PAY_FACTOR_NOT_SET") &&
                    result.getDetailInfo().startsWith("支付宝参数")) {
                toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
            }

            mActivity.runOnUiThread(new ToastRunnable(mActivity, toastMsg));
        } else if (res.equals("UNKNOWN")) {
            mActivity.runOnUiThread(new ToastRunnable(mActivity, "订单状态未知"));
        } else {
            // Any result string not matched above ends up here.
            mActivity.runOnUiThread(new ToastRunnable(mActivity, "invalid return"));
        }
    }
}
