package com.alibaba.tcms.notice;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the action of a push notice: a link (an address with a scheme) is opened as a view;
 * anything else is data handed to the app that the notice is for.
 */
public class ActionParser {

    /** What an action asks for: the data, and whether it goes to an app rather than to a view. */
    public static class ActionVO {
        public String actionData;
        public boolean app;
    }

    /** The parsed action, or null when there is none. */
    public static ActionVO parser(String action) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(action.trim())) {
            return null;
        }
        String data = action.trim();
        ActionVO vo = new ActionVO();
        vo.actionData = data;
        vo.app = TextUtils.isEmpty(Uri.parse(data).getScheme());
        return vo;
    }
}
