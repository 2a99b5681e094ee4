/*
 * Opens a page for a card action by passing a URL from the ability data to the app Router. getUrl
 * chooses the URL. When "source" is "SmartAssistant", a non-empty "appUrl" takes priority. In
 * every other case it falls back to "url". Both helpers are public static, so other code can
 * resolve the URL the same way without executing the ability.
 */
package com.alibaba.im.common.card.eventChain;

import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class AliImOpenUrlAbility extends AKBaseAbility {

    public static final long ALIIMOPENURL = 8033660361757409213L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(@Nullable AKBaseAbilityData aKBaseAbilityData,
                                                    @Nullable AKAbilityRuntimeContext aKAbilityRuntimeContext,
                                                    @Nullable AKIAbilityCallback aKIAbilityCallback) {
        if (aKBaseAbilityData == null || aKAbilityRuntimeContext == null || aKIAbilityCallback == null) {
            return new AKAbilityFinishedErrorResult();
        }

        String url = getUrl(aKBaseAbilityData);
        // The URL can be null when neither key is present, and it is passed to jumpPage as is.
        Router.getInstance().getRouteApi().jumpPage(aKAbilityRuntimeContext.getContext(), url);
        return null;
    }


    public static class Builder implements AKIBuilderAbility<AliImOpenUrlAbility> {

        @androidx.annotation.NonNull
        @Override
        public AliImOpenUrlAbility build(@Nullable Object o) {
            return new AliImOpenUrlAbility();
        }
    }

    @Nullable
    public static String getUrl(AKBaseAbilityData aKBaseAbilityData) {
        if (aKBaseAbilityData == null) {
            return null;
        }

        // Example: source "SmartAssistant" with appUrl "" skips the appUrl branch and returns the
        // "url" value.
        if (isSmartAssistant(aKBaseAbilityData)) {
            String appUrl = aKBaseAbilityData.getString("appUrl");
            if (!TextUtils.isEmpty(appUrl)) {
                // 优先取appUrl
                return appUrl;
            }
        }

        return aKBaseAbilityData.getString("url");
    }

    public static boolean isSmartAssistant(AKBaseAbilityData aKBaseAbilityData) {
        if (aKBaseAbilityData == null) {
            return false;
        }
        String source = aKBaseAbilityData.getString("source");
        // The constant is on the left, so a missing source gives false instead of throwing.
        return "SmartAssistant".equals(source);
    }
}
