/*
 * Draws its own look in place of a button drawable or background. That look is a pill-shaped track
 * of 48 by 28 dp in COLOR_ON when checked and COLOR_OFF when not, with a white thumb circle at the
 * right or left end. Measuring asks for the track size plus padding, and drawing shrinks the track
 * if the view gets less. Checked state and toggling on click come from CompoundButton, and
 * setChecked redraws.
 */
package com.alibaba.intl.android.graphics.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb that sits right when checked. A tap
 * toggles it and tells the OnCheckedChangeListener, as any CompoundButton does.
 */
public class SwitchButton extends CompoundButton {

    private static final int TRACK_WIDTH_DP = 48;
    private static final int TRACK_HEIGHT_DP = 28;
    private static final int THUMB_INSET_DP = 3;
    private static final int COLOR_ON = 0xFFFF7519;
    private static final int COLOR_OFF = 0xFFE1E1E1;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    /**
     * Pixels per dp, used to turn the DP constants into pixels, e.g. 48dp is 144px at density 3.
     */
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        // With no button drawable and no background, onDraw alone gives the switch its look.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the track plus padding, e.g. 144 by 84 px at density 3, kept within the
        // parent's spec by resolveSize.
        int width = resolveSize((int) (TRACK_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (TRACK_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is cut down to the padded content area when the view was laid out smaller than
        // it asked.
        float trackWidth = Math.min(TRACK_WIDTH_DP * density, getWidth() - getPaddingLeft() - getPaddingRight());
        float trackHeight = Math.min(TRACK_HEIGHT_DP * density, getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn when padding leaves no room.
        if (trackWidth <= 0 || trackHeight <= 0) {
            return;
        }
        float left = getPaddingLeft();
        // The track is left-aligned, and centred vertically in the content area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - trackHeight) / 2;
        trackRect.set(left, top, left + trackWidth, top + trackHeight);
        // A corner radius of half the height makes both ends full semicircles.
        float radius = trackHeight / 2;
        trackPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        // The thumb is inset 3dp from the track edge, e.g. 42 - 9 = 33px at density 3. It is
        // clamped to zero on a very short track.
        float thumbRadius = radius - THUMB_INSET_DP * density;
        // The thumb centre sits one track radius in from the right end when checked and from the
        // left end when not, so the inset is equal all round.
        float cx = isChecked() ? trackRect.right - radius : trackRect.left + radius;
        canvas.drawCircle(cx, trackRect.centerY(), Math.max(thumbRadius, 0), thumbPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the track colour and thumb side follow the new state.
        invalidate();
    }
}
