/*
 * Turns recommendation JSON from the page into RecommendBean items with rendered images and tells
 * MainActivity to show them; it also lets the page ask MainActivity to open its window.
 * loadRecommendData compares the payload with the copy saved under "recommend_data". An identical
 * payload goes straight to MainActivity.setRecommendData. Otherwise each item's image is
 * downloaded, overlaid with its summary by initBitmap and getViewBitmap when there is one, and
 * saved under the app's files directory. The payload is cached only when every download succeeded,
 * so a failed batch is processed again on the next call.
 */
package com.zk120.ji.javascript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zk120.ji.R;
import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.Utils.Utils;
import com.zk120.ji.activity.MainActivity;
import com.zk120.ji.bean.RecommendBean;
import com.zk120.ji.constants.Constants;
import com.zk120.ji.widget.WeDroidAlignTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WindowInterface {
    private static final String TAG = "ContentValues";
    private Activity mActivity;
    /**
     * Rebuilt for each new payload, with one bean per array element in array order.
     */
    private ArrayList<RecommendBean> recommendData;

    public WindowInterface(Activity activity) {
        this.mActivity = activity;
    }


    @JavascriptInterface
    public void loadRecommendData(String jsonData) {
        Log.e("ggg", "loadRecommendData: " + jsonData
        );
        // A payload equal to the cached text skips parsing and downloading entirely.
        if (CacheUtil.getString(mActivity, "recommend_data", "").equals(jsonData)) {
            MainActivity mainActivity = (MainActivity) this.mActivity;
            mainActivity.setRecommendData();
        } else {
            try {
                boolean isPictureDownloadComplete = true;
                JSONArray js = new JSONArray(jsonData);
                if (js.length() >= 0) {
                    recommendData = new ArrayList<>();
                }
                for (int i = 0; i < js.length(); i++) {
                    RecommendBean recommendBean = new RecommendBean();
                    String title = "";
                    String dlink = "";
                    String summary = "";//描述文字
                    String img = "";

                    JSONObject jsonObject = (JSONObject) js.get(i);
                    // Each field is read on its own, so a missing key only leaves that setter
                    // uncalled and its local an empty string.
                    try {
                        title = jsonObject.getString("title");
                        recommendBean.setTitle(title);
                    } catch (Exception e) {
                    }
                    try {
                        dlink = jsonObject.getString("dlink");
                        recommendBean.setDlink(dlink);
                    } catch (Exception e) {
                    }
                    try {
                        summary = jsonObject.getString("summary");
                        // The pattern matches a literal backslash followed by n, turning escaped
                        // line breaks into real ones before the length cut.
                        summary = summary.replaceAll("\\\\n", "\n");
                        // Summaries of 60 characters or more are cut to the first 60, e.g. 75
                        // characters become 60.
                        if (summary.length() >= 60) {
                            summary = summary.substring(0, 60);
                        }
                        Log.e(TAG, "loadRecommendData: " + summary);
                        recommendBean.setSummary(summary);
                    } catch (Exception e) {
                    }
                    try {
                        img = jsonObject.getString("img");
                        recommendBean.setImg(img);
                    } catch (Exception e) {
                    }
                    Log.e("ggg", "loadRecommendData: 1");
                    Bitmap bitmapFromRemote = Utils.getBitmapFromRemote(Constants.homepageUrl
                            + recommendBean.getImg());
                    // A failed download only clears the flag; the loop goes on and the item is
                    // still added.
                    if (bitmapFromRemote == null) {
                        //图片下载失败
                        Log.e(TAG, "loadRecommendData:空 ");
                        isPictureDownloadComplete = false;
                    }
                    // Keeps the last segment with its leading slash, e.g. "img/a/b.png" becomes
                    // "/b.png", which then serves as the file name under getFilesDir.
                    if (img.contains("/")) {
                        img = img.substring(img.lastIndexOf("/"));
                    }
                    String path = "";
                    // Without a summary the downloaded image is saved as it is; with one,
                    // initBitmap draws the text over it first.
                    if (TextUtils.isEmpty(summary)) {
                        path = Utils.saveBitmapToCard(bitmapFromRemote, mActivity.getFilesDir().toString(), img);
                        recommendBean.setPath(path);
                        recommendBean.setBitmap(bitmapFromRemote);
                    } else {
                        path = Utils.saveBitmapToCard(initBitmap(bitmapFromRemote, summary), mActivity.getFilesDir().toString(), img);
                        recommendBean.setPath(path);
                        recommendBean.setBitmap(initBitmap(bitmapFromRemote, summary));
                    }
                    recommendData.add(recommendBean);
                }
                // Only a batch whose images all downloaded is cached, so the next identical
                // payload takes the shortcut above.
                if (isPictureDownloadComplete) {
                    CacheUtil.saveString(mActivity, "recommend_data", jsonData);
                    if (mActivity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) this.mActivity;
                        mainActivity.setRecommendData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }


    /**
     * Renders the image with its summary by filling the webview_popwindow layout off screen and
     * capturing its frame. Text size follows screen density: below 1.9 it is 22, from 2.9 up it is
     * 11, and in between it is 16.5, so density 2.0 gives 16.5.
     */
    private Bitmap initBitmap(Bitmap bitmap, String summary) {
        //加载popwindow布局,改变布局参数
        View view = mActivity.getLayoutInflater().inflate(R.layout.webview_popwindow, null);
        FrameLayout bitmap_frameLayout = view.findViewById(R.id.bitmap_recommend);
        ImageView scr_imageView = view.findViewById(R.id.recommend_bg);//图片
        scr_imageView.setImageBitmap(bitmap);
        WeDroidAlignTextView recommend_summary_textView = view.findViewById(R.id.recommend_textView);
        if (mActivity.getResources().getDisplayMetrics().density < 1.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_summary_textView.setTextSize(22);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 2.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_summary_textView.setTextSize(11);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 1.9 && mActivity.getResources().getDisplayMetrics().density < 2.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommend_summary_textView.setTextSize(16.5f);
        }
        recommend_summary_textView.setMaxEms(7);
        recommend_summary_textView.setMaxLines(6);
        recommend_summary_textView.setLineSpacing(18, 0.75f);
        recommend_summary_textView.setText(summary);
        return getViewBitmap(bitmap_frameLayout);
    }

    /**
     * Draws a detached view into a new bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural size. Layout must come before draw and before getHeight is read, because a view that
     * has not been laid out reports height 0 and createBitmap rejects a zero size.
     */
    public Bitmap getViewBitmap(View addViewContent) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        addViewContent.measure(w, h);

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        // ARGB_8888 keeps transparency at four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getMeasuredWidth(),
                addViewContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        addViewContent.draw(cv);
        Log.e(TAG, "getViewBitmap: chenggong");
        return bitmap;
    }

    /**
     * Lets the page open MainActivity's window; the host activity must be a MainActivity or the
     * cast throws.
     */
    @JavascriptInterface
    public void showWindow() {
        Log.e(TAG, "showWindow: 123456");
        MainActivity mainActivity = (MainActivity) this.mActivity;
        mainActivity.showWindow();
    }

}
