package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.CaptureOESFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the camera's external (OES) texture into a 2D one. The OES filter of the GL filter
 * library does the drawing; its stand-in draws nothing, so frames pass through.
 */
public class AMOesProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {
    private final List<CaptureOESFilter> mFilters = new ArrayList<>();
    private int mWidth;
    private int mHeight;

    public AMOesProcessor(Context context) {}

    public void addFilter(CaptureOESFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public void init() {}

    public void onSizeChange(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
