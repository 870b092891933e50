package com.zk120.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.javascript.ShareJsInterface;
import com.zk120.ji.javascript.SkipToThirdAppInterface;
import com.zk120.ji.javascript.StatusBarInterface;
import com.zk120.ji.javascript.ThirdLoginJsInterface;
import com.zk120.ji.javascript.WXMiniProgramJsInterface;
import com.zk120.ji.javascript.WindowInterface;
import com.zk120.ji.javascript.XiaoNengKfUnreadMsgJsInterface;
import com.zk120.ji.javascript.YouzanJsInterface;

import org.junit.Test;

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
        String height = CacheUtil.getString(activity, "status_height", "0");
        System.out.println("HEIGHT " + height);
    }
}
