package com.alibaba.ai.ui.base;

import android.animation.Animator;

import androidx.annotation.Nullable;

/**
 * Every animator here may be null, so callers must check before starting it.
 */
public interface AiAnimated {

    /**
     * 加载时的动画; none unless the view has one.
     */
    @Nullable
    default Animator animatorOfLoading() {
        return null;
    }

    /**
     * 显示时的动画
     */
    @Nullable
    Animator animatorOfShow();

    /**
     * 隐藏时的动画
     */
    @Nullable
    Animator animatorOfHide();

}
