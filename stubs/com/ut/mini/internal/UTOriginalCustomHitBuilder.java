// Stand-in for the analytics SDK's raw hit builder: a hit with the page, event id, three args and
// properties the caller gives.
package com.ut.mini.internal;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> properties) {
        setField(LogField.PAGE, pageName);
        setField(LogField.EVENTID, String.valueOf(eventId));
        setField(LogField.ARG1, arg1);
        setField(LogField.ARG2, arg2);
        setField(LogField.ARG3, arg3);
        setProperties(properties);
    }
}
