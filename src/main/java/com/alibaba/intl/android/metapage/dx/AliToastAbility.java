/*
 * Shows a short on-screen message from ability data: content gives the text, and a style of
 * exactly "success" adds the success icon while any other style shows plain text. Nothing is shown
 * when context or content is missing, and the callback is never used.
 */
package com.alibaba.intl.android.metapage.dx;

import android.text.TextUtils;

import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class AliToastAbility extends AKBaseAbility {

    public static final long ALITOAST = 1163833119594617417L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null) {
            return null;
        }
        String content = data.getString("content");

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String style = data.getString("style");

        // The match is case-sensitive, so "Success" gets the plain message.
        if (!TextUtils.isEmpty(style) && style.equals("success")) {
            DPLToast.showToastSuccessIconAndMessage(context.getContext(), content);
        } else {
            DPLToast.showToastMessage(context.getContext(), content);
        }
        // Returns null in every case; no result is delivered.
        return null;
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliToastAbility build(Object o) {
            return new AliToastAbility();
        }
    }
}
