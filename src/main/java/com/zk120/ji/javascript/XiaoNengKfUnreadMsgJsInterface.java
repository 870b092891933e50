/*
 * Connects the page with the Xiaoneng customer service SDK. Both bridge methods first make sure
 * the SDK is logged in as the page's user; they share the login flag and user id kept in Constants
 * and log out and in again when the id changes. Both also start a background download of the
 * user's portrait. updateXiaoNengKfMsg then returns the cached unread count, while openChat starts
 * the chat screen only once storage permission is held.
 */
package com.zk120.ji.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.umeng.socialize.utils.DeviceConfig;
import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.constants.Constants;
import com.zk120.ji.listener.MyOnChatmsgListener;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 小能客服的JSInterface--用于和JS交互
 */
public class XiaoNengKfUnreadMsgJsInterface {
    private Activity context;
    /**
     * setPermission checks only the first entry.
     */
    private String[] permissions = new String[]{Manifest.permission
            .WRITE_EXTERNAL_STORAGE};
    private XWalkView webView;

    public XiaoNengKfUnreadMsgJsInterface(Activity context, XWalkView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 更新小能客服未读消息数量
     */

    @JavascriptInterface
    public String updateXiaoNengKfMsg(final String userid, String username,
                                      final String portrait_url) {
        // Constants holds one session for the whole app, so a different userid from the page
        // forces a logout before the new login.
        if (!Constants.xiaonengIsLogin) {
            xiaonengLogin(userid, username);
        } else if (!TextUtils.equals(Constants.xiaonengUserid, userid)) {
            Ntalker.getBaseInstance().logout();
            xiaonengLogin(userid, username);
        }
        // 初始化用户头像
        if (!TextUtils.isEmpty(portrait_url)) {
            // The download runs on its own thread, so the head icon may be applied after this
            // method has returned.
            new PortraitDownloadThread(portrait_url).start();
        }
        // Unread counts are cached per user, e.g. userid 42 reads key "xiaoneng42"; with nothing
        // cached the page gets a count of "0".
        return CacheUtil.getString(context, "xiaoneng" + userid, "{\"newTipsCount\":\"0\"}");
    }

    /**
     * 打开小能客服界面
     *
     * @param userid
     * @param username
     */
    @JavascriptInterface
    public boolean openChat(final String userid, String username, final
    String portrait_url) {
        if (!Constants.xiaonengIsLogin) {
            xiaonengLogin(userid, username);
        } else if (!TextUtils.equals(Constants.xiaonengUserid, userid)) {
            Ntalker.getBaseInstance().logout();
            xiaonengLogin(userid, username);
        }
        // 初始化用户头像
        if (!TextUtils.isEmpty(portrait_url)) {
            new PortraitDownloadThread(portrait_url).start();
        }
        ChatParamsBody chatparams = new ChatParamsBody();

        chatparams.clickurltoshow_type = 1;
        //根据系统版本获取读写权限
        if (setPermission()) {
            //调用此接口启动小能客服界面
            Ntalker.getBaseInstance().startChat(context, CacheUtil.getString
                    (context, "xiaoneng_settingid", "XIAONENG_SETTING_ID_PLACEHOLDER"), null, chatparams);
            MyOnChatmsgListener.setChatMsg(context, webView);
            Constants.isThirdActivity = true;
            return true;
        } else {
            // Without permission the chat is not opened; the system prompt is requested with code
            // 321, and the page has to call openChat again after the user agrees.
            return false;
        }


    }

    /**
     * 小能客服登录
     */
    private void xiaonengLogin(String userid, String username) {
        if (TextUtils.isEmpty(userid)) {
            // An empty id logs in under the device id; the page's own id is what gets stored below.
            //小能登陆接口,参数二位用户昵称,参数三为用户等级
            Ntalker.getBaseInstance().login(DeviceConfig.getDeviceId(context), username, 0);
        } else {
            //小能登陆接口,参数一为用户id，参数二位用户昵称,参数三为用户等级
            Ntalker.getBaseInstance().login(userid, username, 0);
        }
        // Both values are set together; the page's id, even empty, is kept so that its next call
        // finds the same session and unread count.
        Constants.xiaonengIsLogin = true;
        Constants.xiaonengUserid = userid;
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install time. On API 23
     * and later a missing grant starts the request and returns false right away, since the user's
     * answer arrives later through the activity.
     */
    private boolean setPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            int readPermission = ContextCompat.checkSelfPermission(context, permissions[0]);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(context, permissions, 321);
                return false;
            } else {
                return true;
            }
        } else {
            //API level 低于 23 时直接执行相应操作
            return true;
        }
    }

    private class PortraitDownloadThread extends Thread {
        private String imgUrl;

        PortraitDownloadThread(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            String imgUrl;
            // Absolute URLs are used as given; anything else is treated as a path on homepageUrl,
            // e.g. "/a.png" becomes homepageUrl + "/a.png".
            if (URLUtil.isValidUrl(this.imgUrl)) {
                imgUrl = this.imgUrl;
            } else {
                imgUrl = Constants.homepageUrl + this.imgUrl;
            }
            Log.e("ggg", "run:123456789 " + imgUrl);
            final Bitmap imgBitMap = Utils.getBitmapFromRemote(imgUrl);
            // A failed download leaves the current head icon unchanged; the SDK setting is applied
            // on the UI thread.
            if (imgBitMap != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Ntalker.getExtendInstance().settings().setUsersHeadIcon(imgBitMap);
                    }
                });
            }
        }
    }


}
