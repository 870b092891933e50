/*
 * Each request becomes a view Intent to the WeChat package carrying the app id and request fields;
 * false when nothing answers.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Stand-in for the WeChat open SDK's factory: its IWXAPI starts WeChat with the request's fields.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(WXLaunchMiniProgram.Req req) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setPackage("com.tencent.mm")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("app_id", appId)
                        .putExtra("user_name", req.userName)
                        .putExtra("path", req.path)
                        .putExtra("miniprogram_type", req.miniprogramType);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
