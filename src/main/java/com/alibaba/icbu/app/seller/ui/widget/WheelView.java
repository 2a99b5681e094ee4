package com.alibaba.icbu.app.seller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picker wheel: its items scroll past the centre, and the centred item is the selected one.
 * Items past the ends are not repeated unless scroll cycling is on, in which case the selection
 * moves from the last item back to the first and the other way round.
 */
public class WheelView extends TosGallery {

    private boolean scrollCycle;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public boolean isScrollCycle() {
        return scrollCycle;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (scrollCycle && count > 0) {
            int position = getSelectedItemPosition();
            if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT && position == count - 1) {
                setSelection(0, true);
                return true;
            }
            if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                setSelection(count - 1, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
