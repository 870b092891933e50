package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's shared web page.
 */
public class UMWeb extends ShareMedia {

    public UMWeb(String url) {
        fields.putString("url", url);
    }
}
