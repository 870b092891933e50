package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's shared WeChat mini program; its url is the page for older clients.
 */
public class UMMin extends UMWeb {

    public UMMin(String url) {
        super(url);
    }

    public void setUserName(String userName) {
        fields.putString("user_name", userName);
    }

    public void setPath(String path) {
        fields.putString("path", path);
    }
}
