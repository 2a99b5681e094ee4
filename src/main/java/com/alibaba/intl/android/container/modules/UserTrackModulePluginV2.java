/*
 * Serves the V2 tracking actions that UserTrackModulePlugin forwards when it does not recognize an
 * action. onMethodCall checks its inputs, reads pageName, event names and the args map from the
 * payload, and calls one private helper per action. Each helper calls BusinessTrackInterface,
 * wrapping the page name either in a UTPageTrackInfo or in an anonymous UTBaseContext that reports
 * itself as an analytics page. The spmd value and the isPageView flag are looked up at the
 * payload's top level first, then inside args. This class never sends a result through the
 * callback: it returns true for handled actions and false otherwise.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.Map;

public class UserTrackModulePluginV2 extends BaseModulePlugin {
    private static final String TAG = "UserTrackModulePluginV2";

    /**
     * An empty pageName makes this a no-op. Otherwise it reports a resume and then runs
     * commitUpdateV2 with the same args, so an enter also renames the page.
     */
    private void commitEnterV2(Context activity, final String pageName, Map<String, String> args) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        BusinessTrackInterface.getInstance().onResumeAct(activity,
                new UTPageTrackInfo(pageName), new TrackMap(args));

        commitUpdateV2(activity, pageName, args);
    }

    private void commitUpdateV2(Context activity, final String pageName, Map<String, String> args) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // The anonymous context builds a new UTPageTrackInfo each time getPageInfo is called and
        // always claims to be an analytics page.
        BusinessTrackInterface.getInstance().updatePageName(activity, new UTBaseContext() {
            @Override
            public TrackPageInfo getPageInfo() {
                return new UTPageTrackInfo(pageName);
            }

            @Override
            public boolean isAnalyticsPage() {
                return true;
            }
        }, new TrackMap(args));
    }

    /**
     * skipPage and pageAppearDonotSkip run in this order even when pageName is empty. Only the
     * onPageAppear report depends on having a name.
     */
    private void pageAppearV2(Context activity, final String pageName, Map<String, String> args) {
        BusinessTrackInterface.getInstance().skipPage(activity);
        BusinessTrackInterface.getInstance().pageAppearDonotSkip(activity);
        if (!TextUtils.isEmpty(pageName)) {
            BusinessTrackInterface.getInstance().onPageAppear(activity, new UTBaseContext() {
                @Override
                public TrackPageInfo getPageInfo() {
                    return new UTPageTrackInfo(pageName);
                }

                @Override
                public boolean isAnalyticsPage() {
                    return true;
                }
            }, new TrackMap(args));
        }
    }

    /**
     * The top-level "isPageView" wins over the one inside args. Boolean.parseBoolean treats only a
     * case-insensitive "true" as true. Example: {"isPageView":"TRUE"} gives true, and
     * {"args":{"isPageView":"yes"}} gives false. Any exception, such as args not convertible to a
     * map, is logged and yields false.
     */
    private boolean parsePageJumpTag(JSONObject object) {
        if (object == null) {
            return false;
        }

        try {
            String pageJumpTag = object.getString("isPageView");
            if (!TextUtils.isEmpty(pageJumpTag)) {
                return Boolean.parseBoolean(pageJumpTag);
            }

            Map<String, String> args = object.getObject("args", Map.class);
            if (args == null) {
                return false;
            }

            pageJumpTag = args.get("isPageView");
            if (!TextUtils.isEmpty(pageJumpTag)) {
                return Boolean.parseBoolean(pageJumpTag);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Returns "" when the payload or its args is missing. It returns the top-level spmd if
     * non-empty, else args' spmd, which is null when args lacks the key.
     */
    private String parseSpmd(JSONObject object) {
        if (object == null) {
            return "";
        }

        String spmd = object.getString("spmd");
        if (!TextUtils.isEmpty(spmd)) {
            return spmd;
        }

        Map<String, String> args = object.getObject("args", Map.class);
        if (args == null) {
            return "";
        }

        spmd = args.get("spmd");

        return spmd;
    }

    @Override
    public Result onMethodCall(Context context, String action, JSONObject args) {
        return null;
    }

    @Override
    public boolean onMethodCall(final Context context, String action, final JSONObject object, ResultCallback resultCallback) {
        // A null context or payload, or an empty action, returns false so the caller treats the
        // call as unhandled.
        if (context == null || object == null) {
            return false;
        }

        if (TextUtils.isEmpty(action)) {
            return false;
        }

        if ("commitClickV2".equals(action)) {
            String pageName = object.getString("pageName");
            String controlName = object.getString("controlName");
            Map<String, String> args = object.getObject("args", Map.class);
            // The click is the only event that also carries the page-jump flag parsed from the
            // payload.
            commitClickV2(pageName, controlName, parseSpmd(object), args, parsePageJumpTag(object));

            return true;
        } else if ("commitExposureV2".equals(action)) {
            String pageName = object.getString("pageName");
            String exposeName = object.getString("exposeName");
            // Exposure time is read as a string here and passed through unchanged, unlike the int
            // used by the first plugin.
            String exposeTime = object.getString("exposeTime");
            Map<String, String> args = object.getObject("args", Map.class);
            commitExposureV2(pageName, exposeName, parseSpmd(object), exposeTime, args);

            return true;
        } else if ("commitCustomV2".equals(action)) {
            String pageName = object.getString("pageName");
            String eventName = object.getString("eventName");
            Map<String, String> args = object.getObject("args", Map.class);
            commitCustomV2(pageName, eventName, parseSpmd(object), args);

            return true;
        } else if ("commitResponse".equals(action)) {
            String pageName = object.getString("pageName");
            String eventName = object.getString("eventName");
            Map<String, String> args = object.getObject("args", Map.class);
            commitResponse(pageName, eventName, parseSpmd(object), args);

            return true;
        } else if ("commitPageAppearV2".equals(action)) {
            String pageName = object.getString("pageName");
            Map<String, String> args = object.getObject("args", Map.class);
            pageAppearV2(context, pageName, args);

            return true;
        } else if ("commitEnterV2".equals(action)) {
            String pageName = object.getString("pageName");
            Map<String, String> args = object.getObject("args", Map.class);
            commitEnterV2(context, pageName, args);

            return true;
        } else if ("commitUpdateV2".equals(action)) {
            String pageName = object.getString("pageName");
            Map<String, String> args = object.getObject("args", Map.class);
            commitUpdateV2(context, pageName, args);

            return true;
        } else if ("commitPageDisAppearV2".equals(action)) {
            pageDisAppearV2(context);

            return true;
        }

        // false tells UserTrackModulePlugin the action is unknown, and it returns that value to
        // the container.
        return false;
    }

    /**
     * The click is reported against an analytics-page context built from pageName, with the parsed
     * spmd and page-jump flag.
     */
    private void commitClickV2(final String pageName, final String controlName, final String spmd,
                               Map<String, String> args, boolean isPageJump) {
        BusinessTrackInterface.getInstance().onClickEvent(new UTBaseContext() {
            @Override
            public TrackPageInfo getPageInfo() {
                return new UTPageTrackInfo(pageName);
            }

            @Override
            public boolean isAnalyticsPage() {
                return true;
            }
        }, controlName, spmd, new TrackMap(args), isPageJump);
    }

    /**
     * Custom events take a plain UTPageTrackInfo rather than a UTBaseContext.
     */
    private void commitCustomV2(String pageName, String eventName, String spmd, Map<String, String> args) {
        BusinessTrackInterface.getInstance().onCustomUTEvent(new UTPageTrackInfo(pageName), eventName, spmd, new TrackMap(args));
    }

    private void commitExposureV2(final String pageName, final String exposeName,
                                  final String spmd, final String exposeTime, Map<String, String> args) {
        BusinessTrackInterface.getInstance().onExpoUTCustomEvent(new UTBaseContext() {
            @Override
            public TrackPageInfo getPageInfo() {
                return new UTPageTrackInfo(pageName);
            }

            @Override
            public boolean isAnalyticsPage() {
                return true;
            }
        }, exposeName, spmd, exposeTime, new TrackMap(args));
    }

    /**
     * Response events are built the same way as custom events but reported through
     * onResponseEvent.
     */
    private void commitResponse(String pageName, String eventName, String spmd, Map<String, String> args) {
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo(pageName), eventName, spmd, new TrackMap(args));
    }

    /**
     * Matches the first plugin's disappear: it only pauses tracking for the given context.
     */
    private void pageDisAppearV2(Context activity) {
        BusinessTrackInterface.getInstance().onPauseAct(activity);
    }
}
