package com.umeng.socialize.media;

import android.os.Bundle;

/**
 * Stand-in for what Umeng's shared media have in common: the fields they are given, which
 * ShareAction hands the client app as extras.
 */
public class ShareMedia {
    public final Bundle fields = new Bundle();

    public void setTitle(String title) {
        fields.putString("title", title);
    }

    public void setDescription(String description) {
        fields.putString("description", description);
    }

    /** Keeps a copy, so that a picture can be its own thumb. */
    public void setThumb(UMImage thumb) {
        fields.putBundle("thumb", new Bundle(thumb.fields));
    }
}
