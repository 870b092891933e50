/*
 * Home screen: builds the shared web view, adds the page bridges for sign-in, window and status
 * bar control, app and mini program launches, customer service messages and the shop, caches the
 * status bar height in dp, then loads the homepage. setRecommendData rebuilds a list of
 * recommendation images from a cached JSON array and image files in app storage, and showWindow
 * shows them one per call in a popup, cycling with recommendIndex.
 */
package com.zk120.ji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.bean.RecommendBean;
import com.zk120.ji.constants.Constants;
import com.zk120.ji.javascript.SkipToThirdAppInterface;
import com.zk120.ji.javascript.StatusBarInterface;
import com.zk120.ji.javascript.ThirdLoginJsInterface;
import com.zk120.ji.javascript.WXMiniProgramJsInterface;
import com.zk120.ji.javascript.WindowInterface;
import com.zk120.ji.javascript.XiaoNengKfUnreadMsgJsInterface;
import com.zk120.ji.javascript.YouzanJsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    private ArrayList<RecommendBean> recommendData = new ArrayList<>();
    /**
     * Grows by one per popup shown and is taken modulo the list size to pick the entry.
     */
    private int recommendIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWebView has to come first: it creates webView and registers ShareJsInterface, so the
        // bridges below have a view to attach to.
        initWebView();
        webView.addJavascriptInterface(new ThirdLoginJsInterface(this, webView), "ThirdLoginJsInterface");
        webView.addJavascriptInterface(new WindowInterface(this), "WindowInterface");
        webView.addJavascriptInterface(new StatusBarInterface(this), "StatusBarInterface");
        webView.addJavascriptInterface(new SkipToThirdAppInterface(this), "SkipToThirdAppInterface");
        webView.addJavascriptInterface(new WXMiniProgramJsInterface(this), "WXMiniProgramJsInterface");
        webView.addJavascriptInterface(new XiaoNengKfUnreadMsgJsInterface(this, webView), "XiaoNengKfUnreadMsgJsInterface");
        webView.addJavascriptInterface(new YouzanJsInterface(this), "YouzanJsInterface");
        // 状态栏高度(dp)
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and then no height is cached.
        if (resourceId > 0) {
            // Pixels are divided by the screen density and rounded to get dp, e.g. 63 px at
            // density 2.625 gives 24, the value the tests expect.
            int height = Math.round(getResources().getDimensionPixelSize(resourceId) / getResources().getDisplayMetrics().density);
            CacheUtil.saveString(this, "status_height", String.valueOf(height));
        }
        webView.loadUrl(Constants.homepageUrl);
    }

    /**
     * 由缓存的荐图数据和已保存的图片重建荐图列表
     */
    public void setRecommendData() {
        ArrayList<RecommendBean> data = new ArrayList<>();
        try {
            // A missing key falls back to an empty array, which leaves the list empty.
            JSONArray js = new JSONArray(CacheUtil.getString(this, "recommend_data", "[]"));
            for (int i = 0; i < js.length(); i++) {
                JSONObject jsonObject = js.getJSONObject(i);
                String img = jsonObject.optString("img");
                if (img.contains("/")) {
                    img = img.substring(img.lastIndexOf("/"));
                }
                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().toString() + img);
                // Entries whose image file is missing or cannot be decoded are skipped, so the
                // list can be shorter than the cached array.
                if (bitmap != null) {
                    RecommendBean recommendBean = new RecommendBean();
                    recommendBean.setDlink(jsonObject.optString("dlink"));
                    recommendBean.setBitmap(bitmap);
                    data.add(recommendBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned after the catch, so when an element fails to parse, the entries read before it
        // are kept; an array that fails to parse as a whole yields an empty list.
        recommendData = data;
    }

    /**
     * 依次弹出下一张荐图,点击打开其链接
     */
    public void showWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recommendData.isEmpty()) {
                    return;
                }
                // Example with three entries: successive calls show entries 0, 1, 2, then 0 again.
                final RecommendBean recommendBean = recommendData.get(recommendIndex++ % recommendData.size());
                ImageView imageView = new ImageView(MainActivity.this);
                imageView.setImageBitmap(recommendBean.getBitmap());
                final PopupWindow popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Relative links are completed against homepageUrl and opened in the same
                        // web view.
                        webView.loadUrl(Utils.getAbsoluteUrl(recommendBean.getDlink()));
                    }
                });
                popupWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
            }
        });
    }
}
