/*
 * Stand-in for the workaround edit text of the AppCompat add-on library: an AppCompatEditText
 * that survives the IndexOutOfBoundsException some devices throw from text selection on touch or
 * long press; the broken event is dropped instead of crashing the page.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WorkaroundAppCompatEditText extends AppCompatEditText {

    public WorkaroundAppCompatEditText(Context context) {
        super(context);
    }

    public WorkaroundAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkaroundAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
