/*
 * Drives the client side of a meeting over mtop calls: create-and-join, join, and sending call or
 * hang-up events. Join responses are parsed with fastjson into JoinMeetingResponseData. On success
 * the caption plugin is configured from the returned translate info, the server clock offset is
 * recorded, an API tracking event is sent, and the listener gets a RunningMeetingParam. sendCall
 * stores the accepted param in lastJoinMeetingParams, which the Context overload of joinMeeting
 * consumes once and clears. Tracking errors are swallowed before the listener is called.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.privetec.inner.mtop.bean.CreateMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.pojo.CaptionAppInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.pojo.JoinMeetingResponseData;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

public class MeetingOperationUtil {

    /**
     * Callback shared by every operation here. onSuccess receives the param the operation ran
     * with, wrapped in RunningMeetingParam for the two join flows.
     */
    public interface OnMeetingOperateResultListener {
        /**
         * onFail codes: 0 for create failures; 1 for event-send failures and for a rejoin with no
         * data; 2 for other join failures. Create also passes server error codes 10 and 11 through
         * as ints.
         */
        int FAIL_CREATE_MEETING = 0;
        int FAIL_CALL_FAIL = 1;
        int FAIL_JOIN = 2;

        int STATUS_MEETING_ENDED = 1;
        int STATUS_JOIN_FAILED = 2;
        int STATUS_JOIN_SUCCESS = 3;

        void onSuccess(StartMeetingParam param);
        void onFail(int failReason, String exceptionMsg);
    }


    /**
     * 创建会议
     */
    public static void createAndJoinMeeting(StartMeetingParam joinMeetingParam, OnMeetingOperateResultListener listener) {
        // meetingSource joins the platform tag with both ids, e.g. "app_android_A_B" for self A
        // and target B.
        String localEquipment = "app_android";
        String meetingSource = localEquipment + "_" + joinMeetingParam.getSelfAliId() + "_" + joinMeetingParam.getTargetAliId();
        // 创建会议参数构建
        CreateMeetingParam createParam = new CreateMeetingParam(meetingSource, joinMeetingParam);
        // Strips a fixed link prefix so only the rest of the card link is sent, e.g. the prefix
        // followed by "id=5" becomes "id=5".
        if (createParam.cardUrl != null && createParam.cardUrl.startsWith("http://workspace.example/card?")) {
            createParam.cardUrl = createParam.cardUrl.replace("http://workspace.example/card?", "");
        }

        PriveTecMtopManager.createAndJoinMeeting(createParam.getSelfAliId(), createParam, new IMtopBridgeResult() {
            @Override
            public void onSuccess(String result) {
                // An empty body is routed through onFailed, so it is tracked and reported with
                // code 0.
                if (TextUtils.isEmpty(result)) {
                    onFailed("response data is null");
                    return;
                }
                JoinMeetingResponseData data = JSON.parseObject(result, JoinMeetingResponseData.class);
                // Server codes 10 and 11 reach the listener as their numeric value with an empty
                // message and no tracking. Any other code, including null, falls through to the
                // normal path.
                if (data != null && ("10".equals(data.errorCode) || "11".equals(data.errorCode))) {
                    if (listener != null) {
                        listener.onFail(Integer.parseInt(data.errorCode), "");
                    }
                    return;
                }

                if (data != null && data.getObject() != null) {
                    // Built from the new meeting code and the create params; this is the param the
                    // listener receives inside RunningMeetingParam.
                    final JoinMeetingParam joinParam = new JoinMeetingParam(data.getObject().meetingCode, createParam);
                    try {
                        // A non-numeric timeStamp only skips the server delay; caption setup and
                        // tracking still run. Exceptions are swallowed so onSuccess still fires.
                        try {
                            TrackUtil.setServerDelay(Long.parseLong(data.getObject().timeStamp));
                        } catch (Exception ex) {
                        }

                        // Caption setup is skipped when no translate info is returned. An
                        // exception during setup also skips the tracking call below, but not
                        // onSuccess.
                        if (data.getObject().translateAppInfo != null) {
                            CaptionAppInfo appInfo = JsonMapper.json2pojo(data.getObject().translateAppInfo, CaptionAppInfo.class);
                            TranslatePluginUtils.setUp(appInfo.hyAppId, appInfo.hyApiKey, appInfo.hySecret, appInfo.hyRecognizeUrl, appInfo.hyTransUrl);
                        }

                        TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeetingWithCreate", true, getTrackBaseData(joinParam, joinParam.isCall));
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onSuccess(new RunningMeetingParam(data, joinParam));
                    }
                } else {
                    onFailed("response data is null");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                try {
                    // The base fields come from the create params, so no meeting code or UUID is
                    // tracked on this path.
                    Map<String, String> map = getTrackBaseData(createParam, true);
                    map.put("error", errorMsg);
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeetingWithCreate", false, map);
                } catch (Exception ex) {
                }
                if (listener != null) {
                    listener.onFail(0, errorMsg);
                }
            }
        });
    }

    /**
     * Builds the common tracking fields. For a JoinMeetingParam it also adds the meeting code and
     * UUID.
     */
    private static HashMap<String, String> getTrackBaseData(CreateMeetingParam param, boolean isCall) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromAliId", param.getSelfAliId());
        map.put("toAliId", param.getTargetAliId());
        map.put("meetingType", param.meetingType);
        if (param instanceof JoinMeetingParam) {
            //如果是加入会议操作，则传递加入参数
            JoinMeetingParam joinParam = (JoinMeetingParam) param;
            map.put("meetingCode", joinParam.getMeetingCode());
            map.put("meetingUUID", joinParam.meetingUUID);
        }
        return map;
    }

    /**
     * Set by sendCall when the call event succeeds and cleared by joinMeeting(Context, listener).
     * Each successful call can therefore be joined once through that overload.
     */
    public static JoinMeetingParam lastJoinMeetingParams;

    /**
     * 加入会议
     */
    public static void joinMeeting(Context context, OnMeetingOperateResultListener listener) {
        // listener is called without a null check here, so it must not be null. The stored params
        // are cleared as soon as the request is issued, not when it completes, so a retry needs a
        // new call.
        if (lastJoinMeetingParams == null) {
            listener.onFail(OnMeetingOperateResultListener.FAIL_JOIN, "You should start a call first");
            return;
        }
        joinMeeting(lastJoinMeetingParams, true, listener);
        lastJoinMeetingParams = null;
    }


    public static void joinMeeting(JoinMeetingParam joinMeetingParam, boolean isCall, OnMeetingOperateResultListener listener) {
        joinMeeting(true, joinMeetingParam, isCall, listener);
    }

    public static void joinMeeting(boolean firstIn, Context context, JoinMeetingParam joinMeetingParam, boolean isCall, OnMeetingOperateResultListener listener) {
        joinMeeting(firstIn, joinMeetingParam, isCall, listener);
    }

    public static void joinMeeting(boolean firstIn, JoinMeetingParam joinMeetingParam, boolean isCall, OnMeetingOperateResultListener listener) {
        String aliId = "";
        // The id sent with the request ends up as fromAliId for a call and targetAliId otherwise.
        if (isCall) {
            aliId = joinMeetingParam.targetAliId;
            aliId = joinMeetingParam.fromAliId;
        } else {
            aliId = joinMeetingParam.targetAliId;
        }
        // Numeric type codes are rewritten in place on the caller's param: the VIDEO code as a
        // string becomes the VIDEO name. Any other value is sent unchanged.
        if (String.valueOf(AliYunMeetingTypeEnum.VIDEO.getCode()).equals(joinMeetingParam.meetingType)) {
            joinMeetingParam.meetingType = AliYunMeetingTypeEnum.VIDEO.getName();
        } else if (String.valueOf(AliYunMeetingTypeEnum.VOICE.getCode()).equals(joinMeetingParam.meetingType)) {
            joinMeetingParam.meetingType = AliYunMeetingTypeEnum.VOICE.getName();
        }
        PriveTecMtopManager.joinMeeting(firstIn, aliId, joinMeetingParam, new IMtopBridgeResult() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    onFailed("response data is null");
                    return;
                }
                JoinMeetingResponseData data = JSON.parseObject(result, JoinMeetingResponseData.class);
                if (data == null || data.getObject() == null) {
                    onFailed("response data is null");
                    return;
                }

                // Here a non-numeric timeStamp throws out of this block and skips the tracking
                // call. onSuccess still runs, and caption setup has already happened.
                try {
                    if (data.getObject().translateAppInfo != null) {
                        CaptionAppInfo appInfo = JsonMapper.json2pojo(data.getObject().translateAppInfo, CaptionAppInfo.class);
                        TranslatePluginUtils.setUp(appInfo.hyAppId, appInfo.hyApiKey, appInfo.hySecret, appInfo.hyRecognizeUrl, appInfo.hyTransUrl);
                    }

                    TrackUtil.setServerDelay(Long.parseLong(data.getObject().timeStamp));
                    Map<String, String> map = getTrackBaseData(joinMeetingParam, isCall);
                    // firstIn chooses the tracking name: "joinMeeting" for a first join, or
                    // "joinMeetingIfExist" with a YES/NO success field for a rejoin.
                    if (firstIn) {
                        TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeeting", true, map);
                    } else {
                        map.put("success", "YES");
                        TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeetingIfExist", true, map);
                    }
                } catch (Exception ex) {
                }
                if (listener != null) {
                    listener.onSuccess(new RunningMeetingParam(data, joinMeetingParam));
                }
            }

            @Override
            public void onFailed(String error) {
                try {
                    Map<String, String> map = getTrackBaseData(joinMeetingParam, isCall);
                    map.put("error", error);
                    if (firstIn) {
                        TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeeting", false, map);
                    } else {
                        map.put("success", "NO");
                        TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "joinMeetingIfExist", true, map);
                    }
                } catch (Exception ex) {
                }
                if (listener != null) {
                    // A rejoin whose response was empty or unparsable reports code 1. Every other
                    // join failure, including one on a first join, reports code 2. This depends on
                    // the exact message text used above.
                    if ("response data is null".equals(error) && !firstIn) {
                        listener.onFail(1, error);
                    } else {
                        listener.onFail(2, error);
                    }
                }
            }
        });
    }

    /**
     * Sends a CALL event as the caller. On success the param is remembered in
     * lastJoinMeetingParams before the caller's listener is notified.
     */
    public static void sendCall(JoinMeetingParam joinMeetingParam, OnMeetingOperateResultListener listener) {
        final boolean isCall = true;
        sendEvent(isCall, joinMeetingParam, AliYunMeetingEventEnum.CALL, new OnMeetingOperateResultListener() {
            @Override
            public void onSuccess(StartMeetingParam param) {
                // The cast holds because sendEvent hands back the same JoinMeetingParam it was
                // given.
                lastJoinMeetingParams = (JoinMeetingParam) param;
                if (listener != null) {
                    listener.onSuccess(param);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) {
                    listener.onFail(code, error);
                }
            }
        });
    }

    public static void sendHangUp(boolean isCall, CreateMeetingParam createMeetingParam, OnMeetingOperateResultListener result) {
        sendEvent(isCall, createMeetingParam, AliYunMeetingEventEnum.HAND_UP, result);
    }

    /**
     * The response body is ignored. Success returns the original param to the listener, and any
     * failure reports code 1 with the error message.
     */
    public static void sendEvent(boolean isCall, StartMeetingParam startMeetingParam, AliYunMeetingEventEnum eventEnum, OnMeetingOperateResultListener result) {
        PriveTecMtopManager.sendMeetingEvent(startMeetingParam, eventEnum, isCall, new IMtopBridgeResult() {
            @Override
            public void onSuccess(String response) {
                if (result != null) {
                    result.onSuccess(startMeetingParam);
                }
            }

            @Override
            public void onFailed(String error) {
                if (result != null) {
                    result.onFail(1, error);
                }
            }
        });

    }
}
