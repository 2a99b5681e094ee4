/*
 * Turns UT tracking calls from Flutter into BusinessTrackInterface and MonitorTrackInterface
 * events. commit carries a type string plus positional fields, and commitut routes them to the
 * click, expose, enter, custom or monitor helpers. commitV2 builds a page context from the
 * arguments and sends click, exposure or response events directly, and monitor forwards the whole
 * argument map. The three recognised methods are claimed without any reply on result. commit
 * events are dropped while no activity is attached.
 */
package com.alibaba.android.darkportal.ut;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.device.NirvanaDevice;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DpUtPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    /**
     * Values of the commit type field. MONITOR and METHOD_CALL_MONITOR share the string monitor,
     * but MONITOR is an event type and METHOD_CALL_MONITOR is a method name.
     */
    public static final String MONITOR = "monitor";
    public static final String CUSTOM = "other";
    public static final String ENTER = "enter";
    public static final String EXPOSE = "expose";
    public static final String CLICK = "click";
    public static final String RESPONSE = "response";
    public static final String METHOD_CALL_COMMIT = "commit";
    public static final String METHOD_CALL_COMMIT_V2 = "commitV2";
    public static final String METHOD_CALL_MONITOR = "monitor";


    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (METHOD_CALL_COMMIT.equals(methodCall.method)) {
            if (methodCall.arguments instanceof Map) {
                // Arguments shift position when passed on: name becomes pageName, comName the
                // event id, and arg2 and arg3 become arg1 and arg2. pageId is fixed at -1.
                commitut(((String) ((Map) methodCall.arguments).get("type")),
                        -1,
                        ((String) ((Map) methodCall.arguments).get("name")),
                        ((String) ((Map) methodCall.arguments).get("comName")),
                        ((String) ((Map) methodCall.arguments).get("arg2")),
                        ((String) ((Map) methodCall.arguments).get("arg3")),
                        ((Map) ((Map) methodCall.arguments).get("param")));
            }
            // Returns true even for non-map arguments.
            return true;
        }else if (METHOD_CALL_COMMIT_V2.equals(methodCall.method)) {
            if (methodCall.arguments instanceof Map) {
                Map args = (Map) methodCall.arguments;
                String type =  ((String) args.get("type"));
                // Only click, expose and response are handled; any other type is ignored.
                if(CLICK.equals(type)){
                    // Each context reads pageName from args when asked for page info. isPageView
                    // is passed as the raw Boolean and may be null, and param must be a HashMap or
                    // the cast throws ClassCastException.
                    BusinessTrackInterface.getInstance().onClickEvent(new UTBaseContext() {
                        @Override
                        public TrackPageInfo getPageInfo() {
                            return new UTPageTrackInfo((String) args.get("pageName"));
                        }
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }
                    }, ((String) args.get("spmc")), (String) args.get("spmd"), ((HashMap) args.get("param")), (Boolean) args.get("isPageView"));

                }else if(EXPOSE.equals(type)){

                    BusinessTrackInterface.getInstance().onExpoUTCustomEvent(new UTBaseContext() {
                        @Override
                        public TrackPageInfo getPageInfo() {
                            return new UTPageTrackInfo((String) args.get("pageName"));
                        }
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }
                    },((String) args.get("spmc")),(String) args.get("spmd"), String.valueOf(args.get("exposeTime")), ((HashMap) args.get("param")));
                }else if(RESPONSE.equals(type)){
                    BusinessTrackInterface.getInstance().onResponseEvent(new UTBaseContext() {
                        @Override
                        public TrackPageInfo getPageInfo() {
                            return new UTPageTrackInfo((String) args.get("pageName"));
                        }
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }
                    }, ((String) args.get("spmc")), (String) args.get("spmd"), (HashMap) args.get("param"));
                }
            }
            return true;
        } else if (METHOD_CALL_MONITOR.equals(methodCall.method)) {
            if (methodCall.arguments instanceof Map) {
                Map args = (Map) methodCall.arguments;
                String type =  ((String) args.get("type"));
                // The type is passed separately, and the full map, type included, is forwarded as
                // the event data.
                MonitorTrackInterface.getInstance().sendMotuMonitor(type,args);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns -1 for any unparseable input, null included, after printing the stack trace; callers
     * treat -1 as no number.
     */
    public int parseInt(String intVal) {
        int ret = -1;
        try {
            ret = Integer.parseInt(intVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void commit(String type, String eventId, String actionId, Map<String, String> params) {
        commitut(type, -1, eventId, actionId, "", "", params);
    }

    private void commitut(String type, int pageId, String pageName, String eventId, String arg1, String arg2, Map<String, String> params) {
        Activity activity = getActivity();
        // Events are dropped when no activity is attached, even for types whose helpers do not use
        // it.
        if(activity == null)return;
        if (CLICK.equals(type)) {
            click(pageName, eventId, params);
        } else if (EXPOSE.equals(type)) {
            expose(pageName, pageId ,eventId, arg1, arg2, params);
        } else if (ENTER.equals(type)) {
            enter(pageName, eventId, params);
        } else if (CUSTOM.equals(type)) {
            custom(pageName, eventId, params);
        } else if (MONITOR.equals(type)) {
            monitor(eventId, params);
        }else if(parseInt(type) > 1){
            custom(pageName, eventId, params);
        }
    }

    private void click(String pageName, String eventId, Map<String, String> params) {
        BusinessTrackInterface.getInstance().onClickEvent(pageName, eventId, new TrackMap(params));
    }

    private void expose(String pageName,int exposeTime, String elementId, String element, String elementSec, Map<String, String> params) {
        // The exposure is sent with pageName as page info, the event id as element id and the last
        // string argument as the secondary element.
        BusinessTrackInterface.getInstance().onExposureCustomEvent(new PageTrackInfo(pageName), elementId, elementSec, new TrackMap(params));
    }

    /**
     * Performs the same start-resume-stop-update sequence as a container page appear, then stores
     * the params as the resume page params for pageName. The second parameter receives the event
     * id.
     */
    private void enter(String pageName, String pageId, Map<String, String> params) {
        Activity activity = getActivity();
        BusinessTrackInterface.getInstance().startExpoTrack(activity);
        BusinessTrackInterface.getInstance().onResumeAct(activity, new PageTrackInfo(pageName), new TrackMap(params));
        BusinessTrackInterface.getInstance().stopExpoTrack(activity);
        BusinessTrackInterface.getInstance().onUpdateCurAct(activity, new PageTrackInfo(pageName), new TrackMap(params));
        BusinessTrackInterface.getInstance().setOnResumePageParams(pageName, new TrackMap(params));
    }

    /**
     * Despite its name, the first parameter holds the event id from commitut, sent as the custom
     * event name.
     */
    private void monitor(String pageName, Map<String, String> params) {
        final TrackMap trackMap = new TrackMap(params);
        MonitorTrackInterface.getInstance().sendCustomEvent(pageName, trackMap);
    }

    private void custom(String pageName, String eventName, Map<String, String> params) {
        final TrackMap trackMap = new TrackMap(params);
        // Only the page named PageResponse gets the device range level added as deviceRL before
        // the event is sent.
        if ("PageResponse".equals(pageName)) {
            trackMap.addMap("deviceRL", String.valueOf(NirvanaDevice.getDeviceRangeLevel()));
        }
        BusinessTrackInterface.getInstance().onCustomEvent(pageName, eventName, trackMap);
    }

    /**
     * Resumes and updates the current page without the startExpoTrack and stopExpoTrack calls used
     * by enter.
     */
    private void pageAppear(String pageName, Map<String, String> params) {
        Activity activity = getActivity();
        BusinessTrackInterface.getInstance().onResumeAct(activity, new PageTrackInfo(pageName), new TrackMap(params));
        BusinessTrackInterface.getInstance().onUpdateCurAct(activity, new PageTrackInfo(pageName), new TrackMap(params));
    }

    /**
     * Pauses the current activity without a page name.
     */
    private void pageDisAppear() {
        Activity activity = getActivity();
        BusinessTrackInterface.getInstance().onPauseAct(activity);
    }

    public DpUtPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
