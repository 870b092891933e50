package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's Weibo callback screen: the Weibo client starts it with its answer to a
 * share (the int extra "result_code"), which it hands to UMShareAPI before it finishes.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(UMShareAPI.requestCode(SHARE_MEDIA.SINA),
                getIntent().getIntExtra("result_code", RESULT_CANCELED), getIntent());
        finish();
    }
}
