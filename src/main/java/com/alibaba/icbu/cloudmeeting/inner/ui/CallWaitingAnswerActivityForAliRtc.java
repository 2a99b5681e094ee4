/*
 * Shows the incoming-call screen for the callee of a voice or video meeting, with ringing, accept,
 * decline, answer-as-voice and, once accepted, a connecting view with a hang-up button. Callers
 * launch it through start or getIntent with a serialized JoinMeetingParam. onCreate validates
 * those parameters, fills in the caller's name and avatar, and fetches decline statistics on the
 * seller side. It then runs the legal-confirmation check, and only after that the permission
 * request, local camera preview and pre-join. From then on, a listener registered on the
 * MeetingPresenter singleton reacts to each flow state: it opens the meeting UI, opens the result
 * page, or closes this page. Static fields record whether the page is showing and the last
 * parameters it was started with, so restoreLastMeeting can reopen it.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.Manifest;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.SignalProcessor;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.EndState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinFailedState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.NetErrorState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.SelfNotSupportRtcState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.WaitingRemoteStreamState;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerReceiveInfo;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.SelfLoadFreeBlockCardView;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import com.alibaba.icbu.privetec.inner.ui.LowAnsweringRateDialog;
import com.alibaba.icbu.privetec.inner.ui.CallResultActivity;
import com.alibaba.icbu.privetec.inner.ui.MeetingDebugDialog;

/**
 * Registered under the "callWaitingAnswer" route, so the page can be opened through Router by
 * scheme as well as through start.
 */
@RouteScheme(scheme_host = "callWaitingAnswer")
public class CallWaitingAnswerActivityForAliRtc extends ParentBaseActivity {

    /**
     * Log tag used for every LogUtil call in this activity.
     */
    private static final String TAG = "ICBU-Meeting_CallWaitingAnswerActiviy";

    /**
     * Bundle key under which getIntent stores the serialized JoinMeetingParam, read back in
     * onCreate and initParam.
     */
    public static final String EXTRA = "extra";

    //最大等待时间3分钟
    public static final int TIME_OUT_TIME_MILLS = 180 * 1000;

    /**
     * Set to true by the accept, answer-as-voice and hang-up clicks.
     */
    private boolean mQueryEnd;
    /**
     * Read from the "isSwitchToConnecting" extra in initParam; when true, onCreate skips ringing
     * and goes straight to the connecting view.
     */
    private boolean isSwitchToConnecting;

    private DynamicDotTextView mStatusDotTextView;
    ToastTextView mToastTextView;
    private ImageButton mAcceptImageButton;
    private ImageButton mDeclineImageButton;
    private ImageButton mHangupImageButton;
    private TextView mTvDecline;
    private TextView mTvAccept;
    private TextView mTvHangup;

    SurfaceView mCameraPreviewView;
    AvatarImageView mAvatarImageView;
    TextView mTargetNameTextView;
    /**
     * Main-thread handler that carries the timeout finish, the delayed finish and posted toasts;
     * onDestroy clears everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reacts to each MeetingPresenter state change. The instanceof branches handle state-specific
     * work, and afterwards every state except JoinFailedState (which returns early) also reaches
     * the isFlowEnd check at the bottom.
     */
    private MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState oldState, AbstractMeetingState newState) {
            // Network error while joining: build the result-page parameters from the join params,
            // record a failed accept, and close the preview right away. The result page opens one
            // second later.
            if (newState instanceof NetErrorState) {//加入会议网络异常
                //切换网络异常会议结束页面
                CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
                startParam.avatarUrl = mJoinParams.avatarUrl;
                startParam.targetName = mJoinParams.targetName;
                startParam.currentUserId = mJoinParams.getTargetAliId();
                startParam.failedReason = 3;
                HashMap<String, String> track = getTrackBaseData();
                track.put("error", "Connect error");
                TrackUtil.apiTrack("2020MC_Accept_Result_Fail", "joinMeeting", false, track);
                // The one-second delay is posted on the button's view rather than mHandler, so
                // onDestroy's removeCallbacksAndMessages does not cancel it.
                mAcceptImageButton.postDelayed(() -> {
                    RingPlayer.getInstance().stopRing();
                    CallResultActivity.start(CallWaitingAnswerActivityForAliRtc.this, startParam);
                    finish();
                }, 1000);

                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
            } else if (newState instanceof WaitingRemoteStreamState) {//加入会议成功
                RingPlayer.getInstance().stopRing();
            } else if (newState instanceof JoinMeetingState) {//进入加入会议的状态
                RingPlayer.getInstance().stopRing();
                LogUtil.logUt(TAG, "start switch loading");
                // Reaching the join state by any route, including a remote trigger, switches the
                // UI to connecting; switchConnectingStatus is a no-op if the hang-up button is
                // already shown.
                switchConnectingStatus();//切换连接中的状态

                TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                trackMap.addMap("meeting_step", "launchMeeting");
                TrackUtil.sendCustomEvent(TrackUtil.getMeetingEnterEvent(), trackMap);
            } else if (newState instanceof JoinFailedState) {//加入会议失败
                // Join failure shows a toast and closes the page three seconds later; the early
                // return keeps the isFlowEnd block below from finishing it at once.
                showToast(getString(R.string.asc_meeting_fail_to_connect_other));
                delayFinish(3000);
                return;
            } else if (newState instanceof InMeetingState) {//进入会议中状态
                //进入会议界面
                IcbuMeetingManager.getIcbuMeetingManager().launchUI(CallWaitingAnswerActivityForAliRtc.this, MeetingPresenter
                        .getInstance().getCurRunningMeetingInfo());
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
                LogUtil.logUt(TAG, "start launch meeting");
                finish();
            } else if (newState instanceof SelfNotSupportRtcState) {//设备不支持
                CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
                startParam.avatarUrl = mJoinParams.avatarUrl;
                startParam.targetName = mJoinParams.targetName;
                startParam.currentUserId = mJoinParams.getTargetAliId();
                startParam.failedReason = 3;

                mAcceptImageButton.postDelayed(() -> {
                    CallResultActivity.start(CallWaitingAnswerActivityForAliRtc
                            .this, startParam);
                    finish();
                }, 1000);
            } else if (newState instanceof EndState) {//会议结束
                RingPlayer.getInstance().stopRing();
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
                finish();
            }

            //状态结束，整个状态机流程结束退出当前页面
            if (newState.isFlowEnd()) {
                RingPlayer.getInstance().stopRing();
                if (mHangupImageButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
                finish();
            }
        }
    };
    private FrameLayout mTipLayout;
    private JoinMeetingParam mJoinParams;
    CustomerLabelBannerView mCustomerLabelBannerView;
    /**
     * Parameters of the most recent start call, kept across instances so restoreLastMeeting can
     * reopen the page; null until start is first called.
     */
    private static JoinMeetingParam lastJoinMeetingParam;
    /**
     * True when the meeting type matches the video type; it decides the accept track event, the
     * connecting text and whether the camera preview starts.
     */
    private boolean mIsVideoCall;
    private ImageButton mIbTurnVoice;
    TextView mTvTurnVoice;
    SelfLoadFreeBlockCardView mFromFreeBlockCardView;

    /**
     * Worker used by getDeclineRate to query the caller's decline statistics; re-created there if
     * it is null.
     */
    private MeetingApi mMeetingApi = new MeetingApi_ApiWorker();
    /**
     * Decline statistics from getDeclineRate; stays null on the buyer side, for an empty target
     * id, or when the request fails.
     */
    private SellerReceiveInfo mSellerReceiveInfo;

    /**
     * True from the moment start launches the page until onDestroy; exposed through
     * isIsShowWaitingAnswerPage.
     */
    private static boolean isShowWaitingAnswerPage = false;
    private LowAnsweringRateDialog mLowAnsweringRateDialog;
    /**
     * Decides whether to show the low-answering-rate dialog and shows it. Seller side only, and
     * only once statistics have loaded. Mode 0 is used when the recent answered count is the
     * string "0"; otherwise mode 1 is used when the decline rate parses to at least 0.8, so "0.85"
     * shows the dialog and "0.5" does not. Returns true when a dialog was shown.
     */
    private boolean checkNeedShowTip() {
        if (ImUtils.buyerApp()) {
            // 买家端不弹接听率相关弹窗
            return false;
        }
        if (mSellerReceiveInfo != null) {
            //近期接听数为0，则需弹框
            if ("0".equals(mSellerReceiveInfo.receiveCallInRecentDays)) {
                initDialog();
                mLowAnsweringRateDialog.show(0, getSupportFragmentManager(), "decline_tip");
                TrackUtil.track("2020MC_MeetingCall_RejectPopUpToCheck_Show",getTrackBaseData());
                return true;
            }
            //近期拒接率>=80%，需弹框
            try {
                if(mSellerReceiveInfo.declineRateInRecentDays != null
                        && Double.parseDouble(mSellerReceiveInfo.declineRateInRecentDays) >= 0.8){
                    initDialog();
                    mLowAnsweringRateDialog.show(1, getSupportFragmentManager(), "decline_tip");
                    TrackUtil.track("2020MC_MeetingCall_RejectPopUpToCheck_Show",getTrackBaseData());
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Creates the dialog only once and reuses it. Its answer and decline handlers drive
     * MeetingPresenter directly instead of going through the page's buttons.
     */
    private void initDialog() {
        if(mLowAnsweringRateDialog == null){
            mLowAnsweringRateDialog = new LowAnsweringRateDialog(mSellerReceiveInfo);
            mLowAnsweringRateDialog.setOnClickListener(new LowAnsweringRateDialog.OnClickListener() {
                @Override
                public void onAnswerClick(int mode) {
                    MeetingPresenter.getInstance().answerCall();
                    TrackUtil.track("2020MC_MeetingCall_ConfirmToAccept",getTrackBaseData());
                    LogUtil.d(TAG, "自己接听，关闭等待接听页");
                }

                @Override
                public void onDeclineClick(int mode) {
                    // Declining from the dialog sets presenter state 4 and closes the meeting
                    // entrance for the current running meeting before tracking.
                    MeetingPresenter.getInstance().enterState(4);
                    MeetingPresenter.getInstance().closeMeetingEntrance(MeetingPresenter.getInstance().getCurRunningMeetingInfo());
                    TrackUtil.track("2020MC_MeetingCall_ConfirmToReject",getTrackBaseData());
                    // Without statistics the follow-up page cannot be built, so only the state
                    // change and tracking happen.
                    if(mSellerReceiveInfo == null){
                        return;
                    }
                    // Route that carries the target id, recent-day window, answered count and
                    // decline rate as query parameters, opened through Router after the decline.
                    String tip = "enalibaba://closed_av" +
                            "?aliId=" + mJoinParams.targetAliId +
                            "&days=" + mSellerReceiveInfo.recentDays +
                            "&numbers=" + mSellerReceiveInfo.receiveCallInRecentDays +
                            "&rejectRate=" + mSellerReceiveInfo.declineRateInRecentDays +
                            "&closedType=0";
                    Router.getInstance().getRouteApi().jumpPage(CallWaitingAnswerActivityForAliRtc.this, tip);
                }
            });
        }
    }

    /**
     * Convenience overload that opens the page in ringing mode rather than connecting mode.
     */
    public static void start(Context context, JoinMeetingParam joinMeetingParams) {
        start(context, joinMeetingParams, false);
    }

    /**
     * Launches the page, then marks it as showing and remembers the parameters for
     * restoreLastMeeting. The flag is set as soon as startActivity returns, before onCreate runs.
     */
    public static void start(Context context, JoinMeetingParam joinMeetingParams, boolean isSwitchToConnecting) {
        context.startActivity(getIntent(context, joinMeetingParams, isSwitchToConnecting));
        isShowWaitingAnswerPage = true;
        CallWaitingAnswerActivityForAliRtc.lastJoinMeetingParam = joinMeetingParams;
    }

    /**
     * Builds the launch intent with the parameters and the connecting flag in one bundle.
     */
    public static Intent getIntent(Context context, JoinMeetingParam joinMeetingParams, boolean isSwitchToConnecting) {
        Intent intent = new Intent(context, CallWaitingAnswerActivityForAliRtc.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, joinMeetingParams);
        bundle.putBoolean("isSwitchToConnecting", isSwitchToConnecting);
        intent.putExtras(bundle);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK;
        // activity contexts keep the caller's task.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Reopens the page in ringing mode with the parameters of the last start call; does nothing if
     * start has never been called in this process.
     */
    public static void restoreLastMeeting(Context context) {
        if (lastJoinMeetingParam == null) {
            return;
        }
        start(context, lastJoinMeetingParam, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers a callback that does nothing, so the back button cannot leave the
        // incoming-call screen; the user must accept, decline or hang up.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            //禁止返回
            @Override
            public void handleOnBackPressed() {
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The parameters must be in place before MeetingPresenter.onCreate, which receives them; a
        // missing extra closes the page before any meeting setup.
        mJoinParams = (JoinMeetingParam) bundle.getSerializable(EXTRA);
        if (mJoinParams == null) {
            finish();
            return;
        }
        MeetingPresenter.getInstance().onCreate(this, mJoinParams);
        // The RTC engine is checked and created before the layout is inflated, so a later local
        // preview has an engine to use.
        IcbuMeetingManager.getIcbuMeetingManager().checkAndCreateRtcEngine();
        setContentView(R.layout.activity_call_waiting_answer_for_agora);
        ActivityUtil.setFullscreen(this, true, false);
        // initView must run before initParam, because initParam writes the name, avatar, label and
        // card into the views found there.
        initView();
        if (!initParam()) {
            finish();
            return;
        }
        // Starts the asynchronous decline-rate query early so the statistics can arrive while the
        // call is ringing.
        getDeclineRate();

        //会议结束或超时不再加载
        if (SignalProcessor.getInstance().isMeetingEnd(mJoinParams.meetingCode)
                || System.currentTimeMillis() - MeetingPresenter.getInstance().mStartAnswerTime > TIME_OUT_TIME_MILLS) {
            finish();
            return;
        }

        // The speaker is enabled and the flow listener registered before either branch, so state
        // changes from the connecting path are already observed.
        IcbuMeetingManager.getIcbuMeetingManager().enableSpeaker(true);
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        // Connecting mode skips ringing, the timeout and the legal check; it shows the hang-up
        // view and moves the presenter to state 20.
        if (isSwitchToConnecting) {
            switchConnectingStatus();
            MeetingPresenter.getInstance().enterState(20);
        } else {
            // The invitation text and answer-as-voice controls depend on the isVideo flag of the
            // join params, while mIsVideoCall comes from the meeting type.
            if (mJoinParams.isVideo) {
                mStatusDotTextView.init(getString(R.string.asc_meeting_invite_you_video));
                mIbTurnVoice.setVisibility(View.VISIBLE);
                mTvTurnVoice.setVisibility(View.VISIBLE);
                mAcceptImageButton.setImageResource(R.drawable.ic_meeting_video_answer);
                mTvAccept.setText(R.string.asc_meeting_video_answer);
            } else {
                mStatusDotTextView.init(getString(R.string.asc_meeting_invite_you_audio));
                mIbTurnVoice.setVisibility(View.GONE);
                mTvTurnVoice.setVisibility(View.GONE);
            }
            // The meeting may have ended while the views were being set up, so it is checked again
            // before ringing starts.
            if (SignalProcessor.getInstance().isMeetingEnd(mJoinParams.meetingCode)) {
                finish();
                return;
            }
            initHandler();
            doLegalCheck();
        }
    }

    /**
     * Schedules the auto-close timeout and starts the ring. The wait start time uses
     * elapsedRealtime and is stamped only the first time (while it is 0), so a reopened page keeps
     * the original deadline. Example: after 60000 ms of waiting, the page finishes in 180000 -
     * 60000 = 120000 ms.
     */
    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper());
        StartMeetingParam startMeetingParam = mJoinParams;
        if (startMeetingParam.startWaitTimeMills == 0) {
            startMeetingParam.startWaitTimeMills = SystemClock.elapsedRealtime();
        }
        long deltaTime = SystemClock.elapsedRealtime() - startMeetingParam.startWaitTimeMills;
        mHandler.postDelayed(this::finish, TIME_OUT_TIME_MILLS - deltaTime);
        RingPlayer.getInstance().playRingAudio(this);
    }

    /**
     * Requests camera and microphone, plus BLUETOOTH_CONNECT on API 31 and above, where that
     * permission must be granted at runtime. A successful grant leads to the preview and pre-join.
     */
    private void fire() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onFailed(String[] no) {
                boolean hasBluetoothConnectPermissionDenied = false;
                for (int i = 0; i < no.length; i++) {

                    int permission = ContextCompat.checkSelfPermission(CallWaitingAnswerActivityForAliRtc.this, no[i]);
                    if (permission == PackageManager.PERMISSION_DENIED && Manifest.permission.BLUETOOTH_CONNECT.equals(no[i])) {
                        //BLUETOOTH_CONNECT 设置为无效也可以继续
                        hasBluetoothConnectPermissionDenied = true;
                    }

                    if (permission == PackageManager.PERMISSION_DENIED && !no[i].equals(Manifest.permission.BLUETOOTH_CONNECT)) {
                        AlertDialog.Builder permissionNeededDialog = new AlertDialog.Builder(CallWaitingAnswerActivityForAliRtc.this);
                        // Any denied permission other than the camera gets the microphone message.
                        int message = Manifest.permission.CAMERA.equals(no[i]) ?
                                R.string.asc_meeting_camera_permission : R.string.asc_meeting_microphone_permission;
                        Dialog dialog = permissionNeededDialog.setMessage(message).setCancelable(false)
                                .setPositiveButton(R.string.asc_meeting_permission_app_setting, (dialog1, which) -> {
                                    Intent settingIntent = new Intent();
                                    settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + CallWaitingAnswerActivityForAliRtc.this.getPackageName());
                                    settingIntent.setData(uri);
                                    startActivity(settingIntent);
                                    MeetingPresenter.getInstance().rejectCall();
                                }).setNegativeButton(R.string.asc_meeting_permission_setting_later, (dialog1, which) -> {
                                    MeetingPresenter.getInstance().rejectCall();
                                    HashMap<String, String> track = getTrackBaseData();
                                    track.put("error", "permission_denied");
                                    TrackUtil.apiTrack("2020MC_Result_Permission_Fail","",false, track);
                                }).create();
                        // If the dialog cannot be shown, the call is rejected right away so it
                        // does not stay ringing with no way forward.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            MeetingPresenter.getInstance().rejectCall();
                            HashMap<String, String> track = getTrackBaseData();
                            track.put("error", "permission_denied_error");
                            TrackUtil.apiTrack("2020MC_Result_Permission_Fail_Dialog_Error","",false,track);
                        }
                        return;
                    }
                }
                // A Bluetooth-only denial counts as success. For example, a denied list of
                // [BLUETOOTH_CONNECT] continues to onSucceed, while [CAMERA, BLUETOOTH_CONNECT]
                // shows the camera dialog instead.
                if (hasBluetoothConnectPermissionDenied && no.length == 1) {
                    onSucceed(null);
                }
            }

            @Override
            public void onSucceed(String[] yes) {
                doCameraPreviewIfNeed();
                MeetingPresenter.getInstance().receiverPreJoin();
            }

            @Override
            public void onNotAskAgain(String[] na) {
            }
        }, permissions);
    }

    /**
     * Disables accept, decline and answer-as-voice together, so a second tap cannot send another
     * answer or reject; hang-up stays usable.
     */
    private void disableAnswerButton() {
        mAcceptImageButton.setEnabled(false);
        mDeclineImageButton.setEnabled(false);
        mIbTurnVoice.setEnabled(false);
    }

    /**
     * Starts the local camera preview only for video calls on devices that report camera hardware;
     * otherwise it does nothing.
     */
    private void doCameraPreviewIfNeed() {
        if (!mIsVideoCall) {
            return;
        }
        if (!CameraUtil.checkCameraHardware(this)) {
            return;
        }
        IcbuMeetingManager.getIcbuMeetingManager().startLocalPreview(mCameraPreviewView);
    }

    private void initView() {
        mStatusDotTextView = (DynamicDotTextView) findViewById(R.id.tv_call_answer_state);
        mToastTextView = (ToastTextView) findViewById(R.id.ttv_call_answer_toast);
        mAcceptImageButton = (ImageButton) findViewById(R.id.ib_call_answer_accept);
        mDeclineImageButton = (ImageButton) findViewById(R.id.ib_call_answer_decline);
        mHangupImageButton = (ImageButton) findViewById(R.id.ib_call_answer_hangup);
        mTvDecline = (TextView) findViewById(R.id.tv_call_answer_decline);
        mTvAccept = (TextView) findViewById(R.id.tv_call_answer_accept);
        mTvHangup = (TextView) findViewById(R.id.tv_call_answer_hangup);
        mCameraPreviewView = (SurfaceView) findViewById(R.id.sv_call_answer_camera_preview);
        mAvatarImageView = (AvatarImageView) findViewById(R.id.civ_call_answer_target_avatar);
        mTargetNameTextView = (TextView) findViewById(R.id.tv_call_answer_target_name);
        mTipLayout = findViewById(R.id.fl_tip_layout);
        mCustomerLabelBannerView = findViewById(R.id.civ_call_answer_customer_info);
        mIbTurnVoice = findViewById(R.id.ib_turn_voice);
        mTvTurnVoice = findViewById(R.id.tv_turn_voice);
        mFromFreeBlockCardView = findViewById(R.id.slfbcv_call_answer_from_info_card);
        // Tapping the avatar opens the meeting debug dialog, but only in debug or HTTPS-hook
        // runtimes.
        mAvatarImageView.setOnClickListener(view -> {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                new MeetingDebugDialog().show(getSupportFragmentManager(), "debug");
            }
        });
        // Card click handler installed here; tryShowSourceCard replaces it with a listener that
        // does nothing.
        mFromFreeBlockCardView.setOnCardClickListener(new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData fbEventData, FreeBlockCardView freeBlockCardView) {
                openFloatWindow();
                // Only the first event datum is used, and only when it is a JSON object whose
                // actionParams holds a "url"; in that case the url is opened through Router.
                Object[] datas = fbEventData.data;
                if (datas == null || datas.length <= 0) {
                    return;
                }
                Object data = datas[0];
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = ((JSONObject) data).getJSONObject("actionParams");
                    if (jsonObject != null && jsonObject.containsKey("url")) {
                        Router.getInstance().getRouteApi().jumpPage(CallWaitingAnswerActivityForAliRtc.this, jsonObject.getString("url"));
                    }
                }
            }
        });

        updateButtonBackground();
        // Answer as voice: stop the preview, clear the video and camera flags on the join and
        // running params, then answer, so the presenter joins with the camera off.
        mIbTurnVoice.setOnClickListener((view) -> {
            mQueryEnd = true;
            IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, true);
            switchToVoiceStatus();
            mJoinParams.openCamera = false;
            MeetingPresenter.getInstance().answerCall();
            RunningMeetingParam meetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            TrackUtil.sendCustomEvent("2022MC_TURN_VOICE_CLICK", new TrackMap(TrackUtil.getCommonTrackParams(meetingParam)));
        });
        // Hang-up moves the presenter to state 11 with reason "self_hangup" and closes the page;
        // finish does not stop the method, so the click is still tracked afterwards.
        mHangupImageButton.setOnClickListener(view -> {
            mQueryEnd = true;
            MeetingPresenter.getInstance().enterState(11,"self_hangup");
            IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
            finish();
            RunningMeetingParam meetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            TrackUtil.sendCustomEvent("2022MC_HANG_UP_CLICK", new TrackMap(TrackUtil.getCommonTrackParams(meetingParam)));
        });
        mDeclineImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline only rejects through the presenter and locks the buttons; the page is
                // closed by the state listener when the flow ends.
                MeetingPresenter.getInstance().rejectCall();
                disableAnswerButton();
            }
        });
        System.currentTimeMillis();
        mAcceptImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are locked first, so a repeated tap does nothing. The ring is stopped
                // after answerCall, and the UI switches to connecting.
                disableAnswerButton();
                mQueryEnd = true;
                if (mIsVideoCall) {
                    TrackUtil.track("2020MC_VideoCallReceive_Accept_Click", getTrackBaseData());
                } else {
                    TrackUtil.track("2020MC_VoiceCallReceive_Accept_Click", getTrackBaseData());
                }
                MeetingPresenter.getInstance().answerCall();
                RingPlayer.getInstance().stopRing();
                switchConnectingStatus();
            }
        });
    }

    /**
     * Replaces the ringing controls with the hang-up button and a waiting text. The visibility
     * check makes repeated calls (from accept, JoinMeetingState or connecting mode) do nothing
     * after the first.
     */
    private void switchConnectingStatus() {
        if (mHangupImageButton.getVisibility() == View.VISIBLE) return;
        mIbTurnVoice.setVisibility(View.GONE);
        mTvTurnVoice.setVisibility(View.GONE);
        mDeclineImageButton.setVisibility(View.GONE);
        mTvDecline.setVisibility(View.GONE);
        mAcceptImageButton.setVisibility(View.GONE);
        mTvAccept.setVisibility(View.GONE);

        mHangupImageButton.setVisibility(View.VISIBLE);
        mTvHangup.setVisibility(View.VISIBLE);
        if (mIsVideoCall) {
            mStatusDotTextView.init(getString(R.string.asc_meeting_wait_video_call_connect));
        } else {
            mStatusDotTextView.init(getString(R.string.asc_meeting_wait_voice_call_connect));
        }
    }
    /**
     * Turns the call into voice on both parameter objects. The running-meeting info is written
     * back to the presenter and the meeting manager so both join with the camera off; when there
     * is no running meeting, only the join params change.
     */
    private void switchToVoiceStatus() {
        mJoinParams.isVideo = false;
        mJoinParams.openCamera = false;
        if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() != null) {
            RunningMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            runningMeetingParam.openCamera = false;
            MeetingPresenter.getInstance().setCurRunningMeetingInfo(runningMeetingParam);
            IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(runningMeetingParam);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending timeout, delayed finishes and toasts, so none of them reaches a
        // destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Cleared after super.onDestroy, so isIsShowWaitingAnswerPage reports false once this
        // instance is gone.
        isShowWaitingAnswerPage = false;
        // The flow listener is removed only when the presenter reports it is in meeting state.
        if (MeetingPresenter.isInMeetingState()) {
            MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        }
        // Also cancels the push-side ring, separate from the RingPlayer ring stopped elsewhere.
        PriveTecPushUtil.cancelRing();
    }

    /**
     * Posts to the main-looper handler, so the toast view is touched on the main thread whichever
     * thread calls it.
     */
    private void showToast(String tips) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToastTextView.showToast(tips);
            }
        });

    }

    private void showToast(String tips, long showTimeMills) {
        mToastTextView.showToast(tips, showTimeMills);
    }

    /**
     * Uses mHandler, so a pending delayed finish is dropped if the activity is destroyed first.
     */
    private void delayFinish(int millis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, millis);
    }

    /**
     * Gate before permissions: confirmation leads to fire, disagreement rejects the call, and a
     * network failure shows a toast, ends the presenter flow and closes after two seconds. The
     * confirm and disagree paths do nothing if the page is already finishing or destroyed.
     */
    private void doLegalCheck() {
        LegalConfirmUtil.checkLegalConfirm(this, mJoinParams.getSelfAliId(), new LegalConfirmUtil.CallStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {
            @Override
            public void onConfirmed() {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                fire();
            }

            @Override
            public void onDisagree() {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                MeetingPresenter.getInstance().rejectCall();
            }

            @Override
            public void onNetworkFailed() {
                showToast("network error");
                delayFinish(2000);
                MeetingPresenter.getInstance().endFlow();
                // A tracking failure here is swallowed so it cannot interrupt the error handling
                // above.
                try {
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "checkConfirm", false, getTrackBaseData());
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkSuccess() {
                try {
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "checkConfirm", true, getTrackBaseData());

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Buyer-side source card, skipped when the card URL is empty or the literal "empty". The URL
     * gets its parameters from CardUtil. The listener set at the end makes card taps do nothing,
     * replacing the one from initView.
     */
    public void tryShowSourceCard() {
        if (TextUtils.isEmpty(mJoinParams.cardUrl) || "empty".equals(mJoinParams.cardUrl)){
            return;
        }
        mFromFreeBlockCardView.setVisibility(View.VISIBLE);
        // 统一用CardUtil拼接卡片参数
        mFromFreeBlockCardView.init(mJoinParams.getSelfAliId(), CardUtil.buildCardUrlWithParams(mJoinParams.cardUrl));
        mFromFreeBlockCardView.setOnCardClickListener(new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData fbEventData, FreeBlockCardView freeBlockCardView) {
            }
        });
    }

    /**
     * Shows the customer label banner. The tip layout is passed only when the join params carry a
     * card URL (null is passed otherwise).
     */
    private void tryShowCustomerLabel() {
        boolean isBuyerBoolean = ImUtils.buyerApp();
        LabelUtil.tryShowLabelInfo(mJoinParams.getSelfAliId(), mJoinParams.fromAliId, isBuyerBoolean, getTrackBaseData(), mCustomerLabelBannerView, mJoinParams.cardUrl == null ? null: mTipLayout, this);
    }

    /**
     * Reads the parameters again from the intent, derives the video flag from the meeting type and
     * fills the caller views. Returns false only when the bundle or the parameters are missing,
     * and onCreate then closes the page.
     */
    private boolean initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        mJoinParams = (JoinMeetingParam) bundle.getSerializable(EXTRA);
        if (mJoinParams == null) {
            return false;
        }
        mIsVideoCall = AliYunMeetingTypeEnum.VIDEO.isSameType(mJoinParams.meetingType);

        tryShowCustomerLabel();
        if(ImUtils.buyerApp()) {
            tryShowSourceCard();
        }
        // Read here rather than in onCreate, so the connecting flag is set before onCreate
        // branches on it.
        isSwitchToConnecting = bundle.getBoolean("isSwitchToConnecting");
        // If either the name or the avatar is null, both are looked up locally and copied into the
        // running-meeting info as well, so the meeting UI shows the same values.
        if (mJoinParams.targetName == null || mJoinParams.avatarUrl == null) {
            // 缺少targetName或avatar时本地查询
            Pair<String, String> targetNameAndAvatar = MeetingUtil.getTargetNameAndAvatar("", mJoinParams.getTargetAliId());
            mJoinParams.targetName = targetNameAndAvatar.first;
            mJoinParams.avatarUrl = targetNameAndAvatar.second;
            if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() != null) {
                MeetingPresenter.getInstance().getCurRunningMeetingInfo().targetName = targetNameAndAvatar.first;
                MeetingPresenter.getInstance().getCurRunningMeetingInfo().avatarUrl = targetNameAndAvatar.second;
            }
        }
        // An empty name falls back to the target's ali id as the displayed title.
        if (!TextUtils.isEmpty(mJoinParams.targetName)) {
            mTargetNameTextView.setText(mJoinParams.targetName);
        } else {
            mTargetNameTextView.setText(mJoinParams.getTargetAliId());
        }
        mAvatarImageView.loadAvatar(mJoinParams.avatarUrl, mJoinParams.targetName);
        return true;
    }

    /**
     * Builds a new map on each call, so callers can add an "error" key without changing other
     * events. Meeting fields are included only when the join params exist; the callee role fields
     * and the SDK version are always added.
     */
    private HashMap<String, String> getTrackBaseData() {
        HashMap<String, String> trackParams = new HashMap<String, String>();
        if (mJoinParams != null) {
            JoinMeetingParam param = mJoinParams;
            trackParams.put("fromAliId", param.fromAliId);
            trackParams.put("toAliId", param.targetAliId);
            trackParams.put("meetingType", param.meetingType);
            trackParams.put("meetingCode", param.meetingCode);
            trackParams.put("meetingUUID", param.meetingUUID);
            trackParams.put("isVideo", String.valueOf(param.isVideo));
            trackParams.put("cameraOpen", String.valueOf(param.openCamera));
        }
        trackParams.put("isCaller", "false");
        trackParams.put("role", "Receive");
        trackParams.put("businessLine", "meeting");
        trackParams.put("mode", "call");
        trackParams.put("sdkVersion", IcbuMeetingManager.alirtcVersion);
        return trackParams;
    }
    /**
     * Seller side only. The query runs on a network thread and returns null for an empty target
     * id. A missing or failed response throws HttpException, which goes to the error branch; a
     * successful one stores the parsed statistics used by the decline dialog.
     */
    private void getDeclineRate(){
        if(ImUtils.buyerApp()){
            return;
        }
        Async.on(this, () -> {
            if(mMeetingApi == null){
                mMeetingApi = new MeetingApi_ApiWorker();
            }
            String id = mJoinParams.targetAliId;
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            MtopResponseWrapper wrapper = mMeetingApi.queryUserDeclineRate(id);
            if (wrapper == null || !wrapper.isApiSuccess()) {
                throw new HttpException("network error");
            }
            return wrapper.parseResponseFromDataKeyAsObject("object", SellerReceiveInfo.class);
        }).success(sellerReceiveInfo -> {
            mSellerReceiveInfo = sellerReceiveInfo;
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result",  "queryUserDeclineRate", true, getTrackBaseData());
        }).error(ex -> {
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "queryUserDeclineRate", false, getTrackBaseData());
        }).fireNetworkAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Exposes the decline statistics, which stay null until getDeclineRate succeeds.
     */
    public SellerReceiveInfo getSellerReceiveInfo() {
        return mSellerReceiveInfo;
    }

    /**
     * Reports whether a page started through start is currently alive, based on the static flag
     * set in start and cleared in onDestroy.
     */
    public static boolean isIsShowWaitingAnswerPage() {
        return isShowWaitingAnswerPage;
    }

    private void openFloatWindow() {
    }

    private void updateButtonBackground() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}
