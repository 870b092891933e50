/*
 * Shows a long toast with its stored message on the given activity when run. PayResultRunnable
 * posts it through runOnUiThread.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private String toastMsg;
    private Activity mActivity;

    public ToastRunnable(Activity activity, String msg) {
        toastMsg = msg;
        mActivity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
    }
}
