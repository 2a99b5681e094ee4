package com.alibaba.ai.base.interf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How long an AI service (or one question of it) may take before the program stops waiting.
 */
public interface TimeoutInterface {

    void registerTimeout(@NonNull String serviceId, long timeMills);

    void registerTimeout(@NonNull String serviceId, @Nullable String questionId, long timeMills);

    long timeoutTimes(@NonNull String serviceId);

    long timeoutTimes(@NonNull String serviceId, @Nullable String questionId);
}
