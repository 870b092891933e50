package cn.xiaoneng.uiapi;

/**
 * Stand-in for XiaoNeng's listener of the unread message count.
 */
public interface OnChatmsgListener {
    void onUnreadMsg(int count);
}
