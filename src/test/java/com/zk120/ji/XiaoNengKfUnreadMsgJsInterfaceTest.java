/*
 * Drives the XiaoNengKfUnreadMsgJsInterface bridge against the shared Ntalker instance.
 * updateXiaoNengKfMsg signs the user in and answers the unread count as JSON. Once write-storage
 * permission is granted, openChat starts the chat and registers a listener. Each count that
 * listener receives is pushed to the page through javascript:updateXiaoNengKfMsg and returned by
 * later updateXiaoNengKfMsg calls.
 */
package com.zk120.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import cn.xiaoneng.uiapi.Ntalker;

import com.zk120.ji.javascript.XiaoNengKfUnreadMsgJsInterface;

import org.junit.Before;
import org.junit.Test;

public class XiaoNengKfUnreadMsgJsInterfaceTest extends AppTest {
    private final Ntalker ntalker = Ntalker.getBaseInstance();
    private XiaoNengKfUnreadMsgJsInterface kf;

    @Before
    public void setUp() {
        kf = bridge("XiaoNengKfUnreadMsgJsInterface");
        // Ntalker keeps one instance for the whole run, so the chat fields a previous test set are
        // cleared before each test.
        ntalker.chatSettingId = null;
        ntalker.chatmsgListener = null;
    }

    @Test
    public void customerServiceLogsInOpensTheChatAndReportsUnreadMessages() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("{\"newTipsCount\":\"0\"}", kf.updateXiaoNengKfMsg("u1", "Ann", "/img/head.png"));
        assertEquals("u1", ntalker.userId);
        // The head icon for /img/head.png arrives asynchronously, so the test polls until Ntalker
        // holds it.
        waitFor(() -> ntalker.usersHeadIcon != null);
        assertTrue(kf.openChat("u1", "Ann", ""));
        assertEquals("XIAONENG_SETTING_ID_PLACEHOLDER", ntalker.chatSettingId);
        // Ntalker has no server here, so the test reports the unread count to the registered
        // listener itself.
        ntalker.chatmsgListener.onUnreadMsg(3);
        assertEquals("javascript:updateXiaoNengKfMsg('{\"newTipsCount\":\"3\"}')", shadowOf(webView).getLastLoadedUrl());
        assertEquals("{\"newTipsCount\":\"3\"}", kf.updateXiaoNengKfMsg("u1", "Ann", ""));
        // An anonymous visitor signs in under the device id and keeps its session and count.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        assertTrue(kf.openChat("", "", ""));
        assertEquals("device1", ntalker.userId);
        ntalker.chatmsgListener.onUnreadMsg(2);
        assertEquals("{\"newTipsCount\":\"2\"}", kf.updateXiaoNengKfMsg("", "", ""));
    }

    @Test
    public void anotherUserLogsInAndARefusedPermissionOpensNoChat() {
        kf.updateXiaoNengKfMsg("u1", "Ann", "");
        kf.updateXiaoNengKfMsg("u2", "Bob", "");
        assertEquals("u2", ntalker.userId);
        // Without the permission, openChat returns false and asks for it instead of starting a
        // chat, which leaves the setting id and listener unset.
        assertFalse(kf.openChat("u2", "Bob", ""));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ntalker.chatSettingId);
        assertNull(ntalker.chatmsgListener);
    }
}
