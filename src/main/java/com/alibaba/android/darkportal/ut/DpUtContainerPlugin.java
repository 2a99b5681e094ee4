/*
 * Turns page appear and disappear calls from the Flutter container channel into native UT page
 * tracking on the current activity. pageAppear first broadcasts the page name locally when it
 * differs from the last one seen. With the container it then drives the activity's tracking
 * lifecycle; when withContainer is false it skips this plugin as a page and renames the page
 * directly. pageDisAppear mirrors that choice with a pause or a page-disappear call, and finish
 * behaves like a disappear with no arguments. mCurrentPageName is the only state, and its purpose
 * is to suppress repeated broadcasts of the same page.
 */
package com.alibaba.android.darkportal.ut;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * UT page tracking plugin bound to the container channel.
 */
public class DpUtContainerPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    /**
     * Local broadcast action and its two extras, sent by sendPageAppearBroadCast.
     */
    public static final String BROADCAST_UT_PAGE_APPEAR = "ut_page_appear";
    public static final String UT_VERSION = "ut_version";
    public static final String UT_PAGE_NAME = "page_name";


    private static final String TAG = "DpUtContainerPlugin";

    /**
     * Name from the last broadcast, which sendPageAppearBroadCast compares to skip repeats.
     * pageDisAppear never clears it.
     */
    private String mCurrentPageName;

    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if ("pageAppear".equals(methodCall.method)) {
            if (methodCall.arguments instanceof Map) {
                // version is unboxed into an int parameter, so a missing version throws
                // NullPointerException. withContainer defaults to true when absent, and a
                // non-Boolean value throws ClassCastException.
                pageAppear(((String) ((Map) methodCall.arguments).get("pageName")),
                        ((Map) ((Map) methodCall.arguments).get("param")),
                        ((Integer) ((Map) methodCall.arguments).get("version")),
                        ((String) ((Map) methodCall.arguments).get("uniqueId")),
                        Optional.ofNullable(((Map) methodCall.arguments))
                                .map(arguments -> arguments.get("withContainer"))
                                .map(value -> ((Boolean) value))
                                .orElse(Boolean.TRUE));
            }
            // The call is claimed whether or not the arguments are a map, and no reply is sent on
            // result in either case.
            return true;
        } else if ("pageDisAppear".equals(methodCall.method)) {
            if (methodCall.arguments instanceof Map) {
                String pageName = ((String) ((Map) methodCall.arguments).get("pageName"));
                String uniqueId = ((String) ((Map) methodCall.arguments).get("uniqueId"));
                Boolean withContainer = Optional.ofNullable(((Map) methodCall.arguments))
                        .map(arguments -> arguments.get("withContainer"))
                        .map(value -> ((Boolean) value))
                        .orElse(Boolean.TRUE);
                pageDisAppear(pageName, uniqueId, withContainer);
            } else {
                // Without map arguments the disappear is treated as a container page with no name,
                // so the activity is paused without a page name.
                pageDisAppear(null, null, true);
            }
            return true;
        } else if ("finish".equals(methodCall.method)) {
            // finish closes the current page the same way, then falls through to return false.
            pageDisAppear(null, null, true);
        }
        return false;
    }

    public DpUtContainerPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    /**
     * Identifies the page by uniqueId when one is given, otherwise by the activity. The key
     * appears only in the log lines.
     */
    private Object getKey(@NonNull Activity activity,String uniqueId) {
        return TextUtils.isEmpty(uniqueId) ? activity : uniqueId;
    }

    private void pageAppear(String pageName, Map<String, String> param,
                            int version, String uniqueId, boolean withContainer) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Both checks run before the broadcast, so nothing is broadcast without an activity and a
        // page name.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        final Object key = getKey(activity,uniqueId);

        sendPageAppearBroadCast(pageName, version);

        Log.e(TAG, "sdlu containerone pageAppear: " + pageName +" "+key+" " + version);

        // Version 2 uses UT page info and finishes with updatePageName under a non-analytics
        // context. Any other version, such as 1 or 0, uses PageTrackInfo and finishes with
        // onUpdateCurAct. Both paths wrap onResumeAct between startExpoTrack and stopExpoTrack.
        if (withContainer) {
            if (version == 2) {
                BusinessTrackInterface.getInstance().startExpoTrack(activity);
                BusinessTrackInterface.getInstance().onResumeAct(activity, new UTPageTrackInfo(pageName), new TrackMap(param));
                BusinessTrackInterface.getInstance().stopExpoTrack(activity);
                BusinessTrackInterface.getInstance().updatePageName(activity, new UTBaseContext() {
                            @Override
                            public TrackPageInfo getPageInfo() {
                                return new UTPageTrackInfo(pageName);
                            }
                            @Override
                            public boolean isAnalyticsPage() {
                                return false;
                            }
                        },
                        new TrackMap(param));
            } else {
                BusinessTrackInterface.getInstance().startExpoTrack(activity);
                BusinessTrackInterface.getInstance().onResumeAct(activity, new PageTrackInfo(pageName), new TrackMap(param));
                BusinessTrackInterface.getInstance().stopExpoTrack(activity);
                BusinessTrackInterface.getInstance().onUpdateCurAct(activity, new PageTrackInfo(pageName), new TrackMap(param));
            }
        } else {
            // Without the container, this plugin is passed to skipPage, the page is renamed under
            // an analytics context, and pageAppearDonotSkip is called last.
            BusinessTrackInterface.getInstance().skipPage(this);
            BusinessTrackInterface.getInstance().updatePageName(activity, new UTBaseContext() {
                        @Override
                        public TrackPageInfo getPageInfo() {
                            return new UTPageTrackInfo(pageName);
                        }
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }
                    },
                    new TrackMap(param));
            BusinessTrackInterface.getInstance().pageAppearDonotSkip(activity);
        }
    }

    private void pageDisAppear(String pageName,String uniqueId,boolean withContainer) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Object key = getKey(activity,uniqueId);
        Log.e(TAG, "sdlu containerone pageDisAppear: " + pageName + " " + key + " ");

        // With the container, a named page passes its name to onPauseAct in a params map and an
        // empty name pauses with no params. Without the container, pageDisAppear is called
        // whatever the name.
        if(withContainer){
            if (!TextUtils.isEmpty(pageName)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("pageName", pageName);
                BusinessTrackInterface.getInstance().onPauseAct(activity, params);
            } else {
                BusinessTrackInterface.getInstance().onPauseAct(activity);
            }
        }else{
            BusinessTrackInterface.getInstance().pageDisAppear(activity);
        }
    }

    private void sendPageAppearBroadCast(String pageName, int version) {

        // TextUtils.equals treats two nulls as equal, and only consecutive repeats are skipped.
        // For example, appear A, appear A, appear B broadcasts A and then B.
        if (TextUtils.equals(mCurrentPageName, pageName)) {
            return;
        }

        // The name is recorded before sending, so a send that fails or is skipped for a null
        // application still counts as the current page.
        mCurrentPageName = pageName;
        try {
            Application application = SourcingBase.getInstance().getApplicationContext();
            if (application != null) {
                Intent intent = new Intent(BROADCAST_UT_PAGE_APPEAR);
                intent.putExtra(UT_PAGE_NAME, pageName);
                intent.putExtra(UT_VERSION, version);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelName() {
        return "asc_flutter_container";
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
