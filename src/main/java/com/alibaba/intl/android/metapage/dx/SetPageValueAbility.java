/*
 * Stores a key and value taken from the ability params in the PageValueVM view model of the
 * hosting activity, so other parts of the same activity can read it.
 */
package com.alibaba.intl.android.metapage.dx;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.vm.PageValueVM;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class SetPageValueAbility extends AKBaseAbility {

    public static final long SETPAGEVALUE = 70570686746787282L;

    public static class Builder implements AKIBuilderAbility {
        @Override
        public SetPageValueAbility build(Object param) {
            return new SetPageValueAbility();
        }
    }

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // Params and an Android context are both required, or an error result comes back.
        if (null == akBaseAbilityData || null == akBaseAbilityData.getParams() || null == akAbilityRuntimeContext || null == akAbilityRuntimeContext.getContext()) {
            return new AKAbilityFinishedErrorResult();
        }
        Context context = akAbilityRuntimeContext.getContext();
        // The view model is scoped to an activity, so a context that isn't an AppCompatActivity
        // can't be used.
        if (!(context instanceof AppCompatActivity)) {
            return new AKAbilityFinishedErrorResult();
        }
        JSONObject params = akBaseAbilityData.getParams();
        String key = params.getString("key");
        // The value is read as text and may be null when "value" is absent; only the key must be
        // set.
        String value = params.getString("value");
        // A null or empty key gives an error result and nothing is stored.
        if (TextUtils.isEmpty(key)) {
            return new AKAbilityFinishedErrorResult();
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        // ViewModelProvider returns the same PageValueVM for every call within one activity, so
        // values set here are shared across that activity's components.
        PageValueVM pageValueVM = new ViewModelProvider(activity).get(PageValueVM.class);
        pageValueVM.setValue(key, value);
        return new AKAbilityFinishedResult();
    }
}
