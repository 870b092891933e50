package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share and sign-in service (no such service is rebuilt here): it starts the
 * platform's client app for a result and hands the client's answer to the listener that waits
 * for it.
 */
public class UMShareAPI {
    private static final String ACTION_LOGIN = "com.umeng.socialize.action.LOGIN";
    private static final int REQUEST_BASE = 10100;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Context context;
    private final Map<Integer, Object> waiting = new HashMap<>();

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized UMShareAPI get(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new UMShareAPI(application);
        }
        return instance;
    }

    public static int requestCode(SHARE_MEDIA platform) {
        return REQUEST_BASE + platform.ordinal();
    }

    /** Whether the platform's client app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupport(Activity activity, SHARE_MEDIA platform) {
        return isInstall(activity, platform);
    }

    /** Starts the client's sign-in; its answer reaches the listener through onActivityResult. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        start(activity, new Intent(ACTION_LOGIN), platform, listener);
    }

    void start(Activity activity, Intent intent, SHARE_MEDIA platform, Object listener) {
        int requestCode = requestCode(platform);
        waiting.put(requestCode, listener);
        try {
            activity.startActivityForResult(intent.setPackage(platform.clientPackage), requestCode);
        } catch (ActivityNotFoundException e) {
            onActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);
        }
    }

    /**
     * Hands the client's answer to the listener waiting for it: RESULT_OK is a share done or a
     * sign-in with the answer's string extras, RESULT_CANCELED a cancel, anything else an error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object listener = waiting.remove(requestCode);
        if (listener == null) {
            return;
        }
        SHARE_MEDIA platform = SHARE_MEDIA.values()[requestCode - REQUEST_BASE];
        Throwable error = new IllegalStateException("The client answered " + resultCode);
        if (listener instanceof UMShareListener) {
            UMShareListener shareListener = (UMShareListener) listener;
            if (resultCode == Activity.RESULT_OK) {
                shareListener.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                shareListener.onCancel(platform);
            } else {
                shareListener.onError(platform, error);
            }
            return;
        }
        UMAuthListener authListener = (UMAuthListener) listener;
        if (resultCode == Activity.RESULT_OK) {
            Map<String, String> answer = new HashMap<>();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        answer.put(key, (String) value);
                    }
                }
            }
            authListener.onComplete(platform, ACTION_GET_PROFILE, answer);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            authListener.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            authListener.onError(platform, ACTION_GET_PROFILE, error);
        }
    }
}
