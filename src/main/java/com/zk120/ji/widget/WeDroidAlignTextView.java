/*
 * TextView that justifies text by widening the space between words on Android 8.0 (API 26) and
 * later; older versions keep the normal alignment.
 */
package com.zk120.ji.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView
 */
public class WeDroidAlignTextView extends TextView {

    public WeDroidAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
