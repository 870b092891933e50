/*
 * Opens a WeChat mini program when the page asks for it. The constructor registers an IWXAPI for
 * the app id, and goToWXMiniProgramObjectCallback reads the mini program id and path from the
 * page's JSON, checks that WeChat is installed and sends a launch request.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zk120.ji.Utils.Utils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * 小程序JSInterface ,用于和JS交互
 */
public class WXMiniProgramJsInterface {

    private final IWXAPI wxAPI;
    private Activity mActivity;

    public WXMiniProgramJsInterface(Activity activity) {
        this.mActivity = activity;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxAPI = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
    }

    /**
     * @param jsonData 小程序属性
     */
    @JavascriptInterface
    public boolean goToWXMiniProgramObjectCallback(String jsonData) {
        System.out.println("goToWXMiniProgramObjectCallback:" + jsonData);
        try {
            // The script may pass the words undefined or null for a missing value; these and empty
            // input are ignored with a true result.
            if (TextUtils.isEmpty(jsonData) || "undefined".equals(jsonData)
                    || "null".equals(jsonData)) {
                return true;
            }
            if (!UMShareAPI.get(mActivity).isInstall(mActivity,
                    SHARE_MEDIA.WEIXIN)) {//判断用户手机上是否安装此平台客户端
                Utils.toast(mActivity, "请安装微信客户端，以实现此功能！");
                // False is returned only here; malformed JSON is caught below and still yields
                // true.
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // optString returns an empty string for a missing key instead of throwing.
            req.userName = jsonObject.optString("miniID"); // 小程序的原始id
            req.path = jsonObject.optString("path");// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;// 0为正式版
            wxAPI.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
