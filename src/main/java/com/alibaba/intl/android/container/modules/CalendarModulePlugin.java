/*
 * Opens the system calendar's insert-event screen, prefilled from the call's params, and reports
 * the outcome through the callback. onMethodCall routes "insertCalendarNotice" to
 * insertCalendarNotice, which parses the params into WVInsertCalendarPojo, builds an ACTION_INSERT
 * intent on CalendarContract.Events.CONTENT_URI and starts it. Each path sends one Result: a
 * failure for bad params or a launch error, otherwise a success carrying {"success": true}.
 */
package com.alibaba.intl.android.container.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class CalendarModulePlugin extends BaseModulePlugin {
    public class WVInsertCalendarPojo {
        public long beginTime;
        public long endTime;
        public String title;
        public String content;

        /**
         * Both beginTime and endTime keys must be present or the constructor throws. Title and
         * content may be missing and then stay null. The times go to the calendar begin and end
         * extras, which take epoch milliseconds.
         */
        public WVInsertCalendarPojo(JSONObject params) throws Exception {
            this.title = params.getString("title");
            this.content = params.getString("content");
            if (params.containsKey("beginTime") && params.containsKey("endTime")) {
                this.beginTime = params.getLong("beginTime");
                this.endTime = params.getLong("endTime");
            } else {
                throw new Exception("invalid Params");
            }
        }
    }

    public void insertCalendarNotice(Context context, JSONObject params, ResultCallback callback) {
        // The object starts with success set to true. It reaches the caller only on the success
        // path, because the failure paths send a message instead.
        JSONObject result = new JSONObject();

        result.put("success", true);
        WVInsertCalendarPojo p = null;
        try {
            p = new WVInsertCalendarPojo(params);
        } catch (Exception e) {
            result.put("success", false);
            Result r = Result.setResultFail("invalid params");
            callback.sendResult(r);
            return;
        }
        // AVAILABILITY_BUSY makes the new event block its time slot.
        Intent intentCal = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, p.beginTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, p.endTime)
                .putExtra(CalendarContract.Events.TITLE, p.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, p.content)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        // Launching fails with ActivityNotFoundException when no app handles the insert intent.
        // Any other exception is caught as well, and both cases report the same failure message.
        try {
            context.startActivity(intentCal);
        } catch (ActivityNotFoundException e) {
            result.put("success", false);
            Result r = Result.setResultFail("fail to call calendar activity");
            callback.sendResult(r);

            return;
        } catch (Exception e) {
            result.put("success", false);
            Result r = Result.setResultFail("fail to call calendar activity");
            callback.sendResult(r);

            return;
        }
        Result r = Result.setResultSuccess(result);
        callback.sendResult(r);
    }

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback) {
        // Putting the constant first keeps a null methodName from throwing; any other name returns
        // false.
        if ("insertCalendarNotice".equals(methodName)) {
            insertCalendarNotice(context, params, callback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "FiiJRjkCoqX2Cz/xAE4DCxnHj23JKhByLHl3P3tshc4=";
    }
}
