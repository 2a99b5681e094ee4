/*
 * Interprets the action string carried by an AIQuickShortcut as a JSON object: the "name" field
 * selects the behaviour, "url" gives the page to open through the Router when the name is
 * "openUrl", and "clickTraceInfo" names a click event to report. Each entry point parses the
 * string on its own, so callers may use them in any order, and every parse or cast failure is
 * caught and printed instead of being thrown.
 */
package com.alibaba.hermes.im.ai.quickshortcut;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.ai.ui.quickshortcut.AIQuickShortcut;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class QuickShortActionHelper {


    public final static String KEY_ACTION_GENERATE_SUMMARY = "generateSummary";
    public final static String KEY_ACTION_GENERATE_QUESTION = "generateQuickTips";
    /**
     * Key of the JSON field that holds the action name, read by both doAction and getActionName.
     */
    public final static String KYE_NAME = "name";
    public final static String KEY_CLICK_TRACE_INFO = "clickTraceInfo";
    private static final String KEY_ACTION_OPEN_URL = "openUrl";
    private static final String KEY_URL = "url";

    public QuickShortActionHelper() {

    }

    public static void doAction(Context context, AIQuickShortcut quickShortcut) {
        if (quickShortcut == null) {
            return;
        }
        String action = quickShortcut.action;
        doAction(context, action);
    }

    public static String getActionName(AIQuickShortcut quickShortcut) {
        if (quickShortcut == null) {
            return "";
        }
        return getActionName(quickShortcut.action);
    }

    public static void trackQuickShortcutClick(AIQuickShortcut quickShortcut, PageTrackInfo pageTrackInfo, String targetAliId) {
        // An empty action has no JSON to read, so nothing is tracked.
        if (quickShortcut == null || TextUtils.isEmpty(quickShortcut.action)) {
            return;
        }
        try {
            String action = quickShortcut.action;
            JSONObject jsonObject = JSON.parseObject(action);
            Object clickTraceInfo = jsonObject.get(KEY_CLICK_TRACE_INFO);
            // The cast throws if clickTraceInfo is present but not a string, and the catch below
            // swallows that, so no event is sent; a missing or empty value also sends nothing.
            if (!TextUtils.isEmpty((String) clickTraceInfo)) {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, (String) clickTraceInfo, new TrackMap("targetAliId", targetAliId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doAction(Context context, String quickShortAction) {
        if (TextUtils.isEmpty(quickShortAction)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(quickShortAction);
            Object actionName = jsonObject.get(KYE_NAME);
            // Only "openUrl" leads to a jump; any other name, including the summary and question
            // keys above, does nothing here.
            if (KEY_ACTION_OPEN_URL.equals((String) actionName)) {
                Object o = jsonObject.get(KEY_URL);
                String url = (String) o;
                if (!TextUtils.isEmpty(url)) {
                    Router.getInstance().getRouteApi().jumpPage(context,url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getActionName(String quickShortAction) {
        if (TextUtils.isEmpty(quickShortAction)) {
            return "";
        }
        // Starts as "" so a parse failure gives an empty name, while a parsed object without a
        // "name" field gives null.
        String actionName = "";
        try {
            JSONObject jsonObject = JSON.parseObject(quickShortAction);
            Object actionObj = jsonObject.get(KYE_NAME);
            actionName = (String) actionObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionName;
    }


}
