/*
 * share() calls onStart, then sends the media's fields as an ACTION_SEND Intent through
 * UMShareAPI, which reports the client's answer.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareMedia;

/**
 * Stand-in for Umeng's share request: share() starts the platform's client app for a result,
 * with the media's fields as extras.
 */
public class ShareAction {
    private final Activity activity;
    private ShareMedia media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(ShareMedia media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND).putExtras(media.fields);
        UMShareAPI.get(activity).start(activity, intent, platform, listener);
    }
}
