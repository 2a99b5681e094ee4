package com.alibaba.ability.callback;

import com.alibaba.ability.result.ExecuteResult;

/**
 * Receives every result an ability hands back through its AbilityCallback.
 */
public interface IOnCallbackListener {
    void onCallback(ExecuteResult result);
}
