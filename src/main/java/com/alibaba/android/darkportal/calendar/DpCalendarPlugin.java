/*
 * Handles "subscribe" by opening the system calendar's insert-event screen, prefilled from map
 * arguments, then replies with a JSON string {"result": bool}. The reply is true once the intent
 * is started without throwing, including when no activity is attached. It is false when the
 * arguments are not a map or startActivity throws.
 */
package com.alibaba.android.darkportal.calendar;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.network.util.JsonMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DpCalendarPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    public DpCalendarPlugin(@NonNull DarkPortalPlugin pluginProxy) {
        super(pluginProxy);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void subscribe(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, Object> resultMap = new HashMap<>();
        if (methodCall.arguments instanceof Map) {
            Map<String,Object> map = (Map<String, Object>) methodCall.arguments;
            // Both times must arrive as Long values, since the casts unbox them to long; they
            // become the event's begin and end extras.
            long beginTime = (long) map.get("beginTime");
            long endTime = (long) map.get("endTime");
            String title = (String) map.get("title");
            String content = (String) map.get("content");
            String link = (String) map.get("link");
            // uri is only read when link is non-empty, so its null case is never dereferenced.
            Uri uri = link != null ? Uri.parse(link) : null;
            // For example, content "Talk" and a link whose topic is "42" give "Talk " followed by
            // the fixed live page URL with topic=42. With neither value, the description stays "".
            String description = "";
            if (!TextUtils.isEmpty(content)){
                description += content + " ";
            }
            if (!TextUtils.isEmpty(link)){
                description+=String.format("https://live.example/page/live.html?topic=%s&referrer=subscribeCalendar",uri.getQueryParameter("topic"));
            }
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, description)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            try {
                // With no attached activity nothing opens, yet the result is still set to true.
                if (getActivity() !=null){
                    getActivity().startActivity(intent);
                }
                resultMap.put("result",true);
            } catch (Exception e) {
                resultMap.put("result",false);
            }
        } else {
            resultMap.put("result",false);
        }

        // If serialization fails, the reply is the empty string instead of JSON.
        String string = "";
        try {
            string = JsonMapper.getJsonString(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(string);
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("subscribe")) {
            subscribe(methodCall, result);
            return true;
        }
        return false;
    }
}
