package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of volume bars while recording: its adapter adds a bar per level and the row is scrolled
 * to the newest one. It only shows; touches pass through.
 */
public class VolumnView extends RecyclerView {

    public VolumnView(Context context) {
        this(context, null);
    }

    public VolumnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumnView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
