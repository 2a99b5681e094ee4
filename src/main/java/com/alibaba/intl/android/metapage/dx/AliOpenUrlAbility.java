/*
 * Passes the url from the ability data to the router interface held by MetaPageGlobalCenter, which
 * opens it with the template's context. Missing data or context, an empty url, or no registered
 * router gives an error result.
 */
package com.alibaba.intl.android.metapage.dx;

import android.text.TextUtils;

import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * Opens the "url" of the ability data through the router that MetaPage was set up with.
 */
public class AliOpenUrlAbility extends AKBaseAbility {

    public static final long ALIOPENURL = 3087153501402507269L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null) {
            return new AKAbilityFinishedErrorResult();
        }
        String url = data.getString("url");
        if (TextUtils.isEmpty(url)) {
            return new AKAbilityFinishedErrorResult();
        }
        // The router is read on each call, so one set after this ability is built still takes
        // effect; while none is set, each call fails.
        MetaPageGlobalCenter.RouterInterface router = MetaPageGlobalCenter.get().getRouterInterface();
        if (router == null) {
            return new AKAbilityFinishedErrorResult();
        }
        router.open(context.getContext(), url);
        // Success means only that the router was called; whether it could open the url is not
        // reported back.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliOpenUrlAbility build(Object o) {
            return new AliOpenUrlAbility();
        }
    }
}
