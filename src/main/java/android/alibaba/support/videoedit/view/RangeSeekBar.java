/*
 * Draws the selection as shaded areas outside the two values, an outlined rectangle between them
 * and a solid thumb just outside each end. Values map linearly onto the x range that starts and
 * ends one thumb width from each edge, so both thumbs stay inside the view. A press picks a thumb
 * and keeps it in pressedThumb until release or cancel, and every move goes through screenToValue
 * and the public setters, so touch and code obey the same clamping.
 */
package android.alibaba.support.videoedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bar with two thumbs that select a part, from the absolute minimum to the absolute maximum
 * value (milliseconds of the visible strip). The thumbs never come closer than the minimum cut
 * time. The listener hears of each press, drag (when notifyWhileDragging is on) and release, with
 * the motion action and the thumb that moves.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
                                         Thumb pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    /**
     * Zero until setMin_cut_time is called; the two setters keep at least this gap between the
     * values.
     */
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final float thumbWidth;
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.selectedMinValue = absoluteMinValue;
        this.selectedMaxValue = absoluteMaxValue;
        float density = context.getResources().getDisplayMetrics().density;
        // Thumb width is 12 dp, so at density 3 it is 36 px.
        thumbWidth = 12 * density;
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
        shadowPaint.setColor(0x99000000);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setSelectedMinValue(long value) {
        // Keeps the lower value between the absolute minimum and the upper value less the gap;
        // with range 0..10000, upper 8000 and gap 3000, asking for 6000 yields 5000.
        selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue - minCutTime);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // Mirror of the lower setter: at least the lower value plus the gap, at most the absolute
        // maximum.
        selectedMaxValue = clamp(value, selectedMinValue + minCutTime, absoluteMaxValue);
        invalidate();
    }

    /**
     * Stores the gap only; current values are not clamped again until a setter next runs.
     */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At two thumb widths or less there is no usable track, so the event is declined.
        if (!isEnabled() || getWidth() <= 2 * thumbWidth) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                // Returning false on ACTION_DOWN tells Android this view does not want the
                // gesture, so it gets none of the later events.
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                // The held thumb jumps to the touch point at once, before the listener is told.
                moveThumb(event.getX());
                notifyChange(action);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        notifyChange(action);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    // Cancel is reported as ACTION_UP, so the listener sees the same ending for
                    // both.
                    notifyChange(MotionEvent.ACTION_UP);
                }
                pressedThumb = null;
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = valueToScreen(selectedMinValue);
        float right = valueToScreen(selectedMaxValue);
        // Shadows cover everything outside the selection; the outline and thumbs are then drawn
        // over them.
        canvas.drawRect(0, 0, left, getHeight(), shadowPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), shadowPaint);
        canvas.drawRect(left, 0, right, getHeight(), rangePaint);
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), thumbPaint);
    }

    private Thumb nearestThumb(float x) {
        float toMin = Math.abs(x - valueToScreen(selectedMinValue));
        float toMax = Math.abs(x - valueToScreen(selectedMaxValue));
        // A touch farther than two thumb widths from both thumbs picks none; on a tie the lower
        // thumb wins.
        if (Math.min(toMin, toMax) > 2 * thumbWidth) {
            return null;
        }
        return toMin <= toMax ? Thumb.MIN : Thumb.MAX;
    }

    private void moveThumb(float x) {
        long value = screenToValue(x);
        if (pressedThumb == Thumb.MIN) {
            setSelectedMinValue(value);
        } else if (pressedThumb == Thumb.MAX) {
            setSelectedMaxValue(value);
        }
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private float valueToScreen(long value) {
        float usable = getWidth() - 2 * thumbWidth;
        double range = absoluteMaxValue - absoluteMinValue;
        // With width 1000 px and thumb 36 px the usable width is 928, so in range 0..10000 the
        // value 2500 maps to 36 + 0.25 × 928 = 268. An empty range puts every value at the left
        // margin.
        double ratio = range <= 0 ? 0 : (value - absoluteMinValue) / range;
        return (float) (thumbWidth + ratio * usable);
    }

    private long screenToValue(float x) {
        float usable = getWidth() - 2 * thumbWidth;
        // Inverse of valueToScreen, with the ratio clamped to 0..1 so touches on the margins give
        // the absolute ends; x = 268 maps back to 2500.
        double ratio = usable <= 0 ? 0 : Math.min(1, Math.max(0, (x - thumbWidth) / usable));
        return Math.round(absoluteMinValue + ratio * (absoluteMaxValue - absoluteMinValue));
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
