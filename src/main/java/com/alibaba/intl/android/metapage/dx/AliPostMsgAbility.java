/*
 * Turns a page ability call into a message for the page's components. It checks the input and
 * builds the message. It then finds the activity's shared PostMsgViewModel and puts the message
 * into its LiveData, whose observers react.
 */
package com.alibaba.intl.android.metapage.dx;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.vm.PostMsgViewModel;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * Posts a message ("action" and its "data") to the page's components through the activity-scoped
 * {@link PostMsgViewModel}, where the list, the page view and the video components listen.
 */
public class AliPostMsgAbility extends AKBaseAbility {

    public static final long ALIPOSTMSG = 3090636998336480269L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        // The activity context must be a ViewModelStoreOwner, because it is the owner the shared
        // view model is looked up through; any other context returns an error result.
        if (data == null || context == null || !(context.getContext() instanceof ViewModelStoreOwner)) {
            return new AKAbilityFinishedErrorResult();
        }
        String action = data.getString("action");
        // A null or empty action also returns an error, so observers never get a message without
        // an action.
        if (TextUtils.isEmpty(action)) {
            return new AKAbilityFinishedErrorResult();
        }
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("data", data.getJSONObject("data"));

        MutableLiveData<JSONObject> liveData = new ViewModelProvider((ViewModelStoreOwner) context.getContext())
                .get(PostMsgViewModel.class).getOnPostMsgLiveData();
        // LiveData allows setValue only on the main thread, so other threads use postValue;
        // several posts before the main thread runs deliver only the last message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(message);
        } else {
            liveData.postValue(message);
        }
        // Success is reported right away, even when the message was only posted and not yet
        // delivered.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliPostMsgAbility build(Object o) {
            return new AliPostMsgAbility();
        }
    }
}
