package com.alibaba.ai.ui.animation.listener;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.view.AbsAIAnimationManager;

/**
 * Animation listener that ignores every event; the default until a listener is set.
 */
public class AIAnimationListenerEmpty implements AbsAIAnimationManager.AnimationListener {

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onCertainAnimationStart(@NonNull String name) {
    }

    @Override
    public void onCertainAnimationEnd(@NonNull String name) {
    }
}
