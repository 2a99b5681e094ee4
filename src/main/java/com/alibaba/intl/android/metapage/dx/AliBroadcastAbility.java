/*
 * Turns ability data into a LocalBroadcastManager broadcast, with the name as the intent action.
 * Only receivers registered in this process for that action get it. Missing data or context, or an
 * empty name, gives an error result, and nothing is sent.
 */
package com.alibaba.intl.android.metapage.dx;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * Sends an in-process broadcast named by "name", with the "params" object as the "params" extra
 * (the form the MetaPage list's data-update receiver reads).
 */
public class AliBroadcastAbility extends AKBaseAbility {

    public static final long ALIBROADCAST = -6357387187377040427L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null) {
            return new AKAbilityFinishedErrorResult();
        }
        String name = data.getString("name");
        if (TextUtils.isEmpty(name)) {
            return new AKAbilityFinishedErrorResult();
        }
        Intent intent = new Intent(name);
        JSONObject params = data.getJSONObject("params");
        // Without params the intent carries no extra, so a receiver that reads "params" gets null.
        if (params != null) {
            intent.putExtra("params", params);
        }
        // Delivery happens in this process and later, not during this call. The success result
        // means only that the intent was handed over, not that any receiver handled it.
        LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(intent);
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliBroadcastAbility build(Object o) {
            return new AliBroadcastAbility();
        }
    }
}
