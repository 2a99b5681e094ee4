/*
 * Tracking component that reads a page, an event id, three args and an optional args map from
 * JSON. On execute it sends a custom hit through the "daojia" tracker.
 */
package com.taobao.lifeservice.home2.component.logic;

import android.text.TextUtils;

import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TBLSMaiDianComp extends TBLSLogicComp {
    private String mPage;
    private String mEventId;
    private String mArg1;
    private String mArg2;
    private String mArg3;
    /**
     * Null when "args" is absent; when present it keeps only non-empty values.
     */
    private Map<String, String> mArgs;

    public void parseCompData(JSONObject data) {
        super.parseCompData(data);
        mPage = data.optString("page");
        mEventId = data.optString("eventId");
        mArg1 = data.optString("arg1");
        mArg2 = data.optString("arg2");
        mArg3 = data.optString("arg3");
        JSONObject argsObj = data.optJSONObject("args");
        if (argsObj != null) {
            mArgs = new HashMap<>();
            Iterator<String> keys = argsObj.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object valObj = argsObj.opt(key);
                    // Values that are not strings are stored by their toString form; null and
                    // empty values are dropped.
                    String val = valObj != null ? valObj.toString() : null;
                    if (!TextUtils.isEmpty(val)) {
                        mArgs.put(key, val);
                    }
                }
            }
        }
    }

    public boolean execute() {
        super.execute();
        // Without an eventId nothing is sent, though super.execute still runs any nested tracking
        // child.
        if (!TextUtils.isEmpty(mEventId)) {
            try {
                // A non-numeric eventId throws NumberFormatException, which the empty catch
                // swallows, so no hit is sent; "2101" becomes 2101.
                int eventId = Integer.parseInt(mEventId);
                UTOriginalCustomHitBuilder utOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder(mPage, eventId, mArg1, mArg2, mArg3, mArgs);
                TagAnalytics.getInstance("daojia").getTracker().send(utOriginalCustomHitBuilder.build());
            } catch (Exception e) {
            }
        }
        // Returns false whether or not the hit was sent.
        return false;
    }
}
