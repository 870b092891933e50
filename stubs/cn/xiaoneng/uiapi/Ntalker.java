package cn.xiaoneng.uiapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.xiaoneng.coreapi.ChatParamsBody;

/**
 * Stand-in for XiaoNeng's customer service SDK. It keeps what it is given; it has no server, so
 * an unread count arrives only when a caller hands one to the registered listener.
 */
public class Ntalker {
    private static final Ntalker instance = new Ntalker();

    public String userId;
    public String userName;
    public Bitmap usersHeadIcon;
    public String chatSettingId;
    public OnChatmsgListener chatmsgListener;

    public static Ntalker getBaseInstance() {
        return instance;
    }

    public static Ntalker getExtendInstance() {
        return instance;
    }

    public Ntalker settings() {
        return this;
    }

    public void login(String userId, String userName, int level) {
        this.userId = userId;
        this.userName = userName;
    }

    public void logout() {
        userId = null;
        userName = null;
    }

    public void startChat(Context context, String settingId, String groupName, ChatParamsBody params) {
        chatSettingId = settingId;
    }

    public void setUsersHeadIcon(Bitmap icon) {
        usersHeadIcon = icon;
    }

    public void setOnChatmsgListener(OnChatmsgListener listener) {
        chatmsgListener = listener;
    }
}
