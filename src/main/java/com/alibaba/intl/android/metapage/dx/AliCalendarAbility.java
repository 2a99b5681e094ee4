/*
 * Hands an event to whatever app handles a calendar insert intent. It fills in the times, title
 * and description from the ability params and marks the time slot as busy. The event is not
 * written directly; the user confirms it in that app. Params without both time keys, or a missing
 * context, give an error result before any intent is built.
 */
package com.alibaba.intl.android.metapage.dx;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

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
 * Opens the system calendar's insert screen with the event of the ability data: "title",
 * "content", and "beginTime" and "endTime" in epoch milliseconds (both are needed). Success means
 * only that the screen opened.
 */
public class AliCalendarAbility extends AKBaseAbility {

    public static final long ALICALENDAR = 741527594484658523L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null) {
            return new AKAbilityFinishedErrorResult();
        }
        JSONObject params = data.getParams();
        // Only the presence of the keys is checked, not their values; a null value reads as 0
        // through getLongValue.
        if (params == null || !params.containsKey("beginTime") || !params.containsKey("endTime")) {
            return new AKAbilityFinishedErrorResult();
        }
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, params.getLongValue("beginTime"))
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, params.getLongValue("endTime"))
                .putExtra(CalendarContract.Events.TITLE, params.getString("title"))
                .putExtra(CalendarContract.Events.DESCRIPTION, params.getString("content"))
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        // A context that is not an activity, such as the application, can start an activity only
        // in a new task, so the flag is added in that case.
        if (!(context.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.getContext().startActivity(intent);
        } catch (Exception e) {
            // No calendar app, or a context that can't start it.
            return new AKAbilityFinishedErrorResult();
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliCalendarAbility build(Object o) {
            return new AliCalendarAbility();
        }
    }
}
