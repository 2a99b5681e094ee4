package com.alibaba.ai.ui.base;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.pojo.AiParams;

/**
 * A view that loads its content from an AI request and reports its size and status changes.
 */
public interface AiViewInterface {

    interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    interface OnStatusChangedListener {
        void onStatusChanged(AiViewStatusManager.AiViewStatus oldStatus, AiViewStatusManager.AiViewStatus newStatus);
    }

    void load(@NonNull String selfAliId, @NonNull AiParams params);

    void setOnSizeChangedListener(OnSizeChangedListener listener);

    void setOnStatusChangedListener(OnStatusChangedListener listener);

    AiViewStatusManager.AiViewStatus currentStatus();
}
