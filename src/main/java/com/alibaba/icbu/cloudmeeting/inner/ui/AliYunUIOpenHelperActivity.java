/*
 * Acts as a short-lived launcher for the meeting UI SDK. It shows only a black view, reads the
 * meeting parameters from its intent, copies the meeting identity into an EventBridgeData,
 * configures and joins the meeting, and then finishes itself. initParams must fill eventBridgeData
 * and isCaller before startAliYunUI runs, because the SDK's join-error and meeting-finished
 * callbacks call notifyHangup, which reads both fields. The logger key events and the page and
 * custom events go to BusinessTrackInterface, each tagged with the meeting code and UUID.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.alimeeting.uisdk.api.AMUIErrorCode;
import com.alibaba.alimeeting.uisdk.api.AMUIFinishCode;
import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel;
import com.alibaba.alimeeting.uisdk.api.AMUILoggerPrinter;
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingCallBack;
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig;
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout;
import com.alibaba.alimeeting.uisdk.core.IAMUIPageTrackerAdapter;
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIVideoFloatingLayout;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AliYunUI Helper页面
 */
public class AliYunUIOpenHelperActivity extends AppCompatActivity {

    private static final String TAG = "PriveTec_AliYunUi";
    /**
     * RunningMeetingParam.class
     */
    public static final String EXTRA_OPEN_PARAM = "extra";
    /**
     * 是否是主动呼叫
     */
    public static final String EXTRA_IS_CALLER = "extra_is_caller";

    /**
     * Holds the meeting identity taken from the launch parameter in initParams; notifyHangup reads
     * it whenever the SDK reports a join error or a finished meeting.
     */
    private EventBridgeData eventBridgeData;

    /**
     * Comes from EXTRA_IS_CALLER and is sent with the hangup broadcast; the tracking data derives
     * its caller role from the parameter's isCall instead.
     */
    private boolean isCaller;

    /**
     * @param context context
     * @param param   配置
     */
    public static void start(Context context, StartMeetingParam param, boolean isCaller) {
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; FLAG_ACTIVITY_TASK_ON_HOME makes leaving that task return to the
        // home screen.
        Intent intent = new Intent(context, AliYunUIOpenHelperActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable accepts only a Serializable, so the parameter type must implement it to
        // be passed this way.
        bundle.putSerializable(EXTRA_OPEN_PARAM, param);
        bundle.putBoolean(EXTRA_IS_CALLER, isCaller);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only content is a plain black view, because the activity finishes as soon as the
        // join has been requested.
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);

        initParams();
    }

    /**
     * init params
     */
    private void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        final RunningMeetingParam param = (RunningMeetingParam) extras.getSerializable(EXTRA_OPEN_PARAM);
        // With no parameter, the activity closes before the helper is initialized or any meeting
        // is joined.
        if (param == null) {
            finish();
            return;
        }
        PriveTecHelper.getInstance().init(this, null, false);

        eventBridgeData = new EventBridgeData();
        eventBridgeData.meetingCode = param.meetingCode;
        eventBridgeData.aliYunMeetingType = param.meetingType;
        eventBridgeData.meetingUUID = param.meetingUUID;
        eventBridgeData.memberUuid = param.memberUUID;
        // createTime is the moment this helper ran, in epoch milliseconds as a string, not a time
        // taken from the parameter.
        eventBridgeData.createTime = String.valueOf(System.currentTimeMillis());
        eventBridgeData.clientAppId = param.clientAppId;
        eventBridgeData.currentLoginId = param.getSelfId();
        eventBridgeData.toLoginId = param.getTargetId();

        isCaller = extras.getBoolean(EXTRA_IS_CALLER);

        // startAliYunUI only registers callbacks and requests the join, then returns. The
        // callbacks may run after finish() and still read eventBridgeData and isCaller from this
        // instance.
        startAliYunUI(this, param);
        finish();
    }

    /**
     * Start AliYunUI
     *
     * @param context context
     * @param info    info
     */
    public void startAliYunUI(Context context, final RunningMeetingParam info) {
        // Records the init attempt with the base tracking map before the join configuration is
        // built.
        TrackUtil.apiTrack("2020MC_initAliyunMeeting", "", true, getTrackBaseData(info));

        // Microphone state is passed inverted as a mute flag: openMicrophone true gives mute
        // false. The meeting code is set both on its own and inside the detail config, and the
        // loading-finish delay is 10000 ms, which is 10 s.
        AMUIMeetingJoinConfig config = new AMUIMeetingJoinConfig.Builder()
                //设置加入会议的id
                .setUserId(info.aliId)
                //是否开启安全传输
                .setSecurityTransport(true)
                //设置加入会议时默认开启摄像头
                .setOpenCameraDefault(info.openCamera)
                //设置加入会议时默认开启扬声器
                .setOpenSpeakerDefault(info.openSpeaker)
                //设置加入会议时默认开启麦克风
                .setMuteAudioDefault(!info.openMicrophone)
                //设置是否只有主持人才可以挂断其它用户
                .setOnlyMasterCanHangUpClient(false)
                //设置是否只有主持人才可以静音其它用户
                .setOnlyMasterCanMuteAudio(true)
                //设置邀请码
                .setMeetingCode(info.meetingCode)
                //设置加载完成显示延迟时间
                .setLoadingFinishShowDelayMills(10000)
                //是否压缩SDP信息
                .addJoinExtension("open_gzip_sdp", false)
                //设置详细会议参数
                .setMeetingDetailConfig(info.meetingAppId, info.meetingToken,
                        info.meetingDomain, info.meetingCode,
                        info.meetingUUID, info.memberUUID,
                        "")
                //设置会议回调
                .setMeetingCallBack(new AMUIMeetingCallBack() {
                    @Override
                    public void onMeetingJoined() {
                    }

                    @Override
                    public void onJoinMeetingError(AMUIErrorCode code, String errorMsg) {
                        // A join error and a finished meeting both send the same hangup broadcast;
                        // a successful join sends nothing.
                        notifyHangup();
                    }

                    @Override
                    public void onMeetingFinished(AMUIFinishCode finishCode, String msg) {
                        notifyHangup();
                    }
                })
                //设置日志等级
                .setLoggerLevel(AMUILoggerLevel.VERBOSE, new AMUILoggerPrinter() {
                    // The print methods discard all SDK log output, so onMeetingKeyEvent below is
                    // the only logger hook that forwards anything.
                    @Override
                    public void printDebug(String tag, String msg) {

                    }

                    @Override
                    public void printError(String tag, String msg, Throwable throwable) {

                    }

                    @Override
                    public void printInfo(String tag, String msg) {

                    }

                    @Override
                    public void printWarn(String tag, String msg) {

                    }

                    @Override
                    public void event(String logType, String logName, String trackMsg, Map<String, String> trackMap) {
                    }

                    @Override
                    public boolean defaultEventLog() {
                        return false;
                    }

                    @Override
                    public void onMeetingKeyEvent(String event, boolean isStart, long time, boolean success, String reason) {
                        // The closure captures info, so each key event is reported under its own
                        // event name along with this meeting's code and UUID, the start flag, the
                        // success flag, the time and the reason.
                        TrackMap trackMap = new TrackMap();
                        trackMap.addMap("event", event);
                        trackMap.addMap("meetingCode", info.meetingCode);
                        trackMap.addMap("meetingUUID", info.meetingUUID);
                        trackMap.addMap("isStart", isStart);
                        trackMap.addMap("success", success);
                        trackMap.addMap("time", time);
                        trackMap.addMap("reason", reason);

                        BusinessTrackInterface.getInstance().onCustomEvent(event, trackMap);
                    }
                }).builder();
        // 使用自定义浮窗
        AliMeetingUIManager.setUiController(new AliMeetingUIManager.IAMUIMeetingUIController() {
            // The SDK's video floating layout is used, but with display outside the app enabled.
            @Override
            public IAMUIFloatingLayout createFloatingView(Context context) {
                AMUIVideoFloatingLayout defaultFloatingLayout = new AMUIVideoFloatingLayout(context);
                // 允许浮窗在应用外显示
                defaultFloatingLayout.setFloatingOutSide(true);
                return defaultFloatingLayout;
            }
        });
        // 会议页面事件打点上报
        AliMeetingUIManager.setPageTracker(new IAMUIPageTrackerAdapter() {

            @Override
            public void onPageStart(Object page, String pageName) {

            }

            @Override
            public void onPageEnd(Object page, String pageName) {

            }

            @Override
            public void onPageEvent(String pageName, String eventId, Map<String, String> eventValues) {
                // Page events are reported as "MeetingEvent-" plus eventId, so eventId "x" becomes
                // "MeetingEvent-x". The SDK's eventValues are added after the fixed keys, and
                // module holds the page name.
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("event", eventId);
                trackMap.addMap("meetingCode", info.meetingCode);
                trackMap.addMap("meetingUUID", info.meetingUUID);
                trackMap.addMap("module", pageName);
                trackMap.addMapAll(eventValues);

                BusinessTrackInterface.getInstance().onCustomEvent("MeetingEvent-" + eventId, trackMap);
            }

            @Override
            public void onCustomEvent(String customEventType, String eventId, HashMap<String, String> eventValues) {
                // Has the same shape as onPageEvent, except that module holds the custom event
                // type instead of a page name.
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("event", eventId);
                trackMap.addMap("meetingCode", info.meetingCode);
                trackMap.addMap("meetingUUID", info.meetingUUID);
                trackMap.addMap("module", customEventType);
                trackMap.addMapAll(eventValues);

                BusinessTrackInterface.getInstance().onCustomEvent("MeetingEvent-" + eventId, trackMap);
            }

            @Override
            public void onMeetingKeyEvent(String s, String s1) {

            }
        });

        //加入会议
        AliMeetingUIManager.joinMeeting(context, config);
    }

    private HashMap<String, String> getTrackBaseData(RunningMeetingParam info) {
        // Returns an empty map when info is null. isCaller and role both come from info.isCall:
        // true gives "true"/"Caller", and false gives "false"/"Receive".
        HashMap<String, String> baseData = new HashMap<>();
        if (info != null) {
            baseData.put("fromLoginId", info.fromLoginId);
            baseData.put("toLoginId", info.targetId);
            baseData.put("meetingType", info.meetingType);
            baseData.put("meetingCode", info.meetingCode);
            baseData.put("meetingUUID", info.meetingUUID);
            baseData.put("isCaller", info.isCall ? "true" : "false");
            baseData.put("role", info.isCall ? "Caller" : "Receive");
        }

        return baseData;
    }

    /**
     * 通知挂断
     */
    private void notifyHangup() {
        // PriveTecPushUtil builds the hangup intent from the bridge data and the caller flag; it
        // is sent as an ordinary broadcast.
        sendBroadcast(PriveTecPushUtil.getHangupBroadcastIntent(eventBridgeData, isCaller));
    }
}
