/*
 * Static helpers for the web shell: showing toasts from any thread, checking connectivity, turning
 * site-relative paths into full URLs, and fetching remote bytes or images over HttpURLConnection.
 * getBitmapFromRemote builds on loadByteData, and both report failure by returning null rather
 * than throwing; saveBitmapToCard reports failure with an empty string instead of a path.
 */
package com.zk120.ji.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.zk120.ji.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 工具类
 */
public class Utils {

    public static void toast(final Activity activity, final String text) {
        // Posting to the UI thread lets worker threads call this, since a Toast has to be shown
        // from the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 相对地址补全为网站地址
     */
    public static String getAbsoluteUrl(String url) {
        return URLUtil.isNetworkUrl(url) ? url : Constants.homepageUrl + url;
    }

    /**
     * 下载图片,失败返回null
     */
    public static Bitmap getBitmapFromRemote(String url) {
        byte[] data = loadByteData(url, null);
        // decodeByteArray also returns null when the bytes are not a decodable image, so null
        // covers both a failed download and a bad image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 下载数据,失败返回null
     *
     * @param headers 请求头,可为null
     */
    public static byte[] loadByteData(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any status other than 200, such as a 404, yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs after every return above, so the connection is released on
            // success, on a non-200 status and on an exception alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 保存为PNG,返回路径,未保存返回""
     */
    public static String saveBitmapToCard(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return "";
        }
        // dir and name are joined without a separator, so dir must end with one, e.g. /sdcard/
        // plus a.png gives /sdcard/a.png.
        String path = dir + name;
        try {
            OutputStream out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
