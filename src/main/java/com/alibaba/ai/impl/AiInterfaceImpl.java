/*
 * Implements the public AI interface by looking up the per-user AiManager for the given user id on
 * each call and delegating to it. Fatigue, timeout and on/off state, as well as request handling,
 * are therefore held per user id, and this class keeps no state of its own.
 */
package com.alibaba.ai.impl;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.interf.FatigueInterface;
import com.alibaba.ai.base.interf.TimeoutInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.ai.manager.AiManager;

/**
 * 接口实现类
 */
public class AiInterfaceImpl extends AiInterface {
    @Override
    public FatigueInterface getFatigueInterface(@NonNull final String selfAliId) {
        // Repeated calls with the same id return the same FatigueManager, because getInstance
        // caches managers by id.
        return AiManager.getInstance(selfAliId).getFatigueManager();
    }

    @Override
    public TimeoutInterface getTimeoutInterface(@NonNull final String selfAliId) {
        return AiManager.getInstance(selfAliId).getTimeoutManager();
    }

    @Override
    public boolean isAiEnabled(final String selfAliId, final String onOffKey, final String aiTaskId) {
        // Reads the on/off switch named by onOffKey, passing false as the second argument to
        // getOnOff.
        return AiManager.getInstance(selfAliId).getOnOffManager().getOnOff(onOffKey, false);
    }

    @Override
    public void reactivateAIStream(final String selfAliId) {
        AiManager.getInstance(selfAliId).reactivateAIStream();
    }

    /**
     * Returns at once; the result arrives later on the callback, from the asynchronous task
     * started by AiManager.
     */
    @Override
    public void requestAi(@NonNull String selfAliId, @NonNull AiParams params, @NonNull AiCallback callback) {
        AiManager.getInstance(selfAliId).requestAi(params, callback);
    }

    @Override
    public void requestAiByRLab(@NonNull String selfAliId, @NonNull AiRLabParams params, @NonNull AiCallback callback) {
        AiManager.getInstance(selfAliId).requestAiByRLab(params, callback);
    }

    @Override
    public void requestAiCard(@NonNull String selfAliId, @NonNull AiCardParams params, @NonNull AiCardCallback callback) {
        AiManager.getInstance(selfAliId).requestAiCard(params, callback);
    }

    @Override
    public void requestAiReception(@NonNull String selfAliId, @NonNull String logicSessionId,
                                   @NonNull AiParams params, @NonNull AiCallback callback) {
        // The logic session id is handed on as the reception key of requestAiReception.
        AiManager.getInstance(selfAliId).requestAiReception(logicSessionId, params, callback);
    }

    @Override
    public void trigger(@NonNull String selfAliId, @NonNull AiParams params, @NonNull AiTriggerCallback callback) {
        AiManager.getInstance(selfAliId).trigger(params, callback);
    }
}
