/*
 * Turns a card event-chain action into a local broadcast that a chat page can act on. Execution
 * needs the ability data, runtime context and callback, non-empty "type" and "name", and a
 * DinamicX UI runtime context, because the broadcast is sent through the root view's Context. The
 * broadcast carries the page id fixed at construction, so receivers can tell which page's card
 * fired. The Builder holds that page id and hands it to every ability it builds.
 */
package com.alibaba.im.common.card.eventChain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AliImChatPageActionAbility extends AKBaseAbility {

    public static final long ALIIMCHATPAGEACTION = -8837755784246613414L;

    /**
     * Copied into every broadcast as the "pageId" extra and never changed after construction.
     */
    private final int mPageId;

    public AliImChatPageActionAbility(int pageId) {
        this.mPageId = pageId;
    }

    @Override
    public AKAbilityExecuteResult onExecuteWithData(@Nullable AKBaseAbilityData aKBaseAbilityData,
                                                    @Nullable AKAbilityRuntimeContext aKAbilityRuntimeContext,
                                                    @Nullable AKIAbilityCallback aKIAbilityCallback) {
        // The callback is never invoked here, yet a null callback still fails execution.
        if (aKBaseAbilityData == null || aKAbilityRuntimeContext == null || aKIAbilityCallback == null) {
            return new AKAbilityFinishedErrorResult();
        }

        String type = aKBaseAbilityData.getString("type");
        String name = aKBaseAbilityData.getString("name");
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return new AKAbilityFinishedErrorResult();
        }


        // Only a DX UI runtime context exposes the root view whose Context reaches
        // LocalBroadcastManager, so any other context is rejected.
        if (!(aKAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext)) {
            return new AKAbilityFinishedErrorResult();
        }

        View dxRootView = ((DXUIAbilityRuntimeContext) aKAbilityRuntimeContext).getDXRootViewRuntimeContext().getRootView();

        // A missing "params" becomes an empty object, so the "params" extra is always JSON text,
        // at least "{}".
        JSON paramsData = aKBaseAbilityData.getJSONObject("params");
        if (paramsData == null) {
            paramsData = new JSONObject();
        }

        Intent intent = new Intent(EVENT_TRIGGER_NOTIFICATION);
        intent.putExtra("pageId", this.mPageId);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        // Params travel as a string, so receivers must parse the JSON themselves.
        intent.putExtra("params", paramsData.toString());

        final Context context = dxRootView.getContext();
        // The result is returned as finished whether or not any receiver is registered for this
        // action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return new AKAbilityFinishedResult();
    }

    /**
     * Action string that receivers must filter on to get these events.
     */
    public static final String EVENT_TRIGGER_NOTIFICATION = "kASCIMChatPageEventTriggerNotification";


    /**
     * The argument to build is ignored, so each ability gets the builder's page id.
     */
    public static class Builder implements AKIBuilderAbility<AliImChatPageActionAbility> {

        private final int mPageId;

        public Builder(int pageId) {
            this.mPageId = pageId;
        }

        @androidx.annotation.NonNull
        @Override
        public AliImChatPageActionAbility build(@Nullable Object o) {
            return new AliImChatPageActionAbility(this.mPageId);
        }
    }

}
