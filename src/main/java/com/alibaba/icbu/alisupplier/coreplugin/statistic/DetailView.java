/*
 * Custom View that draws a vertical timeline of WaveData events, with time running downward. The
 * constructor computes the time span once from the data. onDraw draws a seconds scale on the left,
 * then for each event a short tick coloured by its type and a thick segment joining it to the
 * previous event. Events that carry a bitmap have it stacked down the right side, marked with a
 * grey dot. onMeasure fixes the height to the height given to the constructor plus top and bottom
 * margins.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class DetailView extends View {

    private final int WAVE_MARGIN = 30;
    private final int WAVE_WIDTH = 10;
    private final int WAVE_MAIN_WIDTH = 3;
    private final int WAVE_STROKE_WIDE = 1;
    private final int WAVE_MARGIN_LEFT = 60;
    private final float TEXT_PERCENTAGE = .7f;
    private final int DEFAULT_MS_SIZE = 22;
    private final int DEFAULT_CIRCLE_RADIUS = 5;

    private Paint mPaint = null;
    private Paint mEffectPaint = null;
    private TextPaint mTextPaint = null;
    /**
     * Starts empty so drawing and the min/max scans work when no data is given.
     */
    private List<WaveData> mDatas = new ArrayList<WaveData>();

    private int height = 0;
    private int maxWidth = 0;
    
    private static final String COLOR_SECOND = "#122e29";

    public DetailView(Context context) {
        super(context);
    }

    /**
     * Earliest timestamp and latest of timestamp or timestampTrough over all events, or -1 for
     * both when there is no data.
     */
    long min = 0;
    long max = 0;

    /**
     * Same span, but computed only over TIP events.
     */
    long ui_min = 0;
    long ui_max = 0;

    /**
     * A non-null list is kept by reference, but min and max are computed only here, so later
     * changes to the list are drawn without rescaling.
     */
    public DetailView(Context context, List<WaveData> datas, int h, int width) {
        super(context);
        height = h;
        maxWidth = width;
        if (datas != null)
            mDatas = datas;

        min = getMinTime();
        max = getMaxTime();

        ui_min = getUIMinTime();
        ui_max = getUIMaxTime();

        mPaint = new Paint();
        mEffectPaint = new Paint();
        mEffectPaint.setStrokeWidth(WAVE_STROKE_WIDE);
        mEffectPaint.setColor(Color.GRAY);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(DEFAULT_MS_SIZE);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w < 0 || h < 0) {
            return;
        }

        int xoffset = WAVE_MARGIN_LEFT;

        // The span in milliseconds, cast to int for the scale.
        int offset = (int) (max - min);
        drawGraduation(canvas, h, offset);

        WaveData tmp = null;
        int h_offset = WAVE_MARGIN;

        for (WaveData wd : mDatas) {
            // paint color
            updatePaint(wd);
            mPaint.setStrokeWidth(WAVE_STROKE_WIDE);

            // The tick runs from x 63 to 73 at the event's y; the connector below reuses x 63.
            canvas.drawLine(xoffset + 3, getYoffset(min, max, h, wd.timestamp), xoffset + 13,
                    getYoffset(min, max, h, wd.timestamp), mPaint);

            if (tmp != null) {
                mPaint.setStrokeWidth(WAVE_MAIN_WIDTH);

                // Joins this event's y to the end of the previous event, the later of its
                // timestamp and trough.
                canvas.drawLine(xoffset + 3, getYoffset(min, max, h, wd.timestamp), xoffset + 3,
                        getYoffset(min, max, h,
                                Math.max(tmp.timestamp, tmp.timestampTrough)), mPaint);
            }

            Bitmap bitmap = wd.mbitmap;
            if (bitmap != null) {
                mPaint.setColor(Color.GRAY);
                // Bitmaps are placed by stacking order, not by time: h_offset starts at 30 and
                // grows by each height plus 30, so two 100 px images land at y 30 and y 160.
                float x = w * 0.3f - WAVE_MARGIN;
                canvas.drawCircle(x - DEFAULT_CIRCLE_RADIUS * 3, h_offset + DEFAULT_CIRCLE_RADIUS
                        * 4, DEFAULT_CIRCLE_RADIUS, mPaint);
                canvas.drawBitmap(bitmap, x, h_offset, mPaint);
                h_offset += bitmap == null ? 0 : bitmap.getHeight();
                h_offset += WAVE_MARGIN;
            }

            tmp = wd;
        }

    }

    /**
     * n counts whole seconds in the span, and each second i gets ten labels "i-1.j", one per
     * tenth. For a 2500 ms span, n is 2 and labels run from 0.0 to 2.9. Each label's y is the
     * margin plus half a line height plus its share of h, so 0.5 s sits 0.2·h down.
     */
    private void drawGraduation(Canvas canvas, int h, int offset) {
        int n = offset / 1000;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        for (int i = 1; i <= n + 1; i++) {
            mTextPaint.setColor(Color.parseColor(COLOR_SECOND));
            // Reset for each second, so the overlap check only compares labels within the same
            // second.
            float lastY = Float.MIN_VALUE;
            for (int j = 0; j < 10; j++) {
                float ty = WAVE_MARGIN + (fm.descent - fm.ascent + fm.leading) / 2 +
                        (int) ((i - 1 + j * 1d / 10d) * 1000d / offset * h);
                // skip labels that would overlap the previously drawn one
                if (ty < (lastY + fm.bottom - fm.top + 5)) {
                    continue;
                }
                canvas.drawText("" + (i - 1) + "." + j, WAVE_MARGIN, ty, mTextPaint);
                lastY = ty;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to maxWidth when the spec size is 0; height ignores the spec and is
        // always the constructor height plus both margins.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) == 0 ? maxWidth : MeasureSpec.getSize(widthMeasureSpec), WAVE_MARGIN
                * 2 + height);
    }

    public int getOffset() {
        if (min == 0 || max == 0)
            return 0;
        return (int) (max - min);
    }

    /**
     * With no TIP events, ui_min stays Long.MAX_VALUE and ui_max Long.MIN_VALUE, so ui_min >
     * ui_max and this returns 0.
     */
    public int getUIOffset() {
        if (ui_min == 0 || ui_max == 0 || ui_min > ui_max)
            return 0;
        return (int) (ui_max - ui_min);
    }

    private long getMinTime() {
        if (mDatas == null || mDatas.size() < 1)
            return -1;

        long min = Long.MAX_VALUE;
        for (WaveData wd : mDatas) {
            min = Math.min(wd.timestamp, min);
        }

        return min;
    }

    private long getMaxTime() {
        if (mDatas == null || mDatas.size() < 1)
            return -1;

        long max = Long.MIN_VALUE;
        for (WaveData wd : mDatas) {
            max = Math.max(Math.max(wd.timestamp, wd.timestampTrough), max);
        }

        return max;
    }

    private long getUIMinTime() {
        if (mDatas == null || mDatas.size() < 1)
            return -1;

        long min = Long.MAX_VALUE;
        for (WaveData wd : mDatas) {
            if (wd.type != WaveData.WaveType.TIP)
                continue;
            min = Math.min(wd.timestamp, min);
        }

        return min;
    }

    private long getUIMaxTime() {
        if (mDatas == null || mDatas.size() < 1)
            return -1;

        long max = Long.MIN_VALUE;
        for (WaveData wd : mDatas) {
            if (wd.type != WaveData.WaveType.TIP)
                continue;
            max = Math.max(Math.max(wd.timestamp, wd.timestampTrough), max);
        }

        return max;
    }

    /**
     * A waveColor of -1 means use the default for the type: resource colours for SINE and TIP, red
     * for the rest.
     */
    private void updatePaint(WaveData wd) {
        WaveData.WaveType type = wd.type;

        switch (type) {
            case SINE:
                mPaint.setColor(wd.waveColor == -1 ? getResources().getColor(R.color.qn_f36c21) : wd.waveColor);
                break;
            case TIP:
                mPaint.setColor(wd.waveColor == -1 ? getResources().getColor(R.color.qn_411445) : wd.waveColor);
                break;
            case START:
                mPaint.setColor(wd.waveColor == -1 ? Color.RED : wd.waveColor);
                break;
            case END:
                mPaint.setColor(wd.waveColor == -1 ? Color.RED : wd.waveColor);
                break;
            default:
                mPaint.setColor(wd.waveColor == -1 ? Color.RED : wd.waveColor);
                break;
        }
    }

    /**
     * Maps time linearly into the area between the margins. For h 600, min 1000, max 3000 and time
     * 2000, this gives 540 / 2000 · 1000 + 30 = 300. Returns 0 when the span is zero.
     */
    private int getYoffset(long min, long max, int h, long time) {
        if (max == min) {
            return 0;
        }
        return (int) ((h - WAVE_MARGIN * 2) * 1d / (max - min) * (time - min) + WAVE_MARGIN);
    }
}
