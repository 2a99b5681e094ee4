package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;

/**
 * The data of a segmented timeline chart: a number of columns, each drawn with its own drawable
 * over a width given by its length against the total length.
 */
public interface TPChartAdapter {

    /** Key of the total length of the chart, for {@link #getFloat(int)}. */
    int KEY_TOTAL_LENGTH = 0;

    /** Key of the length of one column, for {@link #getFloat(int, int)}. */
    int KEY_COLUMN_LENGTH = 2;

    int getCount();

    /** A value of the whole chart, by key. */
    float getFloat(int what);

    /** A value of one column, by key. */
    float getFloat(int column, int what);

    Drawable getDrawable(int column);

    /**
     * An adapter whose values are 0 unless a subclass gives them.
     */
    abstract class Stub implements TPChartAdapter {

        @Override
        public float getFloat(int what) {
            return 0;
        }

        @Override
        public float getFloat(int column, int what) {
            return 0;
        }
    }
}
