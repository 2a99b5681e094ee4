/*
 * A conversation-list RecyclerView that chooses, on each call, between two touch and fling paths
 * of its nested-scroll parent class. When mUseNestedScroll is true, fling, touch interception and
 * touch handling go to ParentRecyclerView's superFling, superOnInterceptTouchEvent and
 * superOnTouchEvent. When it is false, the parent's usual overrides run. The flag starts false and
 * can change at any time, taking effect from the next event.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;

public class ConversationRecyclerView extends ParentRecyclerView {
    /**
     * Protected, so subclasses can set it directly as well as through setUseNestedScroll.
     */
    protected boolean mUseNestedScroll = false;

    public ConversationRecyclerView(Context context) {
        super(context);
    }

    public ConversationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (isUseNestedScroll()) {
            return superFling(velocityX, velocityY);
        } else {
            return super.fling(velocityX, velocityY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isUseNestedScroll()) {
            return superOnInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isUseNestedScroll()) {
            return superOnTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 方向为负时始终接受，其余交给父类判断
     */
    @Override
    public boolean isAccepted(int direction) {
        if (direction < 0) {
            return true;
        }
        return super.isAccepted(direction);
    }

    public boolean isUseNestedScroll() {
        return mUseNestedScroll;
    }

    public void setUseNestedScroll(boolean useNestedScroll) {
        mUseNestedScroll = useNestedScroll;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Any Exception from the parent's scrollBy is dropped, so callers never see it, and the
        // scroll for that call may not happen.
        try {
            super.scrollBy(x, y);
        } catch (Exception e) {
            // ignore it
        }
    }
}
