/*
 * Button for press-and-hold input that reports the start, movement and end of a hold to a
 * Callback. performLongClick marks the hold and fires onTouchDown. onTouchEvent forwards moves
 * only while held, reports the end on release or cancel together with whether a hold happened,
 * then clears the flag for the next gesture.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RecordButton extends Button {
    private Callback callback;
    private boolean hasLongPressed = false;

    static {
        ReportUtil.by(-937101609);
    }

    public RecordButton(Context context) {
        super(context, null);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean performLongClick() {
        // Does not call super, so any OnLongClickListener on the button is not run; returning true
        // reports the long click as handled.
        hasLongPressed = true;
        if (callback != null) {
            callback.onTouchDown();
        }
        return true;
    }

    private void init() {
        // Long-click detection must be enabled, or the framework never calls performLongClick and
        // no hold is ever reported.
        setLongClickable(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (callback != null && hasLongPressed) {
                    callback.onTouchMove(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    // Example: a quick tap reports onTouchUp(false), while a hold reports
                    // onTouchDown, any moves, then onTouchUp(true).
                    callback.onTouchUp(hasLongPressed);
                }
                hasLongPressed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onTouchUp(hasLongPressed);
                }
                hasLongPressed = false;
                break;
        }
        // Every event is passed on so the Button's own press handling still runs, and that
        // handling is what detects the long press.
        return super.onTouchEvent(event);
    }

    public interface Callback {
        void onTouchDown();

        void onTouchUp(boolean longPressed);

        void onTouchMove(float x, float y);
    }
}
