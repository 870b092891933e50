/*
 * Bridges page JavaScript to Umeng social sharing. Each entry point turns a scene number into a
 * SHARE_MEDIA platform and checks the network and whether the client app is installed and
 * supported. For scenes 4 and 5 it also checks storage permission. It then builds a web link, a
 * mini-program card or an image and starts a ShareAction. The shareJson field carries the payload
 * of the share in progress to the shared listener, which adds share_status 0 (success), 1 (cancel)
 * or 2 (error) and hands it to the page's appUtils.shareResponse, so a caller must set shareJson
 * before calling share.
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
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.zk120.ji.R;
import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.activity.MainActivity;
import com.zk120.ji.activity.ReadActivity;
import com.zk120.ji.constants.Constants;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 分享
 */

public class ShareJsInterface {
    /**
     * Used for toasts, Umeng calls, UI-thread work and permission requests; poster sharing is
     * dispatched by its runtime type (MainActivity or ReadActivity).
     */
    private Activity mActivity;
    /**
     * Receives the shareResponse scripts; when null the listener skips reporting but still shows
     * its toast.
     */
    private XWalkView webView;
    /**
     * JSON text of the share in progress; "{}" means nothing is recorded, which the five-argument
     * umShare treats as unset.
     */
    private String shareJson = "{}";

    public ShareJsInterface(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    /**
     * Every ShareAction started here uses this listener, so it reads whatever shareJson holds when
     * the platform answers.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        // A WEIXIN_FAVORITE result only shows a toast: nothing is reported to the page and
        // shareJson is left as it is.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (webView != null) {
                    try {
                        // Adds the status to the recorded payload; for example {"title":"A"}
                        // becomes {"title":"A","share_status":0}.
                        JSONObject js = new JSONObject(shareJson);
                        js.accumulate("share_status", 0);
                        // The JSON text is spliced in as an object literal, wrapped in a named
                        // function and invoked straight away.
                        String script = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                        Log.e("ggg", "onResult: " + script);
                        // The script's return value is not used.
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(mActivity, "分享成功啦", Toast.LENGTH_SHORT).show();
                // Reset so the next five-argument umShare call builds a fresh payload.
                shareJson = "{}";
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("throw", "throw:" + "onError");
            if (webView != null) {
                try {
                    // Same report as on success, with status 2; shareJson is reset only when a web
                    // view exists.
                    JSONObject js = new JSONObject(shareJson);
                    js.accumulate("share_status", 2);
                    String script = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareJson = "{}";
            }
            // The failure toast shows even without a web view.
            Toast.makeText(mActivity, "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (webView != null) {
                try {
                    // Cancellation is reported with status 1.
                    JSONObject js = new JSONObject(shareJson);
                    js.accumulate("share_status", 1);
                    String script = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareJson = "{}";
            }
            Toast.makeText(mActivity, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the raw page string as shareJson before parsing, so the callback echoes the page's
     * own fields. Missing strings become "", scene defaults to 1 and isShareWXMiniProgram defaults
     * to false. Malformed JSON shares nothing but leaves shareJson holding the raw text.
     */
    @JavascriptInterface
    public void umShare(String s) {
        Log.e("umShare1", "umShare: " + s);
        shareJson = s;
        try {
            JSONObject js = new JSONObject(s);
            String title = js.optString("title");
            String description = js.optString("description");
            String pageUrl = js.optString("pageUrl");
            String imgUrl = js.optString("imgUrl");
            int scene = js.optInt("scene", 1);
            boolean isShareWXMiniProgram = js.optBoolean("isShareWXMiniProgram");
            linkUmShare(title, description, pageUrl, imgUrl, scene, isShareWXMiniProgram);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Java-side entry: it records shareCode but no share_id in the payload and never uses the
     * mini-program path.
     */
    public void localUmShare(String title, String description, String pageUrl, String imgUrl, int scene, int shareCode) {
        shareJson = getJsonString(title, description, pageUrl, imgUrl, scene, shareCode, null);
        linkUmShare(title, description, pageUrl, imgUrl, scene, false);
    }

    /**
     * @param share_id    分享id
     */
    private String getJsonString(String title, String description, String pageUrl, String imgUrl, int scene, int shareCode, String share_id) {
        // Starts from an empty object. shareCode -1 and an empty or null share_id are left out.
        // For example ("T","D","/p","",2,-1,null) gives title, description, pageUrl, imgUrl and
        // scene only. On a JSONException it returns "{}".
        String s = "{}";
        try {
            JSONObject js = new JSONObject(s);
            js.accumulate("title", title);
            js.accumulate("description", description);
            js.accumulate("pageUrl", pageUrl);
            js.accumulate("imgUrl", imgUrl);
            js.accumulate("scene", scene);
            if (shareCode != -1)
                js.accumulate("shareCode", shareCode);
            if (!TextUtils.isEmpty(share_id))
                js.accumulate("share_id", share_id);
            s = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Keeps a payload already recorded (for example by umShare(String)) and builds one only when
     * none is set. It always asks for the mini-program path, which linkUmShare uses only for scene
     * 1 with a page URL.
     */
    @JavascriptInterface
    public boolean umShare(String title, String description, String pageUrl, String imgUrl, int scene) {
        if (TextUtils.isEmpty(shareJson) || "{}".equals(shareJson)) {
            shareJson = getJsonString(title, description, pageUrl, imgUrl, scene, -1, null);
            Log.e("umShare2", "umShare: " + shareJson);
        }
        return linkUmShare(title, description, pageUrl, imgUrl, scene, true);
    }

    /**
     * @param isShareWXMiniProgram 是否分享到小程序
     */
    private boolean linkUmShare(final String title, final String description, final String pageUrl,
                               final String imgUrl, final int scene, boolean isShareWXMiniProgram) {
        // Scene 99 skips the network and platform checks and hands pageUrl to the activity's
        // posterShare on the UI thread; any other activity type gets only the toast.
        if (scene == 99) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.toast(mActivity, "图片生成中...");
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).posterShare(pageUrl);
                    } else if (mActivity instanceof ReadActivity) {
                        ((ReadActivity) mActivity).posterShare(pageUrl);
                    }
                }
            });
            return true;
        }
        // Returns false only when there is no network or the storage permission is missing. Other
        // early exits show a toast and return true.
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
            return false;
        }
        SHARE_MEDIA platform = getPlatform(scene);
        // getPlatform has already shown the unsupported-platform toast.
        if (null == platform) {
            return true;
        }
        boolean isInstall = UMShareAPI.get(mActivity).isInstall(mActivity, platform);
        if (!isInstall) {
            Utils.toast(mActivity, "请安装" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        boolean isSupport = UMShareAPI.get(mActivity).isSupport(mActivity, platform);
        if (!isSupport) {
            Utils.toast(mActivity, "请先升级" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }
        // With an empty page URL nothing is shared, yet true is returned.
        if (!Utils.isEmpty(pageUrl)) {
            //小程序分享
            if (isShareWXMiniProgram && scene == 1) {
                try {
                    UMMin umMin = new UMMin(Constants.homepageUrl);
                    // The thumbnail and user name are chosen by comparing the page URL with one
                    // fixed article path under Constants.homepageUrl.
                    if ((Constants.homepageUrl + "/zixun/p/70121.html").equals(pageUrl)) {
                        umMin.setThumb(new UMImage(mActivity, R.drawable.sugar_miniprogram_thumb));  //缩略图
                        umMin.setUserName("YOUR_MINIPROGRAM_ID_1"); //小程序原始id
                    } else if ("mygp".equals("ji")) {
                        //使用mygp小程序
                        UMImage image = new UMImage(mActivity, R.drawable.myg_miniprogram_thumb); //缩略图
                        umMin.setThumb(image);
                        umMin.setUserName("YOUR_MINIPROGRAM_ID_1"); //小程序原始id
                    } else {
                        UMImage image = new UMImage(mActivity, R.drawable.zk_miniprogram_thumb); //缩略图
                        umMin.setThumb(image);
                        umMin.setUserName("YOUR_MINIPROGRAM_ID_2"); //小程序原始id
                    }
                    umMin.setTitle(title);  //标题
                    umMin.setDescription(description);  //描述

                    String pageUrlEncoder = URLEncoder.encode(Utils.getAbsoluteUrl(pageUrl), "UTF-8");
                    umMin.setPath(CacheUtil.getString(mActivity, "WXMiniProgramPath", "/pages/index/index?url=") + pageUrlEncoder); //小程序页面路径
                    new ShareAction(mActivity)
                            .withMedia(umMin)
                            .setPlatform(platform)
                            .setCallback(umShareListener)
                            .share();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            UMWeb umWeb = new UMWeb(Utils.getAbsoluteUrl(pageUrl));
            ShareAction shareAction = new ShareAction(mActivity);

            if (!Utils.isEmpty(title)) {
                umWeb.setTitle(title);
            }

            if (!Utils.isEmpty(description)) {
                umWeb.setDescription(description);
            }
            // Downloads the image on the calling thread only to test that it can be fetched; when
            // it can't, the app icon becomes the thumbnail. The storage permission check runs only
            // on this fallback branch.
            if (Utils.isEmpty(imgUrl) || Utils.getBitmapFromRemote(Utils.getAbsoluteUrl(imgUrl)) == null) {
                if (!setPermission(scene)) return false;
                UMImage image = new UMImage(mActivity, R.drawable.icon);
                umWeb.setThumb(image);
            } else {
                UMImage image = new UMImage(mActivity, Utils.getAbsoluteUrl(imgUrl));
                umWeb.setThumb(image);
            }
            shareAction.withMedia(umWeb)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
            // Set once the share has been started.
            Constants.isThirdActivity = true;
        }
        return true;
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public boolean umShareImage(final String imageUrl, final int scene) {
        // Runs the same checks as linkUmShare, then downloads the image on a worker thread and
        // shares it on the UI thread. True is returned before the download ends, so a failed
        // download shows only a toast.
        Log.e("ggg", "umSharePoster: " + shareJson);
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
            return false;
        }
        final SHARE_MEDIA platform = getPlatform(scene);
        if (platform == null) {
            return true;
        }
        boolean isInstall = UMShareAPI.get(mActivity).isInstall(mActivity, platform);
        if (!isInstall) {
            Utils.toast(mActivity, "请安装" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        boolean isSupport = UMShareAPI.get(mActivity).isSupport(mActivity, platform);
        if (!isSupport) {
            Utils.toast(mActivity, "请先升级" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        if (!setPermission(scene))
            return false;

        if (imageUrl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final byte[] data = Utils.loadByteData(Utils.getAbsoluteUrl(imageUrl), null);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                Toast.makeText(mActivity, "图片分享失败，请重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                ShareAction shareAction = new ShareAction(mActivity);
                                UMImage image = new UMImage(mActivity, data);
                                // The image serves as its own thumbnail.
                                image.setThumb(image);
                                shareAction.withMedia(image)
                                        .setPlatform(platform)
                                        .setCallback(umShareListener)
                                        .share();
                                Constants.isThirdActivity = true;
                            }
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(mActivity, "图片分享失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Works like umShareImage but takes the bytes directly, so there is no download or thread.
     */
    @JavascriptInterface
    public boolean umSharePoster(final byte[] data, final int scene) {
        Log.e("ggg", "umSharePoster: " + shareJson);
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
            return false;
        }
        final SHARE_MEDIA platform = getPlatform(scene);
        if (platform == null) {
            return true;
        }
        boolean isInstall = UMShareAPI.get(mActivity).isInstall(mActivity, platform);
        if (!isInstall) {
            Utils.toast(mActivity, "请安装" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        boolean isSupport = UMShareAPI.get(mActivity).isSupport(mActivity, platform);
        if (!isSupport) {
            Utils.toast(mActivity, "请先升级" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        if (!setPermission(scene))
            return false;

        if (data != null) {
            ShareAction shareAction = new ShareAction(mActivity);
            UMImage image = new UMImage(mActivity, data);
            image.setThumb(image);
            shareAction.withMedia(image)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
            Constants.isThirdActivity = true;
        } else {
            Toast.makeText(mActivity, "图片分享失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * @param share_id    分享id
     */
    public boolean umShareBitmap(String title, String description, String pageUrl, Bitmap bitmap, int scene, int shareCode, String imgUrl, String share_id) {
        // shareJson, including share_id, is recorded first, so it stays set even if a check below
        // ends the call early.
        Log.e("ggg", "umShareBitmap: " + description);
        shareJson = getJsonString(title, description, pageUrl, imgUrl, scene, shareCode, share_id);
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
            return false;
        }
        SHARE_MEDIA platform = getPlatform(scene);
        if (platform == null) {
            return true;
        }

        boolean isInstall = UMShareAPI.get(mActivity).isInstall(mActivity, platform);
        if (!isInstall) {
            Utils.toast(mActivity, "请安装" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        boolean isSupport = UMShareAPI.get(mActivity).isSupport(mActivity, platform);
        if (!isSupport) {
            Utils.toast(mActivity, "请先升级" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        if (!Utils.isEmpty(pageUrl)) {
            UMWeb umWeb = new UMWeb(Utils.getAbsoluteUrl(pageUrl));
            ShareAction shareAction = new ShareAction(mActivity);

            if (!Utils.isEmpty(title)) {
                umWeb.setTitle(title);
            }

            if (!Utils.isEmpty(description)) {
                umWeb.setDescription(description);
            }

            // Here the permission check runs before the thumbnail is chosen; a null bitmap falls
            // back to the app icon.
            if (!setPermission(scene)) return false;

            if (bitmap != null) {
                UMImage image = new UMImage(mActivity, bitmap);
                umWeb.setThumb(image);
            } else {
                UMImage image = new UMImage(mActivity, R.drawable.icon);
                umWeb.setThumb(image);
            }
            shareAction.withMedia(umWeb)
                    .setPlatform(platform)
                    .setCallback(umShareListener)
                    .share();
            Constants.isThirdActivity = true;
        }
        return true;
    }

    /**
     * 荐图分享
     *
     * @param share_id  分享id
     */
    public boolean recommendImageUmShare(Bitmap bitmap, int scene, int shareCode, String imgUrl, String share_id) {
        // Records a payload with empty title, description and page URL. The result of getPlatform
        // goes straight to the Umeng checks.
        shareJson = getJsonString("", "", "", imgUrl, scene, shareCode, share_id);
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
            return false;
        }
        SHARE_MEDIA platform = getPlatform(scene);

        boolean isInstall = UMShareAPI.get(mActivity).isInstall(mActivity, platform);
        if (!isInstall) {
            Utils.toast(mActivity, "请安装" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        boolean isSupport = UMShareAPI.get(mActivity).isSupport(mActivity, platform);
        if (!isSupport) {
            Utils.toast(mActivity, "请先升级" + getPlatformName(scene) + "客户端再进行分享！");
            return true;
        }

        if (!setPermission(scene)) return false;

        UMImage image = new UMImage(mActivity, bitmap);
        image.setThumb(image);
        new ShareAction(mActivity)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
        Constants.isThirdActivity = true;
        return true;
    }

    /**
     * 设置请求权限
     */
    private boolean setPermission(int scene) {
        //添加权限
        if (scene == 4 || scene == 5) {
            // Only scenes 4 and 5 on API 23 or later need the runtime WRITE_EXTERNAL_STORAGE
            // grant. When it is missing, the grant is requested with code 321 and false is
            // returned so the caller stops; nothing here resumes the share after the user answers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission_state = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission_state != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取平台
     */
    private SHARE_MEDIA getPlatform(int scene) {
        // Maps scene 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 0 to SINA, 4 to QQ and 5 to QZONE. Scene 3
        // and any other value show a toast and return null.
        SHARE_MEDIA platform = null;
        switch (scene) {
            case 1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 0:
                platform = SHARE_MEDIA.SINA;
                break;
            case 4:
                platform = SHARE_MEDIA.QQ;
                break;
            case 5:
                platform = SHARE_MEDIA.QZONE;
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
                break;
        }
        return platform;
    }

    /**
     * 获取平台名称
     */
    private String getPlatformName(int scene) {
        // Gives the display name used in toasts, with 1 and 2 sharing one name and 4 and 5
        // another. Unknown scenes show the toast and return null.
        String platform = null;
        switch (scene) {
            case 1:
            case 2:
                platform = "微信";
                break;
            case 0:
                platform = "新浪微博";
                break;
            case 4:
            case 5:
                platform = "QQ";
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
                break;
        }
        return platform;
    }
}
