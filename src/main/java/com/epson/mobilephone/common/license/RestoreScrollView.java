/*
 * ScrollView that keeps the vertical offset reached by its most recent scroll, so a caller can
 * read it back with getLastY later.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 最後のスクロール位置を保持する ScrollView。
 */
public class RestoreScrollView extends ScrollView {

    private int mLastY;

    public RestoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset t is kept and horizontal movement is ignored; the value is 0
        // until the first scroll happens.
        mLastY = t;
    }

    public int getLastY() {
        return mLastY;
    }
}
