/*
 * Runs the full-screen call screen for a one-to-one audio or video meeting. Two surfaces, a large
 * one and a draggable small window, show the remote stream and the local camera, and a tap on the
 * small window swaps them. onCreate reads the meeting parameters, fills in the user's own profile,
 * registers listeners on the meeting manager, the presenter, the status monitors, the message
 * channel and the translation service, and then builds the views. Remote, flow, status and caption
 * callbacks keep the surfaces, mute badges and captions current. clearListeners removes the same
 * set of registrations when the screen finishes, on hangup, at flow end or when the call moves to
 * the floating window.
 */
package com.alibaba.icbu.cloudmeeting.core.rtc;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.cloudmeeting.core.message.MessageConsumer;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.privetec.core.status.MeetingSettingsMonitor;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusHolder;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusMonitor;
import com.alibaba.icbu.privetec.core.status.SystemStatusMonitor;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.HangupState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.NetErrorState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetFailedState;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.icbu.privetec.inner.mtop.bean.CaptionUISetting;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingBizInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.ui.CallResultActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CaptionSettingDialog;
import com.alibaba.icbu.privetec.inner.ui.ScreenShareTipDialog;
import com.alibaba.icbu.cloudmeeting.inner.ui.TargetConnectFailedActivity;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.CaptionView;
import com.alibaba.icbu.privetec.inner.ui.view.DragFrameLayout;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.IBackgroundMangerView;
import com.alibaba.icbu.privetec.inner.ui.view.TicketTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.translate.MeetingTransService;
import com.alibaba.icbu.cloudmeeting.translate.RobotTranslateHelper;
import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.icbu.privetec.core.rtc.OnRemoteChangeListener;
import com.alibaba.icbu.privetec.core.rtc.OnSelfChangeListener;
import com.alibaba.icbu.privetec.core.rtc.IcbuMinizeMeetingDetailWindow;

/**
 * Keeps every view reference and listener as a field so that clearListeners can unregister exactly
 * the objects that onCreate registered.
 */
public class IcbuMeetingDetailActivity extends ParentSecondaryActivity {
    private static final String TAG = "ICBU-Meeting_IcbuMeetingDetailActivity";
    /**
     * Bundle key under which start() stores the serialized RunningMeetingParam; onCreate reads it
     * back only when the presenter holds no running meeting.
     */
    private static final String KEY_MEETING_INFO = "meetingInfo";
    /**
     * Extra read as the string "true" in onCreate; any other value, including "TRUE" or a missing
     * key, counts as false.
     */
    private static final String KEY_FROM_SMALL_WINDOW = "fromSmallWindow";
    private TicketTextView mTvSelfName;
    private TextView mTvTargetName;
    private SurfaceView mBigView;
    private SurfaceView mSmallView;
    /**
     * Holds whichever surface currently shows the remote stream, either mBigView or mSmallView;
     * the other surface shows the local camera. changeBigViewStatus, enableFlowWindowRender,
     * switchMuteIcon and the camera toggle all branch on this identity comparison.
     */
    private SurfaceView mRemoteView;
    private ImageView mIvCamera;
    private LinearLayout mLlCamera;
    private RelativeLayout mLlNoVideoView;
    private FrameLayout mFlSmallAvatarContainer;
    private ImageView mIvSwitchCamera;
    private DragFrameLayout mFlSmallWindow;
    private ImageView mIvMicrophone;
    private ImageView mIvSpeaker;
    private AvatarImageView mAvatarImageView;
    private AvatarImageView mSmallWindowAvatar;
    private ToastTextView mToastTextView;
    private ImageView mIvBigMuteVoice;
    private ImageView mIvBigMuteVideo;
    private ImageView mIvSmallMuteVoice;
    private ImageView mIvSmallMuteVideo;
    private RelativeLayout mRlRemoteMuteView;
    private ImageView mIvRemoteMuteVoice;
    private ImageView mIvRemoteMuteVideo;
    private RelativeLayout mRlSmallMuteView;
    private DynamicDotTextView mTvNote;
    private TextView mTvRemoteName;
    private CustomerLabelBannerView mLabelBannerView;
    /**
     * Set just before finish() when the call moves to the floating window, so that clearListeners
     * only closes the local preview on mSmallView instead of stopping it.
     */
    private boolean isOpeningSmallWindow;
    /**
     * Becomes true once a camera track or a remote video change has been reported; after that
     * changeBigViewStatus no longer shows the waiting note on the big surface.
     */
    private boolean hasAlreadyShowVideo;
    private CaptionView mCaptionView;
    private TextView mTvRecgonize;
    /**
     * Mutable meeting parameters that the speaker, microphone and camera toggles flip in place;
     * the camera toggle also hands the object to the meeting manager.
     */
    private RunningMeetingParam mRunningMeetingParam;
    private Boolean mEnableCaption;
    /**
     * Shortcut for start with no extra intent values.
     */
    public static void start(Context context, RunningMeetingParam param) {
        start(context, param, null);
    }

    /**
     * Launches the call screen with the meeting parameters in a Bundle and copies each entry of
     * extra into the intent as a string extra. For example, passing {"fromSmallWindow": "true"}
     * makes onCreate set mFromSmallWindow.
     */
    public static void start(Context context, RunningMeetingParam param, Map<String, String> extra) {
        Intent targetIntent = new Intent(context, IcbuMeetingDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEETING_INFO, param);
        targetIntent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the Application.
        if (context instanceof Application) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                targetIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(targetIntent);
    }

    /**
     * Builds a hangup broadcast intent from the meeting, the failure flag and the message, and
     * sends it through the given context; no activity instance is needed.
     */
    public static void notifyHangup(Context context, RunningMeetingParam meetingParam, boolean onFilure, String msg) {
        Intent intent = PriveTecPushUtil.getHangupBroadcastIntent(meetingParam, onFilure, msg);
        context.sendBroadcast(intent);
    }

    /**
     * Derived in onCreate from the KEY_FROM_SMALL_WINDOW extra.
     */
    private boolean mFromSmallWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // Registers an always-enabled back callback with an empty body, so the system back gesture
        // leaves the call screen open; leaving happens through hangup, minimize or a flow end.
        dispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // disallow back pressed
            }
        });
        // getExtras() is dereferenced below without a null check, so the intent must carry extras;
        // start() always adds the meeting bundle.
        Bundle bundle = getIntent().getExtras();
        // Prefers the presenter's current meeting over the serialized copy in the intent, so that
        // a screen reopened from the floating window works with the same live object.
        mRunningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (null == mRunningMeetingParam) {
            mRunningMeetingParam = (RunningMeetingParam) bundle.getSerializable(KEY_MEETING_INFO);
        }
        setContentView(R.layout.activity_icbu_meeting_detail_for_agora);
        ActivityUtil.setFullscreen(this, true, false);
        mFromSmallWindow = "true".equals(bundle.getString(KEY_FROM_SMALL_WINDOW));
        System.currentTimeMillis();
        AccountInfo accountInfo;
        // In the buyer app the current account is used; otherwise the account is looked up through
        // the login id that belongs to the meeting's own ali id.
        if (ImUtils.buyerApp()) {
            accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        } else {
            String loginId = MemberInterface.getInstance().getLoginIdByAliId(mRunningMeetingParam.getSelfAliId());
            accountInfo = MemberInterface.getInstance().getAccountInfoByLoginId(loginId);
        }
        // Creates and stores a MeetingBizInfo when the presenter has none, so that later avatar
        // lookups find the user's own picture and name. The name is built with plain string
        // concatenation, so "Ann" and "Lee" give "Ann Lee", and a null part appears as the text
        // "null".
        if (accountInfo != null) {
            MeetingBizInfo bizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();
            if (bizInfo == null) {
                bizInfo = new MeetingBizInfo();
                MeetingPresenter.getInstance().setMeetingBizInfo(bizInfo);
            }
            bizInfo.mSelfAvatarUrl = accountInfo.portraitPath;
            bizInfo.mSelfName = accountInfo.firstName + " " + accountInfo.lastName;
        }
        // Each registration from here to the end of onCreate has a matching removal in
        // clearListeners; any listener added here must also be removed there.
        IcbuMeetingManager.getIcbuMeetingManager().addOnRemoteChangeListener(mOnRemoteChangeListener);
        IcbuMeetingManager.getIcbuMeetingManager().addSelfChangeListener(mOnSelfChangeListener);
        MeetingUserStatusMonitor selfStatusMonitor = MeetingUserStatusHolder.getInstance().getSelfStatusMonitor();
        if (null != selfStatusMonitor) {
            selfStatusMonitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
            // For a video call that starts with the camera closed, marks the own camera status as
            // "off" up front, so that the status listeners and mute badges reflect it from the
            // first frame.
            if (mRunningMeetingParam.isVideo && !mRunningMeetingParam.openCamera) {
                selfStatusMonitor.setCameraStatus("off");
            }
        }
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        MeetingUserStatusMonitor targetStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
        if (null != targetStatusMonitor) {
            targetStatusMonitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
        }
        // initView runs after the status listeners are attached but before the settings listener
        // and the caption listeners are registered.
        initView();
        MeetingSettingsMonitor selfMeetingSettingsMonitor = MeetingUserStatusHolder.getInstance().
                getSelfMeetingSettingsMonitor();
        if (selfMeetingSettingsMonitor != null) {
            selfMeetingSettingsMonitor.addOnUnreasonableSettingsListener(mOnUnreasonableSettingsListener);
        }
        // Applies the initial microphone choice to the engine; the microphone icon was already set
        // from the same flag in initView.
        if (!mRunningMeetingParam.openMicrophone) {
            IcbuMeetingManager.getIcbuMeetingManager().muteAudio(true);
        }
        SystemStatusMonitor.addAppLifeStatusListener(mOnAppLifeStatusListener);
        // The message channel is looked up by the meeting's own ali id, and clearListeners
        // unsubscribes through the same key.
        MessageChannelManager.getInstance(mRunningMeetingParam.getSelfAliId()).getChannel().subscribe(mMessageConsumer);
        // In debug or hook builds, shows a long toast with the RTC engine type and, outside the
        // buyer app, whether the dynamic meeting module loaded.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
            String toastMsg = "当前使用rtc类型：" + IcbuMeetingManager.engineType;
            if (!ImUtils.buyerApp()) {
                toastMsg = toastMsg + " 卖家动态加载" + (DynamicMeetingUtils.isMeetingInstalled() ? "成功" : "失败");
            }
            ToastUtil.showToastLong(this, toastMsg);
        }
        // Caption listeners are registered last; record additions for the user's own speech and
        // setting changes then reach mCaptionView and mIvCaption, which initView has already
        // bound.
        MeetingPresenter.getInstance().getMeetingTransService().addOnCaptionRecordAddListener(mOnCaptionRecordAddListener);
        MeetingPresenter.getInstance().getMeetingTransService().addCaptionSettingChangeListener(mOnCaptionSettingChangeListener);
    }

    /**
     * Binds all views, sets their first state from the meeting parameters and the status monitors,
     * and wires every click handler. It ends with changeBigViewStatus and then
     * enableFlowWindowRender, which place the remote stream on the big surface and the local
     * camera in the small window.
     */
    private void initView() {
        mTvSelfName = (TicketTextView) findViewById(R.id.tv_self_name);
        mTvTargetName = (TextView) findViewById(R.id.tv_target_name);
        mBigView = (SurfaceView) findViewById(R.id.target_view);
        mSmallView = (SurfaceView) findViewById(R.id.self_view);
        // The small surface sits in the media overlay layer with a transparent format, so that it
        // draws above the big SurfaceView instead of being hidden behind it.
        mSmallView.setZOrderMediaOverlay(true);
        mSmallView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The call starts with the remote stream on the big surface.
        mRemoteView = mBigView;
        ImageView mIvHangup = (ImageView) findViewById(R.id.iv_hangup);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mLlCamera = (LinearLayout) findViewById(R.id.ll_camera);
        mLlNoVideoView = (RelativeLayout) findViewById(R.id.ll_no_video_view);
        mIvSwitchCamera = (ImageView) findViewById(R.id.ib_switch_camera);
        mIvMicrophone = (ImageView) findViewById(R.id.iv_microphone);
        mIvSpeaker = (ImageView) findViewById(R.id.iv_speaker);
        mToastTextView = (ToastTextView) findViewById(R.id.ttv_toast);
        mAvatarImageView = (AvatarImageView) findViewById(R.id.av_target_avatar);
        mSmallWindowAvatar = (AvatarImageView) findViewById(R.id.aiv_self_avatar);
        mFlSmallWindow = (DragFrameLayout) findViewById(R.id.fl_small_window);
        mFlSmallAvatarContainer = (FrameLayout) findViewById(R.id.fl_small_avatar_container);
        mLabelBannerView = (CustomerLabelBannerView) findViewById(R.id.civ_customer_info);

        TicketTextView mTvTime = (TicketTextView) findViewById(R.id.tv_time);
        mIvBigMuteVoice = (ImageView) findViewById(R.id.iv_big_view_user_mute);
        mIvBigMuteVideo = (ImageView) findViewById(R.id.iv_big_view_user_mute_video);
        mIvSmallMuteVoice = (ImageView) findViewById(R.id.iv_small_mute_voice);
        mIvSmallMuteVideo = (ImageView) findViewById(R.id.iv_small_mute_video);
        mRlRemoteMuteView = (RelativeLayout) findViewById(R.id.rl_remote_mute);
        mIvRemoteMuteVoice = (ImageView) findViewById(R.id.iv_remote_mute_voice);
        mIvRemoteMuteVideo = (ImageView) findViewById(R.id.iv_remote_mute_video);
        mRlSmallMuteView = (RelativeLayout) findViewById(R.id.rl_small_mute);

        mTvRemoteName = (TextView) findViewById(R.id.tv_remote_name);
        mTvNote = (DynamicDotTextView) findViewById(R.id.tv_note);
        mTvRemoteName.setText(mRunningMeetingParam.targetName);

        mCaptionView = (CaptionView) findViewById(R.id.tv_caption);
        mCaptionView.showLog = true;
        mLlCaption = findViewById(R.id.ll_caption);
        mIvCaption = findViewById(R.id.iv_caption);
        MeetingTransService transService = MeetingPresenter.getInstance().getMeetingTransService();
        // The caption entry is shown only when the user's own translation function is enabled, and
        // the caption text only when the current UI setting has captions on.
        mLlCaption.setVisibility(transService.mSelfFunctionEnable ? View.VISIBLE : View.GONE);
        mCaptionView.setVisibility(transService.mCaptionUISetting.isCaptionOn ? View.VISIBLE : View.GONE);
        // Posting to the view delays the caption-show tracking event until the view has been
        // attached and laid out.
        mCaptionView.post(() -> {
            if (transService.mSelfFunctionEnable) {
                TrackUtil.sendCustomEvent("2023MC_Call_Caption_Show_2", new TrackMap(TrackUtil.getCommonTrackMap()));
            }
        });
        // Restores the most recent caption, so a reopened screen is not blank; with three stored
        // records, index 2 is shown.
        if (transService.getCaptionRecords().size() > 0) {
            mCaptionView.updateText(transService.getCaptionRecords().get(transService.getCaptionRecords().size() - 1));
        }
        MeetingUserStatusMonitor targetStatusMonitor = MeetingUserStatusHolder.getInstance().
                getTargetStatusMonitor();
        // Sets the small-window badges from the target's status, where a status of "off" shows the
        // badge; switchMuteIcon below then recomputes them for the current layout.
        if (null != targetStatusMonitor) {
            mIvSmallMuteVoice.setVisibility(ObjectUtils.equals(targetStatusMonitor.getMicrophoneStatus(),
                    "off") ? View.VISIBLE : View.GONE);
            mIvSmallMuteVideo.setVisibility(ObjectUtils.equals(targetStatusMonitor.getCameraStatus(),
                    "off") ? View.VISIBLE : View.GONE);
        }
        // Starts the call timer from the presenter's elapsed meeting time, so the clock continues
        // rather than restarting at zero when the screen is recreated.
        mTvTime.startTick(MeetingPresenter.getInstance().getMeetingGoingTime());
        if (mRunningMeetingParam.isVideo) {
            mIvSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            mIvSwitchCamera.setVisibility(View.GONE);
        }
        ImageView mIvMinimize = (ImageView) findViewById(R.id.ib_minimize);
        switchMuteIcon();
        // Rounds the small surface's outline with an 8 dp radius. The outline size comes from the
        // view's global visible rectangle; a visible rect spanning left 10 to right 130 gives a
        // width of 120 px.
        mSmallView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect selfRect = new Rect();
                view.getGlobalVisibleRect(selfRect);
                outline.setRoundRect(new Rect(0 , 0,
                        selfRect.right - selfRect.left - 0,
                        selfRect.bottom - selfRect.top - 0),
                        DensityUtil.dip2px(IcbuMeetingDetailActivity.this, 8));
            }
        });
        // The three control icons start from the openMicrophone, openCamera and openSpeaker flags;
        // each click handler flips its flag and resets the icon from it.
        mIvMicrophone.setImageResource(mRunningMeetingParam.openMicrophone ? R.drawable.ic_privetec_microphone_on_normal
                : R.drawable.ic_privetec_microphone_off_normal);
        mIvCamera.setImageResource(mRunningMeetingParam.openCamera ? R.drawable.ic_privetec_camera_on_normal
                : R.drawable.ic_privetec_camera_off_normal);
        mIvSpeaker.setImageResource(mRunningMeetingParam.openSpeaker ? R.drawable.ic_privetec_speaker_on_normal
                : R.drawable.ic_privetec_speaker_off_normal);

        // Minimize moves the call into the floating window, or asks for the overlay permission
        // first.
        mIvMinimize.setOnClickListener((view1) -> {
            openFloatWindowWithPermission();
        });
        mIvSwitchCamera.setOnClickListener((view) -> IcbuMeetingManager.getIcbuMeetingManager().switchCamera());
        // Swaps the two surfaces. In both branches the local preview is stopped on the surface
        // that is about to receive the remote stream before mRemoteView is reassigned and both
        // surfaces are refreshed.
        mFlSmallWindow.setOnClickListener((view) -> {
            if (mRemoteView == mBigView) {
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mSmallView, true);
                mRemoteView = mSmallView;
                enableFlowWindowRender(mRunningMeetingParam.isVideo);
                changeBigViewStatus();
            } else {
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mBigView, true);
                mRemoteView = mBigView;
                changeBigViewStatus();
                enableFlowWindowRender(mRunningMeetingParam.isVideo);
            }
        });
        // The hangup click sends a leave event with the time elapsed since audio publishing
        // started, moves the presenter into state 11 and closes the screen.
        mIvHangup.setOnClickListener((v) -> {
            // Clears its own click listener first, so that a second tap during finishing cannot
            // send another leave event or state change.
            mIvHangup.setOnClickListener(null);
            LogUtil.logUt(TAG, "主动挂断通话");
            TrackMap trackMap = new TrackMap();
            trackMap.addMap("timeCost", String.valueOf(SystemClock.elapsedRealtime() - MeetingPresenter.getInstance().getStartPubAudioTime()))
                    .addMap("event", "onUserLeaveMeeting").addMapAll(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
            TrackUtil.sendCustomEvent("2021MC_Call_onUserLeaveMeeting", trackMap);
            MeetingPresenter.getInstance().enterState(11);
            finish();
        });
        // Flips the speaker flag, then updates the icon, the engine, a toast and a tracking event,
        // all from the new value.
        mIvSpeaker.setOnClickListener((view) -> {
            mRunningMeetingParam.openSpeaker = !mRunningMeetingParam.openSpeaker;
            mIvSpeaker.setImageResource(mRunningMeetingParam.openSpeaker ? R.drawable.ic_privetec_speaker_on_normal
                    : R.drawable.ic_privetec_speaker_off_normal);
            IcbuMeetingManager.getIcbuMeetingManager().enableSpeaker(mRunningMeetingParam.openSpeaker);
            showToast(mRunningMeetingParam.openSpeaker ? getString(R.string.asc_meeting_speaker_turn_on)
                    : getString(R.string.asc_meeting_speaker_turn_off));
            TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
            trackMap.addMap("isOn", mRunningMeetingParam.openSpeaker);
            TrackUtil.sendCustomEvent("2021MC_Call_handleSpeakerActionClickEvent", trackMap);
        });
        // Flips the microphone flag and mutes the engine with its negation, so openMicrophone
        // false means muteAudio(true).
        mIvMicrophone.setOnClickListener((view) -> {
            mRunningMeetingParam.openMicrophone = !mRunningMeetingParam.openMicrophone;
            mIvMicrophone.setImageResource(mRunningMeetingParam.openMicrophone ? R.drawable.ic_privetec_microphone_on_normal
                    : R.drawable.ic_privetec_microphone_off_normal);
            IcbuMeetingManager.getIcbuMeetingManager().muteAudio(!mRunningMeetingParam.openMicrophone);
            showToast(mRunningMeetingParam.openMicrophone ? getString(R.string.asc_meeting_microphone_turn_on)
                    : getString(R.string.asc_meeting_microphone_turn_off));
            // Links caption messaging to the microphone state: the translation rule's needSendMsg
            // follows openMicrophone.
            MeetingPresenter.getInstance().getMeetingTransService().mTransControlRule.needSendMsg = mRunningMeetingParam.openMicrophone;
            TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
            trackMap.addMap("muteAudio", !mRunningMeetingParam.openMicrophone);
            TrackUtil.sendCustomEvent("2021MC_Call_handleMicActionClickEvent", trackMap);
        });
        // Flips the camera flag, enables the switch-camera button only while the camera is open,
        // and pushes the updated parameters to the meeting manager before muting or unmuting
        // video.
        mIvCamera.setOnClickListener((view) -> {
            mRunningMeetingParam.openCamera = !mRunningMeetingParam.openCamera;
            if (mRunningMeetingParam.openCamera) {
                mIvSwitchCamera.setImageResource(R.drawable.ic_switch_camera);
                mIvSwitchCamera.setEnabled(true);
            } else {
                mIvSwitchCamera.setImageResource(R.drawable.ic_switch_camera_disable);
                mIvSwitchCamera.setEnabled(false);
            }
            IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(mRunningMeetingParam);
            mIvCamera.setImageResource(mRunningMeetingParam.openCamera ? R.drawable.ic_privetec_camera_on_normal
                    : R.drawable.ic_privetec_camera_off_normal);
            IcbuMeetingManager.getIcbuMeetingManager().muteVideo(!mRunningMeetingParam.openCamera);
            // Refreshes whichever surface is showing the local camera: the small window when the
            // remote stream is big, otherwise the big surface.
            if (mRemoteView == mBigView) {
                enableFlowWindowRender(mRunningMeetingParam.isVideo);
            } else {
                changeBigViewStatus();
            }
            // Video publishing is restarted only when the camera has just been turned on; turning
            // it off relies on muteVideo.
            if (mRunningMeetingParam.openCamera) {
                IcbuMeetingManager.getIcbuMeetingManager().startPublishVideoStream();
            }
            showToast(mRunningMeetingParam.openCamera ? getString(R.string.asc_meeting_camera_turn_on)
                    : getString(R.string.asc_meeting_camera_turn_off));
            TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
            trackMap.addMap("isOn", mRunningMeetingParam.openCamera);
            TrackUtil.sendCustomEvent("2021MC_Call_handleCameraOpenActionClickEvent", trackMap);
        });
        // Pauses the timer's text updates while the small window is dragged and resumes them when
        // the drag ends.
        mFlSmallWindow.setOnDragChangeListener(new DragFrameLayout.OnDragChangeListener() {
            @Override
            public void onEndDrag() {
                mTvTime.resumeTextChange();
            }

            @Override
            public void onStartDrag() {
                mTvTime.pauseTextChange();
            }
        });
        // changeBigViewStatus runs before enableFlowWindowRender here, and enableFlowWindowRender
        // ends with switchMuteIcon, so the badges are computed last.
        changeBigViewStatus();
        enableFlowWindowRender(mRunningMeetingParam.isVideo);
        mIvCaption.setImageResource(transService.mCaptionUISetting.isCaptionOn ? R.drawable.ic_caption_enable : R.drawable.ic_meeting_caption);
        // The caption entry opens the setting dialog only when the other side supports
        // translation; otherwise it shows a toast and stops.
        mLlCaption.setOnClickListener((v) -> {
            TrackMap param = TrackUtil.getCommonTrackMap(mRunningMeetingParam);
            // Tracks the caption state before the change, so "on" means the click came while
            // captions were on.
            param.put("switch", transService.mCaptionUISetting.isCaptionOn ? "on" : "off");
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_CAPTION_CLICK", param);
            if (!MeetingPresenter.getInstance().getMeetingTransService().isTargetFunctionEnable()) {
                ToastUtil.showToastLong(IcbuMeetingDetailActivity.this, R.string.asc_meeting_trans_target_not_support);
                return;
            }
            // Each dialog change goes to the translation service first, and the caption view and
            // icon are then read back from the service's stored setting rather than from the
            // passed object.
            CaptionSettingDialog captionSettingDialog = new CaptionSettingDialog(this);
            captionSettingDialog.setCancelable(true);
            captionSettingDialog.setOnCaptionSettingChangeListener(new CaptionSettingDialog.OnCaptionSettingChangeListener() {
                @Override
                public void onChange(CaptionUISetting uiSetting) {
                    transService.handleSettingChange(uiSetting);
                    mCaptionView.setVisibility(transService.mCaptionUISetting.isCaptionOn ? View.VISIBLE : View.GONE);
                    mIvCaption.setImageResource(transService.mCaptionUISetting.isCaptionOn ? R.drawable.ic_caption_enable : R.drawable.ic_meeting_caption);
                }
            });
            captionSettingDialog.show();
        });
    }

    /**
     * Configures the big surface for whichever party it currently shows. With the remote stream
     * there, it shows the live video once video has arrived in a video call; otherwise it shows
     * the target's avatar, name and label banner. With the local camera there, it shows the
     * preview when the camera is open; otherwise it shows the user's own avatar labelled as "me".
     * It returns early when no meeting parameters are set.
     */
    private void changeBigViewStatus() {
        if (mRunningMeetingParam == null) {
            return;
        }
        mTvNote.setVisibility(View.GONE);
        // The note is hidden first and is shown again below only in the waiting case.
        if (mRemoteView == mBigView) {
            // Both conditions must hold: a video call and at least one received video stream, as
            // reported by the presenter.
            if (mRunningMeetingParam.isVideo //当前是开启视频模式
                    && (MeetingPresenter.getInstance().isAlreadyGetVideoSuccessful()) //当前已经获取到视频流
            ) {
                mAvatarImageView.setVisibility(View.INVISIBLE);
                mTvTargetName.setVisibility(View.INVISIBLE);
                mLabelBannerView.setVisibility(View.INVISIBLE);
                mIvCamera.setVisibility(View.VISIBLE);
                // Passes true when the remote stream goes to the big surface;
                // enableFlowWindowRender passes false for the small one.
                IcbuMeetingManager.getIcbuMeetingManager().switchVideoStreamType(true);
                IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(mBigView, true);
            } else {
                // The waiting note appears only in a video call before any audio has arrived and
                // before any video was ever reported; once hasAlreadyShowVideo is set, it never
                // returns.
                if (!MeetingPresenter.getInstance().isAlreadyGetAudioSuccessful()
                        && mRunningMeetingParam.isVideo && !hasAlreadyShowVideo) {
                    mTvNote.setVisibility(View.VISIBLE);
                    mTvNote.update(true);
                } else {
                    mTvNote.update(false);
                    mTvNote.setVisibility(View.GONE);
                }
                mAvatarImageView.setVisibility(View.VISIBLE);
                mTvTargetName.setVisibility(View.VISIBLE);
                mLabelBannerView.setVisibility(View.VISIBLE);
                mAvatarImageView.loadAvatar(mRunningMeetingParam.avatarUrl, mRunningMeetingParam.targetName);
                mTvTargetName.setText(mRunningMeetingParam.targetName);
                MeetingBizInfo bizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();
                // Buyer label information takes precedence; seller information is shown only when
                // no buyer information is present.
                if (bizInfo != null) {
                    if (bizInfo.mBuyerMemberInfo != null) {
                        LabelUtil.showBuyerLabelInfo(bizInfo.mBuyerMemberInfo, mLabelBannerView);
                    } else if (bizInfo.mSellerMemberInfo != null) {
                        LabelUtil.showSellerLabelInfo(bizInfo.mSellerMemberInfo, mLabelBannerView);
                    }
                }
                // The remote view is still attached in the avatar case, so video can appear when
                // it arrives. The cast that follows requires the big surface in the layout to
                // implement IBackgroundMangerView.
                IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(mBigView, true);
                ((IBackgroundMangerView) mBigView).restoreBackground();
                if (!mRunningMeetingParam.isVideo) {
                    mLlCamera.setVisibility(View.GONE);
                } else {
                    mLlCamera.setVisibility(View.VISIBLE);
                }
                // Big-surface badges show the target's microphone and camera status, where "off"
                // makes a badge visible.
                if (MeetingUserStatusHolder.getInstance().getTargetStatusMonitor() != null) {
                    mIvBigMuteVoice.setVisibility(ObjectUtils.equals(MeetingUserStatusHolder.getInstance().
                            getTargetStatusMonitor().getMicrophoneStatus(), "off") ?
                            View.VISIBLE : View.GONE);
                    mIvBigMuteVideo.setVisibility(ObjectUtils.equals(MeetingUserStatusHolder.getInstance().
                            getTargetStatusMonitor().getCameraStatus(), "off") ?
                            View.VISIBLE : View.GONE);
                }
            }
        } else {
            // Local camera on the big surface: preview runs only when this is a video call and the
            // camera is open.
            if (mRunningMeetingParam.isVideo && mRunningMeetingParam.openCamera) {
                mAvatarImageView.setVisibility(View.INVISIBLE);
                mTvTargetName.setVisibility(View.INVISIBLE);
                mLabelBannerView.setVisibility(View.INVISIBLE);
                mLlCamera.setVisibility(View.VISIBLE);
                IcbuMeetingManager.getIcbuMeetingManager().startLocalPreview(mBigView);
            } else {
                // The label banner stays hidden in both local branches, since it describes the
                // target, not the user.
                mAvatarImageView.setVisibility(View.VISIBLE);
                mTvTargetName.setVisibility(View.VISIBLE);
                mLabelBannerView.setVisibility(View.INVISIBLE);
                MeetingBizInfo bizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();
                if (bizInfo != null) {
                    // The second avatar argument is the "me" string when the own avatar URL is
                    // empty, and the own name otherwise.
                    mAvatarImageView.loadAvatar(bizInfo.mSelfAvatarUrl, TextUtils.isEmpty(bizInfo.mSelfAvatarUrl) ?
                            getString(R.string.asc_meeting_me) : bizInfo.mSelfName);
                    mTvTargetName.setText(R.string.asc_meeting_me);
                }
                if (!mRunningMeetingParam.isVideo) {
                    mLlCamera.setVisibility(View.GONE);
                }
                ((IBackgroundMangerView) mBigView).restoreBackground();
            }
            // Badges are recomputed here only in the local-camera branch; in the remote branch
            // they are set directly above.
            switchMuteIcon();
        }
    }

    /**
     * Removes every registration made in onCreate. It runs from finish(), from onPause while
     * finishing and at flow end, so it can run more than once for one screen and every removal
     * must tolerate a listener that is already gone.
     */
    private void clearListeners() {
        IcbuMeetingManager.getIcbuMeetingManager().removeRemoteChangeListener(mOnRemoteChangeListener);
        IcbuMeetingManager.getIcbuMeetingManager().removeSelfChangeListener(mOnSelfChangeListener);
        // On the move to the floating window the preview surface is only closed; otherwise the
        // local preview is fully stopped.
        if (isOpeningSmallWindow) {
            IcbuMeetingManager.getIcbuMeetingManager().closeLocalPreviewOnly(mSmallView, false);
        } else {
            IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mSmallView, false);
        }
        MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        MeetingUserStatusMonitor selfStatusMonitor = MeetingUserStatusHolder.getInstance().getSelfStatusMonitor();
        if (null != selfStatusMonitor) {
            selfStatusMonitor.removeUserStatusChangeListener(mOnUserStatusChangeListener);
        }
        MeetingUserStatusMonitor targetStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
        if (null != targetStatusMonitor) {
            targetStatusMonitor.removeUserStatusChangeListener(mOnUserStatusChangeListener);
        }
        MeetingSettingsMonitor settingsMonitor = MeetingUserStatusHolder.getInstance().getSelfMeetingSettingsMonitor();
        if (settingsMonitor != null) {
            settingsMonitor.removeUnreasonableSettingsListener(mOnUnreasonableSettingsListener);
        }
        SystemStatusMonitor.removeLifeStatusListener(mOnAppLifeStatusListener);
        // mRunningMeetingParam must still be set here, since the channel is looked up by its own
        // ali id.
        MessageChannelManager.getInstance(mRunningMeetingParam.getSelfAliId()).getChannel().unsubscribe(mMessageConsumer);
        MeetingPresenter.getInstance().getMeetingTransService().removeOnCaptionRecordAddListener(mOnCaptionRecordAddListener);
        MeetingPresenter.getInstance().getMeetingTransService().removeCaptionSettingChangeListener(mOnCaptionSettingChangeListener);
    }


    /**
     * Configures the small window. When video is off for the call the window is hidden; otherwise
     * it shows either the remote stream or the local camera, depending on mRemoteView, and falls
     * back to an avatar placeholder when no video is available. It always ends by recomputing the
     * mute badges.
     */
    private void enableFlowWindowRender(boolean enableVideo) {
        if (enableVideo) {
            mFlSmallWindow.setVisibility(View.VISIBLE);
            if (mRemoteView == mSmallView) {
                // Live remote video goes into the small surface with switchVideoStreamType(false)
                // once the presenter reports received video.
                if (MeetingPresenter.getInstance().isAlreadyGetVideoSuccessful()) {
                    IcbuMeetingManager.getIcbuMeetingManager().switchVideoStreamType(false);
                    IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(mSmallView, true);
                    mSmallView.setVisibility(View.VISIBLE);
                    mLlNoVideoView.setVisibility(View.GONE);
                } else {
                    // Before video arrives, the remote view is still attached but the surface is
                    // hidden behind the target's avatar placeholder.
                    IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(mSmallView);
                    mLlNoVideoView.setVisibility(View.VISIBLE);
                    mFlSmallAvatarContainer.setVisibility(View.VISIBLE);
                    mSmallWindowAvatar.setVisibility(View.VISIBLE);
                    mSmallWindowAvatar.loadAvatar(mRunningMeetingParam.avatarUrl, mRunningMeetingParam.targetName);
                    mSmallView.setVisibility(View.GONE);
                }
                // The small window's label shows the target name when it holds the remote stream
                // and "me" when it holds the local camera.
                mTvSelfName.setText(mRunningMeetingParam.targetName);
            } else {
                // Local camera in the small window: the preview runs only while the camera is
                // open.
                if (mRunningMeetingParam.openCamera) {
                    mLlNoVideoView.setVisibility(View.GONE);
                    IcbuMeetingManager.getIcbuMeetingManager().startLocalPreview(mSmallView);
                    mSmallView.setVisibility(View.VISIBLE);
                } else {
                    // With the camera closed, the preview is stopped and the placeholder shows the
                    // user's own avatar, but only when biz info exists.
                    IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mSmallView, true);
                    mLlNoVideoView.setVisibility(View.VISIBLE);
                    MeetingBizInfo bizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();
                    if (bizInfo != null) {
                        mFlSmallAvatarContainer.setVisibility(View.VISIBLE);
                        mSmallWindowAvatar.loadAvatar(bizInfo.mSelfAvatarUrl,
                                getString(R.string.asc_meeting_me));
                    }
                    mSmallView.setVisibility(View.GONE);
                }
                mTvSelfName.setText(R.string.asc_meeting_me);
            }
        } else {
            // The small window is hidden entirely in audio-only calls.
            mFlSmallWindow.setVisibility(View.GONE);

        }
        switchMuteIcon();
    }


    /**
     * With the overlay permission, opens the floating window and finishes. Without it, asks the
     * user and requests the permission with request code 1, which onActivityResult checks.
     */
    private void openFloatWindowWithPermission() {
        if (ActivityUtil.haveOverlayWindowPermission(this)) {
            IcbuMinizeMeetingDetailWindow window = new IcbuMinizeMeetingDetailWindow(this, mRunningMeetingParam);
            window.show();
            // The flag must be set before finish(), because finish() calls clearListeners, which
            // reads it.
            isOpeningSmallWindow = true;
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.meeting_floating_window_permission_alert);
            builder.setNegativeButton(R.string.meeting_common_cancel, null);
            builder.setPositiveButton(R.string.meeting_common_confirm,
                    (dialogInterface, i) -> ActivityUtil.requestOverlayWindowPermission(this, 1)
            );
            builder.create().show();
        }
    }


    /**
     * All in-screen toasts go through the ToastTextView in the layout rather than system toasts.
     */
    private void showToast(String text) {
        mToastTextView.showToast(text);
    }


    /**
     * Recomputes the mute badges for the current layout. The small-window badges always describe
     * whoever is in the small window. The big-surface badges describe whoever is on the big
     * surface, but only when that party's video is off or absent; otherwise the remote mute
     * overlay is used. The status value "off" is the only one treated as muted.
     */
    private void switchMuteIcon() {
        LogUtil.d(TAG, "enter switchMuteIcon");
        MeetingUserStatusMonitor selfUserStatusMonitor = MeetingUserStatusHolder.getInstance().getSelfStatusMonitor();
        MeetingUserStatusMonitor targetUserStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
        // Remote stream in the small window: the small badges reflect the target, and the big
        // badges reflect the user only while the user's own camera is "off".
        if (mRemoteView == mSmallView) {
            if (targetUserStatusMonitor != null) {
                boolean isMuteVoice = "off".equals(targetUserStatusMonitor.getMicrophoneStatus());
                boolean isMuteVideo = "off".equals(targetUserStatusMonitor.getCameraStatus());
                if (isMuteVideo || isMuteVoice) {
                    mRlSmallMuteView.setVisibility(View.VISIBLE);
                } else {
                    mRlSmallMuteView.setVisibility(View.GONE);
                }
                mIvSmallMuteVoice.setVisibility(isMuteVoice ? View.VISIBLE : View.GONE);
                mIvSmallMuteVideo.setVisibility(isMuteVideo ? View.VISIBLE : View.GONE);
                if (null != selfUserStatusMonitor && ("off".equals(selfUserStatusMonitor.getCameraStatus()))) {
                    mIvBigMuteVoice.setVisibility("off".equals(selfUserStatusMonitor.
                            getMicrophoneStatus()) ? View.VISIBLE : View.GONE);
                    mIvBigMuteVideo.setVisibility(ObjectUtils.equals(selfUserStatusMonitor.getCameraStatus(),
                            "off") ? View.VISIBLE : View.GONE);
                } else {
                    mIvBigMuteVoice.setVisibility(View.GONE);
                    mIvBigMuteVideo.setVisibility(View.GONE);
                }
            }
            // The remote mute overlay belongs to the big surface's remote video, so it is hidden
            // whenever the remote stream is in the small window.
            mRlRemoteMuteView.setVisibility(View.GONE);
        } else {
            // Without an own status monitor nothing is updated in this layout.
            if (selfUserStatusMonitor == null) {
                return;
            }
            boolean isMuteVoice = "off".equals(selfUserStatusMonitor.getMicrophoneStatus());
            // The badge container also counts the camera as muted when the meeting parameters say
            // it is not open, even if the monitor's status is not "off".
            boolean isMuteVideo = "off".equals(selfUserStatusMonitor.getCameraStatus()) ||
                    !mRunningMeetingParam.openCamera;
            if (isMuteVideo || isMuteVoice) {
                mRlSmallMuteView.setVisibility(View.VISIBLE);
            } else {
                mRlSmallMuteView.setVisibility(View.GONE);
            }
            mIvSmallMuteVoice.setVisibility("off".equals(selfUserStatusMonitor.
                    getMicrophoneStatus()) ? View.VISIBLE : View.GONE);
            mIvSmallMuteVideo.setVisibility("off".equals(selfUserStatusMonitor.
                    getCameraStatus()) ? View.VISIBLE : View.GONE);
            LogUtil.d(TAG, "switchMuteIcon:selfCamera:" + selfUserStatusMonitor.getCameraStatus()
                    + " selfMicroPhone:" + selfUserStatusMonitor.getMicrophoneStatus());
            // Remote video on the big surface: if the target's camera is "off" or the call is
            // audio-only, the avatar badges are used; otherwise the overlay on top of the video is
            // used.
            if (targetUserStatusMonitor != null) {
                if (targetUserStatusMonitor.getCameraStatus().equals("off")
                        || !mRunningMeetingParam.isVideo) {
                    mRlRemoteMuteView.setVisibility(View.GONE);
                    mIvBigMuteVoice.setVisibility("off".equals(targetUserStatusMonitor.getMicrophoneStatus())
                            ? View.VISIBLE : View.GONE);
                    mIvBigMuteVideo.setVisibility("off".equals(targetUserStatusMonitor.getCameraStatus())
                            ? View.VISIBLE : View.GONE);
                } else {
                    LogUtil.d(TAG, "switchMuteIcon:targetCamera:" + targetUserStatusMonitor.getCameraStatus()
                            + " targetMicroPhone:" + targetUserStatusMonitor.getMicrophoneStatus());
                    // Example: in a video call with the target's camera "on" and microphone "off",
                    // the avatar badges are hidden, the overlay is shown and only its microphone
                    // icon is visible.
                    mIvBigMuteVoice.setVisibility(View.GONE);
                    mIvBigMuteVideo.setVisibility(View.GONE);
                    mRlRemoteMuteView.setVisibility("off".equals(targetUserStatusMonitor.getMicrophoneStatus()) ?
                            View.VISIBLE : View.GONE);
                    mIvRemoteMuteVoice.setVisibility("off".equals(targetUserStatusMonitor.getMicrophoneStatus()) ?
                            View.VISIBLE : View.GONE);
                    mIvRemoteMuteVideo.setVisibility("off".equals(targetUserStatusMonitor.getCameraStatus()) ?
                            View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * clearListeners runs here only when the screen is actually finishing, not on ordinary pauses
     * such as a dialog or the app going to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            clearListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishing always unregisters the listeners, including when finish() is called directly by
     * the hangup, minimize and flow-end paths.
     */
    @Override
    public void finish() {
        super.finish();
        clearListeners();
    }

    /**
     * Request code 1 matches the overlay permission request. The permission is checked again
     * instead of reading resultCode, and the floating window is opened only if it is now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1 && ActivityUtil.haveOverlayWindowPermission(IcbuMeetingDetailActivity.this)) {
            IcbuMinizeMeetingDetailWindow window = new IcbuMinizeMeetingDetailWindow(IcbuMeetingDetailActivity.this, mRunningMeetingParam);
            window.show();
            isOpeningSmallWindow = true;
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any network change report shows the weak-network toast, whatever the enable and outOfService
     * values are.
     */
    private OnSelfChangeListener mOnSelfChangeListener = new OnSelfChangeListener() {
        @Override
        public void onNetworkChanged(boolean enable, boolean outOfService) {
            OnSelfChangeListener.super.onNetworkChanged(enable, outOfService);
            showToast(getString(R.string.aliyw_videochat_weak_network));
        }
    };


    /**
     * Receives the remote side's track changes and translation data and turns them into surface
     * refreshes, a screen-share tip or captions.
     */
    private final OnRemoteChangeListener mOnRemoteChangeListener = new OnRemoteChangeListener() {
        @Override
        public void onRemoteTrackAvailableNotify(String s, IcbuRtcEngine.IcbuRtcAudioTrack icbuRtcAudioTrack, IcbuRtcEngine.IcbuRtcVideoTrack icbuRtcVideoTrack) {
            // Attaches the status listener to the target monitor again; this covers the case where
            // that monitor did not exist yet when onCreate ran.
            MeetingUserStatusMonitor targetUserStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
            if (targetUserStatusMonitor != null) {
                targetUserStatusMonitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
            }
            // A camera track refreshes whichever surface holds the remote stream. The small window
            // is enabled only when the track's value equals 1.
            if (icbuRtcVideoTrack == IcbuRtcEngine.IcbuRtcVideoTrack.AliRtcVideoTrackCamera) {
                if (mSmallView == mRemoteView) {
                    enableFlowWindowRender(icbuRtcVideoTrack.getValue() == 1);
                } else {
                    changeBigViewStatus();
                }
                hasAlreadyShowVideo = true;
            } else if (icbuRtcVideoTrack == IcbuRtcEngine.IcbuRtcVideoTrack.AliRtcVideoTrackScreen ||
                    icbuRtcVideoTrack == IcbuRtcEngine.IcbuRtcVideoTrack.AliRtcVideoTrackBoth) {
                // Screen or combined tracks show a tip dialog naming the target instead of
                // changing the surfaces.
                ScreenShareTipDialog fragment = new ScreenShareTipDialog(mRunningMeetingParam.targetName);
                fragment.show(getSupportFragmentManager(), "screen share");
            } else {
                LogUtil.logUt(TAG, "onRemoteTrack:" + icbuRtcVideoTrack.name() + "  :"
                        + icbuRtcVideoTrack.getValue(), null);
            }
        }

        // Stores the new video state in the presenter before refreshing, because
        // changeBigViewStatus and enableFlowWindowRender read it back through
        // isAlreadyGetVideoSuccessful.
        @Override
        public void onRemoteVideoChange(boolean isOn) {
            hasAlreadyShowVideo = true;
            MeetingPresenter.getInstance().setAlreadyGetVideoSuccessful(isOn);
            // View updates are posted to the UI thread.
            runOnUiThread(() -> {
                if (mRemoteView == mSmallView) {
                    enableFlowWindowRender(true);
                } else {
                    changeBigViewStatus();
                }
            });
        }

        // Parses the raw payload as JSON. A payload that converts to signal data with a non-empty
        // meeting code is treated as a signal and ignored here; anything else is converted to a
        // caption record.
        @Override
        public void onTranslate(String peerId, String dataReceived) {
            OnRemoteChangeListener.super.onTranslate(peerId, dataReceived);
            JSONObject object = null;
            try {
                object = new JSONObject(dataReceived);
                MeetingTransService transService = MeetingPresenter.getInstance().getMeetingTransService();
                MeetingSignalData signalData = transService.convertToTransSignal(object);
                LogUtil.logUt(TAG, "onTranslate all datareceived = " + dataReceived + "  signalData = " + signalData);
                if (signalData != null && !TextUtils.isEmpty(signalData.meetingCode)) {
                    LogUtil.logUt(TAG, "onTranslate signalData datareceived = " + dataReceived + "  signalData = " + signalData);
                    return;
                }
                LogUtil.logUt(TAG, "onTranslate CaptionRecord datareceived = " + dataReceived + "  signalData = " + signalData);
                CaptionRecord record = transService.convertToRecord(object, false, MeetingPresenter.getInstance().getCurRunningMeetingInfo());
                // Payloads that give no caption record are dropped silently.
                if (record == null) {
                    return;
                }
                // Only finished records are stored and tracked; partial records are still shown
                // live in the caption view when it is visible.
                if (record.isFinished) {
                    transService.addCaptionRecord(record);
                    TrackUtil.trackCaption(record, false);
                }
                if (mCaptionView.getVisibility() == View.VISIBLE) {
                    mCaptionView.updateText(record);
                }
                // A non-zero mSendCmdTime marks a pending caption-setting command. The first
                // caption after it reports the latency and resets the field to 0, so the latency
                // is reported once per command; a command at 10,000 ms and a caption at 10,750 ms
                // give 750.
                long start = MeetingPresenter.getInstance().getMeetingTransService().mSendCmdTime;
                if (start != 0) {
                    TrackMap trackMap = TrackUtil.getCommonTrackMap(mRunningMeetingParam);
                    trackMap.addMap("time", SystemClock.elapsedRealtime() - start);
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Caption_Setting_Result", trackMap);
                    MeetingPresenter.getInstance().getMeetingTransService().mSendCmdTime = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds a remote caption record from a translation result in the other format, with the
        // same store-when-finished and show-when-visible rules as the JSON path.
        @Override
        public void onTranslate(String peerId, RobotTranslateHelper.TranslateResultFormat format) {
            OnRemoteChangeListener.super.onTranslate(peerId, format);
            MeetingTransService transService = MeetingPresenter.getInstance().getMeetingTransService();
            CaptionRecord record = new CaptionRecord();
            record.isSelfRecord = false;
            record.srcContent = format.originText;
            record.dstContent = format.transText;
            record.isFinished = format.isFinish;
            // The target's nickname and avatar are added only when the lookup returns a pair;
            // otherwise the record has none.
            Pair<String, String> pair = MeetingUtil.getTargetNameAndAvatar(mRunningMeetingParam.getSelfAliId(),
                    mRunningMeetingParam.getTargetAliId());
            if (pair != null) {
                record.nick = pair.first;
                record.avatarUrl = pair.second;
            }
            if (record.isFinished) {
                transService.addCaptionRecord(record);
                TrackUtil.trackCaption(record, false);
                // Finished records from this path are also written to a log file keyed by the
                // meeting code.
                LogUtil.writeRecordToFileForTranslate(record, mRunningMeetingParam.meetingCode);
            }
            if (mCaptionView.getVisibility() == View.VISIBLE) {
                mCaptionView.updateText(record);
            }
        }
    };

    /**
     * Reacts to presenter state changes: failure states open a result screen, entering the meeting
     * attaches the target status listener, and any state that reports the end of the flow closes
     * this screen.
     */
    private final MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState formerState, AbstractMeetingState newState) {
            Intent intent;
            if (newState instanceof TargetFailedState) {
                intent = new Intent(IcbuMeetingDetailActivity.this, TargetConnectFailedActivity.class);
                startActivity(intent);
            } else if (newState instanceof NetErrorState) {
                CallResultActivity.StartParam param = new CallResultActivity.StartParam();
                param.avatarUrl = mRunningMeetingParam.avatarUrl;
                param.targetName = mRunningMeetingParam.targetName;
                param.currentUserId = mRunningMeetingParam.getTargetAliId();
                param.failedReason = 3;
                CallResultActivity.start(IcbuMeetingDetailActivity.this, param);
            } else if (newState instanceof InMeetingState) {
                MeetingUserStatusMonitor targetUserStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
                if (targetUserStatusMonitor != null) {
                    targetUserStatusMonitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
                }
            } else if (newState instanceof HangupState) {
                LogUtil.logUt(TAG, "remote user hangup");
            }
            // The end-of-flow check runs after the branches above, so a failure screen is started
            // before this one finishes.
            if (newState.isFlowEnd()) {
                clearListeners();
                // Uses the application context, since this activity is about to finish.
                ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), R.string.asc_meeting_is_already_end);
                finish();
            }
        }
    };

    /**
     * Going to the background moves the call into the floating window only when the overlay
     * permission is already granted; without it the screen stays as it is. Returning to the
     * foreground does nothing.
     */
    private SystemStatusMonitor.OnAppLifeStatusListener mOnAppLifeStatusListener = new SystemStatusMonitor.OnAppLifeStatusListener() {
        @Override
        public void onSwitchToBackground() {
            if (ActivityUtil.haveOverlayWindowPermission(IcbuMeetingDetailActivity.this)) {
                IcbuMinizeMeetingDetailWindow window = new IcbuMinizeMeetingDetailWindow(IcbuMeetingDetailActivity.this, mRunningMeetingParam);
                window.show();
                isOpeningSmallWindow = true;
                finish();
            }
        }

        @Override
        public void onSwitchToForeground() {

        }
    };

    /**
     * Both status changes refresh the badges, but a toast appears only for the target's changes;
     * the user's own toggles already show a toast in their click handlers.
     */
    private MeetingUserStatusMonitor.OnUserStatusChangeListener mOnUserStatusChangeListener = new MeetingUserStatusMonitor.OnUserStatusChangeListener() {
        @Override
        public void onCameraStatusChange(String reason, String cameraStatus, String userId) {
            switchMuteIcon();
            if (userId.equals(IcbuMeetingManager.getIcbuMeetingManager().getTargetUid())) {
                showToast(cameraStatus.equals("off") ? getString(R.string.asc_meeting_turned_off_camera)
                        : getString(R.string.asc_meeting_turned_on_camera));
            }
        }

        @Override
        public void onMicrophoneStatusChange(String reason, String microphoneStatus, String userId) {
            switchMuteIcon();
            if (userId.equals(IcbuMeetingManager.getIcbuMeetingManager().getTargetUid())) {
                showToast(microphoneStatus.equals("off") ? getString(R.string.asc_meeting_turned_off_microphone)
                        : getString(R.string.asc_meeting_turned_on_microphone));
            }
        }
    };

    /**
     * Reports unusual audio conditions. Speaking while muted and a low capture volume show a toast
     * and are tracked; a low playback volume is only tracked.
     */
    private MeetingSettingsMonitor.OnUnreasonableSettingsListener mOnUnreasonableSettingsListener =
            new MeetingSettingsMonitor.OnUnreasonableSettingsListener() {
                // Counts muted-speech alerts over the life of this listener, which is one per
                // screen instance; the third alert sends times = 3.
                int cnt = 0;

                @Override
                public void onMicrophoneCloseWhenSpeak() {
                    // The toast is posted through the view, and the count increases even when the
                    // tracking below is skipped because there are no meeting parameters.
                    mToastTextView.post(() -> showToast(getString(R.string.asc_meeting_mute_when_speak_note)));
                    cnt++;
                    if (mRunningMeetingParam == null) {
                        return;
                    }
                    TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                    trackMap.addMap("times", cnt);
                    TrackUtil.sendCustomEvent("2022MC_Call_Gather_Mute_Alert", trackMap);
                }

                @Override
                public void onCollectVolumeLow(int lastVolume, float avgVolume) {
                    if (mRunningMeetingParam == null) {
                        return;
                    }
                    TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                    trackMap.addMap("avg_colume", String.valueOf(avgVolume))
                            .addMap("last_volume", lastVolume);
                    TrackUtil.sendCustomEvent("2022MC_Call_Gather_Volume_Low", trackMap);
                    // The low-volume toast is posted after the tracking event has been sent.
                    mToastTextView.post(() -> showToast(getString(R.string.asc_meeting_low_vol)));
                }

                // Low playback volume sends only the tracking event, with the same keys as the
                // capture case.
                @Override
                public void onPlayVolumeLow(int lastVolume, float avgVolume) {
                    if (mRunningMeetingParam == null) {
                        return;
                    }
                    TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(mRunningMeetingParam));
                    trackMap.addMap("avg_colume", String.valueOf(avgVolume))
                            .addMap("last_volume", lastVolume);
                    TrackUtil.sendCustomEvent("2022MC_Call_Play_Volume_Alert", trackMap);
                }
            };

    /**
     * Only interrupt events from the message channel are acted on, with a toast; all other events
     * are ignored here.
     */
    private MessageConsumer mMessageConsumer = new MessageConsumer() {
        @Override
        public void onMessageArrive(MeetingSignalData signalData, String targetId) {
            if (AliYunMeetingEventEnum.INTERRUPT.isSameEvent(signalData.meetingEvent)) {
                ToastUtil.showToastMessage(IcbuMeetingDetailActivity.this,
                        R.string.asc_meeting_oneside_interrupted);
            }
        }
    };

    /**
     * Only the user's own records are shown from here; remote records are already shown directly
     * in onTranslate.
     */
    private MeetingTransService.OnCaptionRecordAddListener mOnCaptionRecordAddListener = new MeetingTransService.OnCaptionRecordAddListener() {
        @Override
        public void onRecordAdd(CaptionRecord record) {
            if (record.isSelfRecord && mCaptionView != null) {
                mCaptionView.post(() -> mCaptionView.updateText(record));
            }
        }
    };

    private LinearLayout mLlCaption;
    private ImageView mIvCaption;
    /**
     * Turning captions off hides the caption view; turning them on only swaps the icon, and the
     * view is shown again by the dialog callback in initView.
     */
    private MeetingTransService.OnCaptionSettingChangeListener mOnCaptionSettingChangeListener = new MeetingTransService.OnCaptionSettingChangeListener() {
        @Override
        public void onChange(CaptionUISetting uiSetting) {
            if (!uiSetting.isCaptionOn) {
                mCaptionView.setVisibility(View.GONE);
            }
            mIvCaption.setImageResource(uiSetting.isCaptionOn ? R.drawable.ic_caption_enable : R.drawable.ic_meeting_caption);
        }
    };

    /**
     * Reads the cached "hasClickPoorFeedback" flag, which is false when nothing has been stored.
     */
    private boolean hasClickPoorFeedback() {
        return AppCacheSharedPreferences.getCacheBoolean(this, "hasClickPoorFeedback", false);
    }
}
