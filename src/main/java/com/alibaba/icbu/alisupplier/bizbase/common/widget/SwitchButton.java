/*
 * An image button that draws a white rounded knob over an on or off background. status holds the
 * state, and onDraw places the knob on the right, inset by padding, when on, or flush left with a
 * grey outline when off. setSwitchStatus sets the background resource directly the first time or
 * when time is 0. Otherwise it runs the existing background's TransitionDrawable forward or
 * backward. The cast requires that background to be a TransitionDrawable.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

public class SwitchButton extends ImageButton {

    private static final int padding = 4;
    private static final int STROKE_WIDTH = 2;
    private static final int RADIUS = 27;
    private static final int transitionTime = 300;

    private int bacResOn;
    private int bacResOff;

    /**
     * Starts true, but no background exists until the first setSwitchStatus call sets one.
     */
    private Boolean status = true;
    /**
     * Last value passed to setSwitchStatus, so repeating the same value does not animate again.
     */
    private Boolean pre_status = false;

    private Paint mPaint = null;
    /**
     * The state the background was set for when the transition was last reset; it decides which
     * direction reaches the other state.
     */
    private boolean initState = true;
    private RectF recF = new RectF();

    private Paint strokePaint = null;
    private RectF strokeRecF = new RectF();

    private float radius;

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        setScaleType(ImageView.ScaleType.MATRIX);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setColor(context.getResources().getColor(R.color.qn_e1e1e1));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        setScaleType(ImageView.ScaleType.MATRIX);
        // RADIUS is in dp: with density 3 the knob corner radius is 81 px.
        radius = RADIUS * context.getResources().getDisplayMetrics().density;

        bacResOn = R.drawable.switch_button_backgound_on;
        bacResOff = R.drawable.switch_button_backgound_off;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status) {
            // On: a square knob of side height minus twice the padding against the right edge, so
            // width 100 and height 50 give (54, 4, 96, 46).
            recF.set(getWidth() - getHeight() + padding, padding, getWidth() - padding, getHeight() - padding);
        } else {
            // Off: a full-height square at the left, then outlined with the grey stroke paint.
            recF.set(0, 0, getHeight(), getHeight());
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        canvas.drawRoundRect(recF, radius, radius, mPaint);
        if (!status) {
            canvas.drawRoundRect(recF, radius, radius, strokePaint);
        }
    }

    /**
     * 点击触发开关的返回值true表示开启，false表示关闭
     */
    public Boolean onSwitch() {
        // Returns the state after the flip, read back from status.
        boolean tf = status;
        setSwitchStatus(!tf);
        return status;
    }

    public void setSwitchStatus(boolean isOpen, int time) {
        this.status = isOpen;
        if (getBackground() == null) {
            initState = status;
            if (isOpen) {
                setBackgroundResource(bacResOn);
            } else {
                setBackgroundResource(bacResOff);
            }

        } else {
            TransitionDrawable dataSource = (TransitionDrawable) getBackground();

            // Time 0 resets the transition and sets the matching resource at once, so initState
            // follows the new state.
            if (time == 0) {
                initState = status;
                dataSource.resetTransition();
                if (isOpen) {
                    setBackgroundResource(bacResOn);
                } else {
                    setBackgroundResource(bacResOff);
                }
            } else {
                // If the transition's base is the on state, turning off starts it and turning on
                // reverses it; the opposite applies when the base is off.
                if (pre_status != isOpen) {
                    if (isOpen) {
                        if (initState) {
                            dataSource.reverseTransition(time);
                        } else {
                            dataSource.startTransition(time);
                        }
                    } else {
                        if (initState) {
                            dataSource.startTransition(time);
                        } else {
                            dataSource.reverseTransition(time);
                        }
                    }

                }
            }

        }
        invalidate();
        // Recorded after every call, including those that set the resource directly.
        pre_status = isOpen;

    }

    public void setSwitchStatus(boolean isOpen) {
        // Animates over the default 300 ms.
        setSwitchStatus(isOpen, transitionTime);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SwitchButton(Context context) {
        this(context, null, 0);
    }

    public Boolean getSwitchStatus() {
        return status;
    }

    /**
     * Used only by later calls that set the background resource directly.
     */
    public void setBacResOff(int bacResOff) {
        this.bacResOff = bacResOff;
    }

    public void setBacResOn(int bacResOn) {
        this.bacResOn = bacResOn;
    }
}
