package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng's shared picture: a drawable, an address, the bytes or a bitmap.
 */
public class UMImage extends ShareMedia {

    public UMImage(Context context, int resId) {
        fields.putInt("image_res", resId);
    }

    public UMImage(Context context, String url) {
        fields.putString("image_url", url);
    }

    public UMImage(Context context, byte[] data) {
        fields.putByteArray("image_data", data);
    }

    public UMImage(Context context, Bitmap bitmap) {
        fields.putParcelable("image_bitmap", bitmap);
    }
}
