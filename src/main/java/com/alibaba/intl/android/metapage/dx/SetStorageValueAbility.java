/*
 * Saves one string, taken from an ability call's parameters, into the app cache preferences with
 * the "MetaPage" argument, and reports success or failure to the caller. The data, its params, the
 * runtime context and its Android context must all be present and the key non-empty before
 * anything is written. Builder produces the instances.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.AppCacheSharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class SetStorageValueAbility extends AKBaseAbility {
    public static final long SETSTORAGEVALUE = -3951005253527624659L;
    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // If any of these is missing, an error result is returned and storage is left untouched.
        if(akBaseAbilityData == null || akBaseAbilityData.getParams() == null || akAbilityRuntimeContext == null || akAbilityRuntimeContext.getContext() == null){
            return new AKAbilityFinishedErrorResult();
        }
        JSONObject params = akBaseAbilityData.getParams();
        String key = params.getString("key");
        // fastjson returns null for an absent "value", and that null is passed to putCacheString
        // as it is.
        String value = params.getString("value");
        // TextUtils.isEmpty rejects both a null key and "".
        if(TextUtils.isEmpty(key)){
            return new AKAbilityFinishedErrorResult();
        }
        AppCacheSharedPreferences.putCacheString(akAbilityRuntimeContext.getContext(),"MetaPage",key,value);
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public SetStorageValueAbility build(Object o) {
            // The argument is ignored, and every call gives a fresh instance.
            return new SetStorageValueAbility();
        }
    }
}
