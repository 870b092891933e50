/*
 * Bridges a page's third-party login request to the Umeng share API and hands the user data back
 * to the page. The script calls thirdPartyLogin with a platform code (0, 1 or 4), which is
 * checked, mapped to a SHARE_MEDIA value and passed to getPlatformInfo. The asynchronous answer
 * arrives in MyumAuthListener, which keeps the same code so it can choose the backend name and the
 * user id key. The listener builds a JSON string from the returned map and calls the page's
 * requestAuth function through the XWalkView. The switch helpers must all agree on the same three
 * codes.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.constants.Constants;

import java.util.Map;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 第三方登陆JSInterface ,用于和JS交互
 */
public class ThirdLoginJsInterface {

    private final Activity mActivity;
    /**
     * View that receives the requestAuth call once the login data arrives.
     */
    private XWalkView webView;

    public ThirdLoginJsInterface(Activity activity, XWalkView xWalkView) {
        this.mActivity = activity;
        this.webView = xWalkView;
    }

    /**
     * 自定义第三方登录
     *
     * @param plat
     *            登陆平台:0-新浪,1-微信,4-qq
     */
    @JavascriptInterface
    public boolean thirdPartyLogin(int plat) {
        System.out.println("plat==" + plat);
        // For a code other than 0, 1 or 4, getPlatform shows its own toast and returns null, so
        // nothing else happens and the method still returns true.
        SHARE_MEDIA platform = getPlatform(plat);
        if (platform != null) {
            // Sina Weibo (code 0) skips both the install check and the version check; for WeChat
            // and QQ a failed check ends the call with a toast.
            if (plat != 0) {
				/* 判断用户手机上是否安装此平台客户端 */
                if (!UMShareAPI.get(mActivity).isInstall(mActivity,
                        platform)) {
                    Utils.toast(mActivity,
                            "抱歉,您的手机未安装" + getPlatformName(plat) + ",请先下载安装!");
                    return true;
                }
            }
			/* 新浪不做此判断 */
            if (plat != 0) {
				/* 判断客户端版本是否支持第三方登录 */
                if (!UMShareAPI.get(mActivity).isSupport(
                        mActivity, platform)) {
                    Utils.toast(mActivity,
                            "抱歉,您的手机" + getPlatformName(plat) + "客户端版本较低,请先升级!");
                    return true;
                }
            }

            // The listener is given the page's code rather than the SHARE_MEDIA value because
            // onComplete needs that code for the backend name and uid key lookups.
            UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
            mShareAPI.getPlatformInfo(mActivity, platform, new
                    MyumAuthListener(plat));
            // The flag is raised only when a request was actually sent, not on the early returns
            // above.
            Constants.isThirdActivity = true;
        }

        // Every path returns true, so the page cannot tell from the return value whether login
        // started.
        return true;
    }

    /**
     * Maps the page's code to a platform, e.g. 1 gives SHARE_MEDIA.WEIXIN; any other code shows a
     * toast and yields null.
     */
    private SHARE_MEDIA getPlatform(int plat) {
        SHARE_MEDIA platform = null;
        switch (plat) {
            case 0:
                platform = SHARE_MEDIA.SINA;
                break;
            case 1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                platform = SHARE_MEDIA.QQ;
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！",
                        Toast.LENGTH_SHORT).show();
                break;
        }
        return platform;
    }

    /**
     * Only reached after getPlatform accepted the code and the code is not 0, so from
     * thirdPartyLogin it only sees 1 or 4 and its default toast is not reached.
     */
    private String getPlatformName(int plat) {
        String platformName = null;
        switch (plat) {
            case 0:
                platformName = "新浪微博";
                break;
            case 1:
                platformName = "微信";
                break;
            case 4:
                platformName = "QQ";
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！",
                        Toast.LENGTH_SHORT).show();
                break;
        }
        return platformName;
    }

    /**
     * Name sent as the first argument of requestAuth, e.g. code 4 gives "qq"; unknown codes give
     * null.
     */
    private String getPlatformBackend(int plat) {
        String platformBackend = null;
        switch (plat) {
            case 0:
                platformBackend = "weibo";
                break;
            case 1:
                platformBackend = "wechat";
                break;
            case 4:
                platformBackend = "qq";
                break;
            default:
                break;
        }
        return platformBackend;
    }

    /**
     * Key name that replaces "uid" in the JSON sent to the page.
     */
    private String getPlatformUid(int plat) {
        String platformUid = null;
        switch (plat) {
            case 0:
                platformUid = "id";
                break;
            case 1:
                platformUid = "unionid"; // 微信特有
                break;
            case 4:
                platformUid = "openid";
                break;
            default:
                break;
        }
        return platformUid;
    }

    /**
     * Receives the Umeng result for one login request; plat is the code the page sent.
     */
    private class MyumAuthListener implements UMAuthListener {
        private int plat;

        MyumAuthListener(int plat) {
            this.plat = plat;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * Only completion reaches the page; onStart, onError and onCancel do nothing, so the
         * script is not called back after an error or a cancel.
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,
                String> data) {
            /** 获取第三方登录用户信息 */
            String[] needkey = ("uid,openid,refreshToken,expiration," +
                    "accessToken,name,iconurl,unionGender,gender").split(",");
            // "uid"随后替换为各平台的用户标识key:新浪"id",微信"unionid",qq:"openid"
            StringBuilder response = new StringBuilder();
            response.append("{");
            // All nine keys are always written, so a key missing from data becomes the text null
            // through String.valueOf, and there is always a trailing comma to drop.
            for (String aNeedkey : needkey) {
                // 转义值中的反斜杠和双引号,保证JSON完整
                String value = String.valueOf(data.get(aNeedkey))
                        .replace("\\", "\\\\").replace("\"", "\\\"");
                // Only the key names are renamed, e.g. for WeChat "uid" to "unionid" and
                // "accessToken" to "access_token"; values stay as they came.
                String key = "uid".equals(aNeedkey) ? getPlatformUid(plat)
                        : "accessToken".equals(aNeedkey) ? "access_token" : aNeedkey;
                response.append("\"").append(key).append("\":\"").append
                        (value).append("\",");
            }
            // The last entry's comma is dropped before the closing brace.
            response.setLength(response.length() - 1);
            response.append("}");
            String responseData = response.toString();

            System.out.println("responseData:" + responseData);

            // For example, plat 1 leads to requestAuth('wechat', ...).
            String platformBackend = getPlatformBackend(plat);
            System.out.println("platformBackend:" + platformBackend);
            // 转义后放入JS单引号字符串
            String jsData = responseData.replace("\\", "\\\\").replace("'", "\\'");
            // There are two levels of escaping. A value a"b becomes a\"b in the JSON and then
            // a\\"b in the script text, which the JavaScript parser turns back into the JSON text
            // a\"b.
            webView.loadUrl("javascript:requestAuth('" + platformBackend
                    + "','" + jsData + "')");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    }
}
