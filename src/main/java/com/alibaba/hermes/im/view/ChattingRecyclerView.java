/*
 * RecyclerView that can freeze programmatic scrolling while a message is being located. While the
 * locating flag is set, scrollBy, scrollToPosition and smoothScrollToPosition return without
 * scrolling, and those requests are dropped, not queued. smoothScrollToPositionByForce always goes
 * through to the base implementation.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天列表
 * 在搜索历史消息，locate 消息时
 * 需要停止新消息的滑动。
 */
public class ChattingRecyclerView extends RecyclerView {

    private boolean mIsLocatingMessage = false;

    public ChattingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChattingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChattingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isLocatingMessage() {
        return mIsLocatingMessage;
    }

    /**
     * Whoever sets this must clear it afterwards, or the three scroll methods keep ignoring calls.
     */
    public void setIsLocatingMessage(boolean mIsLocatingMessage) {
        this.mIsLocatingMessage = mIsLocatingMessage;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mIsLocatingMessage) {
            return;
        }

        super.scrollBy(x, y);
    }

    @Override
    public void scrollToPosition(int position) {
        if (mIsLocatingMessage) {
            return;
        }

        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (mIsLocatingMessage) {
            return;
        }

        super.smoothScrollToPosition(position);
    }

    /**
     * Bypasses the locating flag, so it scrolls even while other scroll calls are being dropped.
     */
    public void smoothScrollToPositionByForce(int position) {
        super.smoothScrollToPosition(position);
    }
}
