package com.alibaba.ai.base.interf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Limits how often an AI service (or one question of it) is offered: at most max times within
 * limit milliseconds.
 */
public interface FatigueInterface {

    boolean enabled(@NonNull String service);

    boolean enabled(@NonNull String service, @Nullable String question);

    void record(@NonNull String service);

    void record(@NonNull String service, @Nullable String question);

    void registerFatigue(@NonNull String service, long limit, int max);

    void registerFatigue(@NonNull String service, @Nullable String question, long limit, int max);
}
