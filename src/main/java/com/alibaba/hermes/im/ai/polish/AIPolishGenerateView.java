package com.alibaba.hermes.im.ai.polish;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.ai.view.AIGenerateView;

/**
 * The generate view of the polish assistant: the plain AI card, without the reception's scene tip.
 */
public class AIPolishGenerateView extends AIGenerateView {

    public AIPolishGenerateView(@NonNull Context context) {
        this(context, null);
    }

    public AIPolishGenerateView(@NonNull Context context, @Nullable String scene) {
        super(context);
        mScene = scene;
    }

    @Override
    public void showComplete() {
        super.showComplete();
        mTvGeneratingEvaContainer.setVisibility(GONE);
    }
}
