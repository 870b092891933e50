/*
 * Tests the WindowInterface bridge from end to end. loadRecommendData saves each item's picture
 * into the files directory and caches the raw payload under recommend_data. showWindow pops up a
 * picture, and tapping it loads that item's dlink under the homepage. Successive showWindow calls
 * step through the items in payload order, and nothing shows before data arrives.
 */
package com.zk120.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.zk120.ji.Utils.CacheUtil;
import com.zk120.ji.activity.MainActivity;
import com.zk120.ji.javascript.WindowInterface;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WindowInterfaceTest extends AppTest {
    /**
     * Two items, of which only the first has a summary; the first picture's path ends in a.png,
     * the file name the test then expects in the files directory.
     */
    private static final String PAYLOAD = "[{\"title\":\"A\",\"dlink\":\"/a.html\",\"summary\":\"第一\\\\n第二\","
            + "\"img\":\"/img/r/a.png\"},{\"title\":\"B\",\"dlink\":\"/b.html\",\"img\":\"/img/b.png\"}]";

    /** Taps the picture that the last popup shows. */
    private void tapPopup() {
        // The shadow application keeps only the most recent popup, so each tap hits the one that
        // the preceding showWindow call opened.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
    }

    @Test
    public void recommendedPicturesAreSavedAndShownInTurn() {
        WindowInterface window = bridge("WindowInterface");
        window.loadRecommendData(PAYLOAD);
        assertTrue(new File(activity.getFilesDir() + "/a.png").exists());
        assertEquals(PAYLOAD, CacheUtil.getString(activity, "recommend_data", ""));
        window.showWindow();
        tapPopup();
        assertEquals(homepage + "/a.html", shadowOf(webView).getLastLoadedUrl());
        window.showWindow();
        tapPopup();
        assertEquals(homepage + "/b.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nothingShowsWithoutDataAndAPayloadSeenBeforeNeedsNoDownload() {
        WindowInterface window = bridge("WindowInterface");
        window.showWindow();
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        // This item has no title and a picture under /missing, and the bridge must leave
        // recommend_data empty for it.
        window.loadRecommendData("[{\"dlink\":\"/c.html\",\"img\":\"/missing/c.png\"}]");
        assertEquals("", CacheUtil.getString(activity, "recommend_data", ""));
        window.loadRecommendData(PAYLOAD);
        // With the server stopped and a fresh activity, loading the same payload again must still
        // show the first item, which relies on the picture saved earlier.
        server.stop(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = webViewOf(activity);
        window = bridge("WindowInterface");
        window.loadRecommendData(PAYLOAD);
        window.showWindow();
        tapPopup();
        assertEquals(homepage + "/a.html", shadowOf(webView).getLastLoadedUrl());
    }
}
