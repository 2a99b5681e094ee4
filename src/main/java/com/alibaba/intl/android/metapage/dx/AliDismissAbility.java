/*
 * Ends the activity that hosts the template by calling finish on it. The ability data and callback
 * are not read, so the call needs only the runtime context.
 */
package com.alibaba.intl.android.metapage.dx;

import android.app.Activity;

import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * Closes the page that shows the template, like the page's back action: only when the template's
 * context is an activity.
 */
public class AliDismissAbility extends AKBaseAbility {

    public static final long ALIDISMISS = 3028902071086710044L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        // A null context, or an application or other non-activity context, gives an error result
        // and closes nothing.
        if (context == null || !(context.getContext() instanceof Activity)) {
            return new AKAbilityFinishedErrorResult();
        }
        ((Activity) context.getContext()).finish();
        // finish only asks the system to close the activity, so the result is returned before the
        // activity is gone.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliDismissAbility build(Object o) {
            return new AliDismissAbility();
        }
    }
}
