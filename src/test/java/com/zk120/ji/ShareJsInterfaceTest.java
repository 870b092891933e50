/*
 * Exercises ShareJsInterface against the local picture server: page, mini program, picture and
 * poster shares reach the right client app with absolute URLs or downloaded bytes, the install,
 * platform, network and storage checks stop a share early with a toast, and the client's answer
 * returns to the page through shareResponse. Result codes map to share_status 0 for RESULT_OK, 1
 * for RESULT_CANCELED and 2 for RESULT_FIRST_USER, each with its own toast.
 */
package com.zk120.ji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.zk120.ji.activity.ReadActivity;
import com.zk120.ji.javascript.ShareJsInterface;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

public class ShareJsInterfaceTest extends AppTest {
    private static final String QQ = "com.tencent.mobileqq";
    private ShareJsInterface share;

    @Before
    public void setUp() {
        share = bridge("ShareJsInterface");
    }

    private IntentForResult nextClient() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The client app answers the share it was started for. */
    private void answer(int resultCode) {
        // Pops the started share and delivers the client's answer as an activity result, which
        // BaseActivity passes on to UMShareAPI.
        shadowOf(activity).receiveResult(nextClient().intent, resultCode, new Intent());
    }

    /** What the page's appUtils.shareResponse was last called with. */
    private JSONObject shareResponse() throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // shareResponse( is 14 characters long, so the cut keeps just the argument, e.g.
        // ...shareResponse({"share_status":0})} yields {"share_status":0}.
        return new JSONObject(script.substring(script.indexOf("shareResponse(") + 14, script.lastIndexOf(")}")));
    }

    @Test
    public void aPageSharedToWeChatIsAnsweredToThePage() throws Exception {
        install(WECHAT);
        // Platform 2 goes to WeChat, and the relative page and image paths are sent completed with
        // homepage.
        assertTrue(share.umShare("T", "D", "/p/1.html", "/img/1.png", 2));
        Intent client = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(WECHAT, client.getPackage());
        assertEquals(homepage + "/p/1.html", client.getStringExtra("url"));
        assertEquals("T", client.getStringExtra("title"));
        assertEquals(homepage + "/img/1.png", client.getBundleExtra("thumb").getString("image_url"));
        answer(Activity.RESULT_OK);
        JSONObject response = shareResponse();
        assertEquals(0, response.getInt("share_status"));
        // The page gets back the relative pageUrl it passed in, not the completed one.
        assertEquals("/p/1.html", response.getString("pageUrl"));
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMiniProgramShareGoesToWeChatAsAMiniProgram() throws Exception {
        install(WECHAT);
        share.umShare("{\"title\":\"T\",\"pageUrl\":\"/p/2.html\",\"scene\":1,\"isShareWXMiniProgram\":true}");
        Intent client = nextClient().intent;
        assertEquals("YOUR_MINIPROGRAM_ID_2", client.getStringExtra("user_name"));
        // The mini program path carries the absolute page URL, URL-encoded as a query value.
        assertEquals("/pages/index/index?url=" + URLEncoder.encode(homepage + "/p/2.html", "UTF-8"),
                client.getStringExtra("path"));
    }

    @Test
    public void theChecksStopAShareBeforeTheClient() {
        // Platform 1 without WeChat still returns true but only shows an install prompt.
        assertTrue(share.umShare("T", "D", "/p/1.html", "", 1));
        assertEquals("请安装微信客户端再进行分享！", ShadowToast.getTextOfLatestToast());
        install(WECHAT);
        // Platform code 7 is answered with the unsupported-platform toast.
        assertTrue(share.umShareImage("/img/1.png", 7));
        assertEquals("该版本不支持所选平台分享！", ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the poster share returns false before any
        // client starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(share.umSharePoster(picture, 1));
        assertEquals("网络连接失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
        // None of the three checks started a client.
        assertNull(nextClient());
    }

    @Test
    public void picturesAreSharedByAddressAndByBytes() throws Exception {
        install(WECHAT);
        install(QQ);
        // Storage is granted up front because the QQ poster share otherwise asks for it, as the
        // next test shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(share.umShareImage("/img/2.png", 1));
        // The picture is downloaded on a worker thread, so the client starts only after waitFor
        // has run the main looper.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertArrayEquals(picture, nextClient().intent.getByteArrayExtra("image_data"));
        assertTrue(share.umSharePoster(picture, 4));
        Intent client = nextClient().intent;
        // Platform 4 goes to QQ with the poster bytes passed in directly.
        assertEquals(QQ, client.getPackage());
        assertArrayEquals(picture, client.getByteArrayExtra("image_data"));
    }

    @Test
    public void aMissingPictureIsToldAndQQAsksForStorageFirst() throws Exception {
        install(WECHAT);
        install(QQ);
        // The server has no /missing.png, so the download fails and the toast comes from the
        // worker.
        share.umShareImage("/missing.png", 1);
        waitFor(() -> "图片分享失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // Platform 5 without storage permission returns false and requests WRITE_EXTERNAL_STORAGE
        // instead of sharing.
        assertFalse(share.umSharePoster(picture, 5));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity, and no share follows
        // it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextClient().intent.getAction());
        assertNull(nextClient());
    }

    @Test
    public void thePosterSceneSharesTheDownloadedPosterToWeChat() throws Exception {
        install(WECHAT);
        // Scene 99 treats pageUrl as the poster image: it is downloaded and shared to WeChat as a
        // bitmap.
        share.umShare("{\"pageUrl\":\"/img/poster.png\",\"scene\":99}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent client = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(WECHAT, client.getPackage());
        assertNotNull(client.getParcelableExtra("image_bitmap"));
        answer(Activity.RESULT_OK);
        // The answer names the poster's relative path as imgUrl.
        assertEquals("/img/poster.png", shareResponse().getString("imgUrl"));
    }

    @Test
    public void readActivityShowsItsPageAndTellsOfAPosterThatCantBeHad() throws Exception {
        Intent intent = new Intent(activity, ReadActivity.class).setData(Uri.parse(homepage + "/read/1.html"));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        XWalkView readView = webViewOf(read);
        assertEquals(homepage + "/read/1.html", shadowOf(readView).getLastLoadedUrl());
        ShareJsInterface readShare = (ShareJsInterface) shadowOf(readView).getJavascriptInterface("ShareJsInterface");
        // ReadActivity has its own ShareJsInterface; the toast for a poster that cannot be
        // downloaded is the one BaseActivity.posterShare shows.
        readShare.umShare("{\"pageUrl\":\"/missing.png\",\"scene\":99}");
        waitFor(() -> "海报生成失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        install(WECHAT);
        readShare.umShare("{\"pageUrl\":\"/img/poster.png\",\"scene\":99}");
        waitFor(() -> shadowOf(read).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void nativeSharesAnswerThePageWithTheirCodes() throws Exception {
        install(WECHAT);
        // The share code 7 and share id s1 are echoed in the answer to the page.
        share.umShareBitmap("T", "D", "/p/3.html", null, 2, 7, "/img/3.png", "s1");
        answer(Activity.RESULT_CANCELED);
        JSONObject response = shareResponse();
        assertEquals(1, response.getInt("share_status"));
        assertEquals(7, response.getInt("shareCode"));
        assertEquals("s1", response.getString("share_id"));
        assertEquals("分享取消了", ShadowToast.getTextOfLatestToast());
        share.localUmShare("T", "D", "/p/4.html", "", 1, 8);
        // RESULT_FIRST_USER is reported to the page as a failed share.
        answer(Activity.RESULT_FIRST_USER);
        response = shareResponse();
        assertEquals(2, response.getInt("share_status"));
        assertEquals(8, response.getInt("shareCode"));
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboAnswersThroughWBShareActivity() throws Exception {
        install("com.sina.weibo");
        // Scene 0 goes to the Weibo client.
        share.umShare("{\"title\":\"W\",\"pageUrl\":\"/p/5.html\",\"scene\":0}");
        assertEquals("com.sina.weibo", nextClient().intent.getPackage());
        // Weibo's answer arrives through WBShareActivity started with a result_code extra, not
        // through onActivityResult.
        Robolectric.buildActivity(WBShareActivity.class,
                new Intent().putExtra("result_code", Activity.RESULT_OK)).setup();
        JSONObject response = shareResponse();
        assertEquals(0, response.getInt("share_status"));
        assertEquals("W", response.getString("title"));
    }
}
