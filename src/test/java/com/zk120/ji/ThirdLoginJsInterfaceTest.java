/*
 * Checks sign-in through other apps from the page: a WeChat result is passed to the page's
 * requestAuth as escaped JSON, missing clients and unknown platform codes only show a toast, and
 * Weibo is started without any installed client.
 */
package com.zk120.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zk120.ji.javascript.ThirdLoginJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginJsInterfaceTest extends AppTest {
    private ThirdLoginJsInterface login;

    @Before
    public void setUp() {
        login = bridge("ThirdLoginJsInterface");
    }

    @Test
    public void aSignInReachesThePageAsRequestAuth() {
        install(WECHAT);
        // Code 1 signs in with WeChat.
        assertTrue(login.thirdPartyLogin(1));
        IntentForResult client = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WECHAT, client.intent.getPackage());
        Intent answer = new Intent().putExtra("uid", "u1").putExtra("accessToken", "t1")
                .putExtra("name", "A\"B'C");
        shadowOf(activity).receiveResult(client.intent, Activity.RESULT_OK, answer);
        // Fields the client did not return appear as the string null; the name's double quote is
        // escaped for JSON and again for the JavaScript string, and its single quote for the
        // quoted argument, so A"B'C arrives intact.
        assertEquals("javascript:requestAuth('wechat','{\"unionid\":\"u1\",\"openid\":\"null\","
                        + "\"refreshToken\":\"null\",\"expiration\":\"null\",\"access_token\":\"t1\","
                        + "\"name\":\"A\\\\\"B\\'C\",\"iconurl\":\"null\",\"unionGender\":\"null\",\"gender\":\"null\"}')",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aMissingClientOrUnknownCodeStartsNothingButWeiboNeedsNoClient() {
        // Code 4 is QQ and code 3 is unsupported; neither starts a client.
        assertTrue(login.thirdPartyLogin(4));
        assertEquals("抱歉,您的手机未安装QQ,请先下载安装!", ShadowToast.getTextOfLatestToast());
        assertTrue(login.thirdPartyLogin(3));
        assertEquals("该版本不支持所选平台分享！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Code 0 starts Weibo even though nothing was installed.
        assertTrue(login.thirdPartyLogin(0));
        IntentForResult client = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", client.intent.getPackage());
        shadowOf(activity).receiveResult(client.intent, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in with no data leaves the homepage as the last load, so requestAuth
        // was not called.
        assertEquals(homepage, shadowOf(webView).getLastLoadedUrl());
    }
}
