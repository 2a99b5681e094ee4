package com.alibaba.icbu.app.seller.activity.password.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid on which a gesture password is drawn by joining blocks. The password is the
 * joined blocks' numbers (1 to 9) in order. What a drawing is checked against depends on the
 * state: a new password needs at least MIN_BLOCKS blocks, a repeated one must equal the answer
 * (setAnswer), and a verifying or removing one must equal the account's stored screen password.
 * A view that is not enabled takes no touches and shows its answer, as a preview.
 */
public class GestureLockViewGroup extends View {

    /** The result of a finished drawing. */
    public enum STATUS {
        STATUS_SUCCESS,
        STATUS_FAILED
    }

    /** Hears the blocks joined and the result of each drawing. */
    public interface OnGestureLockViewListener {
        /** A block (1 to 9) was joined. */
        void onBlockSelected(int cId);

        /** A drawing ended: STATUS_SUCCESS when it passes the check of the state. */
        void onGestureEvent(STATUS matched);

        /** The drawings that failed a match reached the boundary (setUnMatchExceedBoundary). */
        void onUnmatchedExceedBoundary();
    }

    /** The states, as SecurityGesturePasswordActivity numbers them. */
    public static final int STATE_INPUT_PSW = 0;
    public static final int STATE_RE_INPUT_PSW = 1;
    public static final int STATE_VERIFY_INPUT_PSW = 2;
    public static final int STATE_REMOVE_PSW = 3;

    /** The fewest blocks of a new password. */
    public static final int MIN_BLOCKS = 4;

    private static final int COLOR_NORMAL = Color.parseColor("#FFCCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#FF1E88E5");
    private static final int COLOR_ERROR = Color.parseColor("#FFE64340");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<Integer>();
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;
    private float touchX = -1;
    private float touchY = -1;
    private boolean error;

    private OnGestureLockViewListener listener;
    private int state = STATE_INPUT_PSW;
    private String answer;
    private int unmatchBoundary = Integer.MAX_VALUE;
    private int unmatchCount;

    public GestureLockViewGroup(Context context) {
        super(context);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    /** After this many drawings that fail a match, onUnmatchedExceedBoundary is called. */
    public void setUnMatchExceedBoundary(int boundary) {
        unmatchBoundary = boundary;
    }

    /** What the next drawings are checked against (the STATE_* numbers). */
    public void setState(int state) {
        this.state = state;
        unmatchCount = 0;
    }

    /** The password a repeated drawing must equal; a view that is not enabled shows it. */
    public void setAnswer(String answer) {
        this.answer = answer;
        if (!isEnabled()) {
            selected.clear();
            if (answer != null) {
                for (int i = 0; i < answer.length(); i++) {
                    int block = answer.charAt(i) - '1';
                    if (block >= 0 && block < 9) {
                        selected.add(block);
                    }
                }
            }
            error = false;
            invalidate();
        }
    }

    /** The last drawing's password, "" when none. */
    public String getPassword() {
        StringBuilder password = new StringBuilder();
        for (int block : selected) {
            password.append(block + 1);
        }
        return password.toString();
    }

    /** Clears the drawing; keepAnswer false also drops the answer (and its preview). */
    public void reset(boolean keepAnswer) {
        selected.clear();
        error = false;
        touchX = touchY = -1;
        if (!keepAnswer) {
            answer = null;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        float cell = side / 3f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3) + cell / 2f;
            centerY[i] = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(Math.max(2f, radius / 6f));
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setColor(on ? activeColor : COLOR_NORMAL);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX[i], centerY[i], on ? radius / 2f : radius, paint);
        }
        paint.setColor(activeColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
        }
        if (!selected.isEmpty() && touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                error = false;
                join(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                join(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                if (!selected.isEmpty()) {
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset(true);
                return true;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void join(float x, float y) {
        touchX = x;
        touchY = y;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
                selected.add(i);
                if (listener != null) {
                    listener.onBlockSelected(i + 1);
                }
            }
        }
    }

    private void finishDrawing() {
        String password = getPassword();
        boolean success;
        boolean isMatch = true;
        if (state == STATE_INPUT_PSW) {
            success = selected.size() >= MIN_BLOCKS;
            isMatch = false;
        } else if (state == STATE_RE_INPUT_PSW) {
            success = answer != null && answer.equals(password);
        } else {
            success = OAuthTokenStore.getInstance().checkScreenPassword(password);
        }
        error = !success;
        if (listener == null) {
            return;
        }
        listener.onGestureEvent(success ? STATUS.STATUS_SUCCESS : STATUS.STATUS_FAILED);
        if (!success && isMatch && ++unmatchCount >= unmatchBoundary) {
            listener.onUnmatchedExceedBoundary();
        }
    }
}
