/*
 * Checks MainActivity's start-up and the page bridges it registers: the homepage loads with each
 * bridge under its class name, the status bar can be hidden and shown, and other apps, WeChat mini
 * programs and the shop page start from page data, while nothing starts when the data or WeChat is
 * missing.
 */
package com.zk120.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.activity.YouzanActivity;
import com.zk120.ji.javascript.ShareJsInterface;
import com.zk120.ji.javascript.SkipToThirdAppInterface;
import com.zk120.ji.javascript.StatusBarInterface;
import com.zk120.ji.javascript.ThirdLoginJsInterface;
import com.zk120.ji.javascript.WXMiniProgramJsInterface;
import com.zk120.ji.javascript.WindowInterface;
import com.zk120.ji.javascript.XiaoNengKfUnreadMsgJsInterface;
import com.zk120.ji.javascript.YouzanJsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheHomepageWithEveryBridge() {
        assertEquals(homepage, shadowOf(webView).getLastLoadedUrl());
        Class<?>[] bridges = {ShareJsInterface.class, ThirdLoginJsInterface.class, WindowInterface.class,
                StatusBarInterface.class, SkipToThirdAppInterface.class, WXMiniProgramJsInterface.class,
                XiaoNengKfUnreadMsgJsInterface.class, YouzanJsInterface.class};
        for (Class<?> type : bridges) {
            assertTrue(type.isInstance(bridge(type.getSimpleName())));
        }
        // The dp height that onCreate cached under status_height.
        assertEquals("24", CacheUtil.getString(activity, "status_height", "0"));
    }

    @Test
    public void theStatusBarIsHiddenAndShownAndItsHeightGiven() {
        StatusBarInterface statusBar = bridge("StatusBarInterface");
        // An unrelated flag is set first to check that showing the bar clears FLAG_FULLSCREEN and
        // leaves other flags alone.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        statusBar.getStatusBar("{\"status\":false}");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        statusBar.getStatusBar("{\"status\":true}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The reported height matches the value cached at start-up.
        assertEquals("24", statusBar.getStatusBarHeight());
    }

    @Test
    public void anotherAppTakesItsUrlAndWithoutOneItIsFalse() {
        // With activity checking on, starting an intent that no activity resolves fails, so getURL
        // must answer false.
        shadowOf(activity.getApplication()).checkActivities(true);
        SkipToThirdAppInterface skip = bridge("SkipToThirdAppInterface");
        assertFalse(skip.getURL("weixin://dl/business"));
        ComponentName client = new ComponentName(WECHAT, WECHAT + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A browsable handler for the weixin scheme makes the same URL resolvable.
        filter.addDataScheme("weixin");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(client);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(client, filter);
        assertTrue(skip.getURL("weixin://dl/business"));
        // The URL is passed unchanged as the data of the started intent.
        assertEquals("weixin://dl/business", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMiniProgramIsLaunchedInWeChat() {
        install(WECHAT);
        WXMiniProgramJsInterface miniProgram = bridge("WXMiniProgramJsInterface");
        // miniID and path reach WeChat as the user_name and path extras.
        assertTrue(miniProgram.goToWXMiniProgramObjectCallback("{\"miniID\":\"gh_1\",\"path\":\"/p?id=2\"}"));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WECHAT, launch.getPackage());
        assertEquals("gh_1", launch.getStringExtra("user_name"));
        assertEquals("/p?id=2", launch.getStringExtra("path"));
    }

    @Test
    public void theYouzanShopShowsThePageItsDataNames() {
        YouzanJsInterface youzan = bridge("YouzanJsInterface");
        assertTrue(youzan.getYouzanData("{\"url\":\"" + homepage + "/shop/1\"}"));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 104 is the request code the shop page is started with.
        assertEquals(104, started.requestCode);
        assertEquals(YouzanActivity.class.getName(), started.intent.getComponent().getClassName());
        // The shop is built from the very intent that was started, so this checks that the url
        // survives the hand-off.
        YouzanActivity shop = Robolectric.buildActivity(YouzanActivity.class, started.intent).setup().get();
        assertEquals(homepage + "/shop/1", shadowOf(webViewOf(shop)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyOrUndefinedPayloadOrNoWeChatStartsNothing() {
        YouzanJsInterface youzan = bridge("YouzanJsInterface");
        WXMiniProgramJsInterface miniProgram = bridge("WXMiniProgramJsInterface");
        // An empty or undefined payload is accepted with true but starts nothing.
        assertTrue(youzan.getYouzanData(""));
        assertTrue(youzan.getYouzanData("undefined"));
        assertTrue(miniProgram.goToWXMiniProgramObjectCallback("undefined"));
        // Without WeChat installed, the mini program call returns false and shows an install
        // prompt.
        assertFalse(miniProgram.goToWXMiniProgramObjectCallback("{\"miniID\":\"gh_1\"}"));
        assertEquals("请安装微信客户端，以实现此功能！", ShadowToast.getTextOfLatestToast());
        // None of the four calls above started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
