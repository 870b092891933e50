package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for Umeng's device helper: the device's id is its ANDROID_ID.
 */
public class DeviceConfig {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
