/*
 * Keeps colour-table filters, an on/off flag and the frame size for an image-processing chain.
 * Frames go through the inherited process method, which returns the first input unchanged.
 * addFilter drops null filters, and onSizeChange records the latest width and height.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the colour-table filter when enabled. The GL filter library's stand-in draws nothing,
 * so frames pass through.
 */
public class AMFilterProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {
    private final List<AMColorTableGroupFilter> mFilters = new ArrayList<>();
    private boolean mEnabled;
    private int mWidth;
    private int mHeight;

    public AMFilterProcessor(Context context) {}

    public void addFilter(AMColorTableGroupFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public void enableFilter(boolean enable) {
        mEnabled = enable;
    }

    public void init() {}

    public void onSizeChange(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
