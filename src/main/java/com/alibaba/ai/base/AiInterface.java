package com.alibaba.ai.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.interf.FatigueInterface;
import com.alibaba.ai.base.interf.TimeoutInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * What the AI module offers the rest of the program: its on-off switches, fatigue and timeout
 * limits, and the AI requests (answers, cards, reception, triggers). The module registers its
 * implementation with the interface registry; {@link #getInstance()} finds it there.
 */
public abstract class AiInterface extends BaseInterface {

    private static AiInterface sInstance;

    public static AiInterface getInstance() {
        if (sInstance == null) {
            sInstance = getInterfaceInstance(AiInterface.class);
        }
        return sInstance;
    }

    /**
     * The answer of an AI request: once for a plain answer, once for each part of a streamed one.
     */
    public interface AiCallback {
        void callback(@NonNull AiResponse response);
    }

    /**
     * The card an AI card request made; null when it failed.
     */
    public interface AiCardCallback {
        void callback(@Nullable AiCardResponse response);
    }

    /**
     * Whether a trigger was accepted.
     */
    public interface AiTriggerCallback {
        void callback(@Nullable Boolean result);
    }

    public abstract FatigueInterface getFatigueInterface(@NonNull String selfAliId);

    public abstract TimeoutInterface getTimeoutInterface(@NonNull String selfAliId);

    /**
     * Whether the AI feature named by onOffKey is switched on for the user.
     */
    public abstract boolean isAiEnabled(String selfAliId, String onOffKey, String aiTaskId);

    public abstract void reactivateAIStream(String selfAliId);

    public abstract void requestAi(@NonNull String selfAliId, @NonNull AiParams params, @NonNull AiCallback callback);

    public abstract void requestAiByRLab(@NonNull String selfAliId, @NonNull AiRLabParams params, @NonNull AiCallback callback);

    public abstract void requestAiCard(@NonNull String selfAliId, @NonNull AiCardParams params, @NonNull AiCardCallback callback);

    public abstract void requestAiReception(@NonNull String selfAliId, @NonNull String logicSessionId,
                                            @NonNull AiParams params, @NonNull AiCallback callback);

    public abstract void trigger(@NonNull String selfAliId, @NonNull AiParams params, @NonNull AiTriggerCallback callback);
}
