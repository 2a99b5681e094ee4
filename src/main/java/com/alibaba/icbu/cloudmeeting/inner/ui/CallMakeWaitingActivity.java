/*
 * Runs the caller's waiting screen for an outgoing voice or video call, from the ring until the
 * peer answers, declines, is busy or the wait times out. onCreate binds views, then reads the
 * StartMeetingParam from the intent, then starts the wait timers; a normal launch then goes
 * through the legal check, the camera and microphone permission request and finally
 * createAndJoinMeeting. A launch back from the floating window skips all three and only resumes
 * waiting. A broadcast receiver turns the peer's answer into joining the meeting or closing the
 * screen. The speaker, microphone and camera toggles are kept in flags and mirrored into the
 * param's open* fields, so the floating window and the joined meeting see the same choices.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.Manifest;
import com.alibaba.im.common.view.FreeBlockCardView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeHelper;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.SelfLoadFreeBlockCardView;
import com.alibaba.icbu.cloudmeeting.inner.ui.floating.FloatWindowManager;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewViewNormal;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.AliYunSdkHelper;
import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.HashMap;
import java.util.LinkedList;
import com.alibaba.icbu.privetec.inner.ui.CallResultActivity;

/**
 * 发起通话等待页面
 * 分两种情况：
 * 1. 普通发起：先做合规确认和权限申请，再建立新的通话
 * 2. 从悬浮窗返回：不再建立新的通话，恢复扬声器、麦克风、摄像头状态后继续等待接听
 */
public class CallMakeWaitingActivity extends AppCompatActivity {
    private static final String TAG = "PriveTec_CallMake";
    /**
     * Bundle key for the serialized StartMeetingParam; initParams finishes the screen when it is
     * missing.
     */
    public static final String START_EXTRA = "start_extra";
    /**
     * Bundle key whose presence alone marks a return from the floating window; initParams checks
     * containsKey, not the stored value.
     */
    public static final String IS_FROM_FLOAT_WINDOW = "is_from_float_window";
    /**
     * 180 000 ms: delay until mStatusUpdateAfter3Min gives up on the call, shortened in
     * initHandler by time already waited.
     */
    public static final int TIME_OUT_TIME_MILLS = 180 * 1000;
    /**
     * 60 000 ms: delay until the one-minute hint toast, also shortened by time already waited.
     */
    public static final int MAY_BUSY_TIME_MILLS = 60 * 1000;

    /**
     * Main-looper handler that runs the countdown, both timeouts, toasts and delayed finishes; it
     * exists only after initHandler, and onDestroy clears all of its pending work.
     */
    private Handler mHandler;
    /**
     * Created in initParams; sends the CANCELLED and TIMEOUT_THREE_MINUTE events and takes the
     * joined meeting's data.
     */
    private EventBridgeHelper mEventBridgeHelper;

    private DynamicDotTextView mStatusDotTextView;
    ToastTextView mToastTextView;
    ImageButton mSpeakerOffImageButton;
    ImageButton mMicrophoneOffImageButton;
    ImageButton mCameraOffImageButton;
    private ImageButton mWindowMinimizeImageButton;
    TextView mCameraMicrophoneLabelTextView;
    CameraPreviewViewNormal mCameraPreviewView;
    /**
     * Singleton ringtone player: started in initParams, paused or resumed by the speaker toggle,
     * stopped in onDestroy.
     */
    private RingPlayer mRingPlayer;
    /**
     * Card click event held while the overlay permission is requested, so onActivityResult can
     * still navigate to it; cleared on cancel or after the result.
     */
    private FbEventData mFbEventData;

    /**
     * Call parameters; replaced by the param returned from createAndJoinMeeting on success.
     */
    private StartMeetingParam mStartParam;
    private boolean isFromFloatWindow;
    private boolean mIsSpeakerOff;
    private boolean mIsMicrophoneOff;
    private boolean mIsCameraOff;
    /**
     * Fixed in initParams from meetingType; chooses which toggle is shown and which tracking event
     * names are used.
     */
    private boolean mIsVideoCall;

    /**
     * 以打电话的形式发起一路通话。
     */
    public static void start(Context context, StartMeetingParam startParam) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
        Intent intent = new Intent(context, CallMakeWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_EXTRA, startParam);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发起通话，可标记为从悬浮窗返回。
     */
    public static void start(Context context, StartMeetingParam startParam, boolean isFromFloatWindow) {
        Intent intent = new Intent(context, CallMakeWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_EXTRA, startParam);

        // The flag is only written when true, so passing false gives the same intent as the
        // two-argument start.
        if (isFromFloatWindow) {
            bundle.putBoolean(IS_FROM_FLOAT_WINDOW, true);
        }
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initParams, because initParams writes the name, avatar and
        // button states into them.
        setContentView(R.layout.activity_call_make_wait);
        ActivityUtil.setFullscreen(this, true, false);
        mRingPlayer = RingPlayer.getInstance();
        initView();
        // Missing extras or param end the screen here; the early return keeps initHandler from
        // reading a null mStartParam.
        if (!initParams()) {
            finish();
            return;
        }
        // Runs after initParams because the timers read and may stamp
        // mStartParam.startWaitTimeMills.
        initHandler();
        // A return from the floating window already has a live call, so no legal check, permission
        // request or new meeting is started.
        if (!isFromFloatWindow) {
            doLegalCheck();
        }
        // Registered only once setup succeeded; onDestroy wraps unregisterReceiver in a try for
        // the early-finish path where this line is never reached.
        ContextCompat.registerReceiver(this, mNoticeReceiver, new IntentFilter("icbu.cloudmeeting.meeting.info"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void doLegalCheck() {
        // Of the four callbacks only onConfirmed moves on, to the permission request; the others
        // finish the screen or only track. Each tracking call is wrapped so a tracking error
        // cannot stop the flow.
        LegalConfirmUtil.checkLegalConfirm(this, mStartParam.getSelfId(), new LegalConfirmUtil.CallStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {

            @Override
            public void onConfirmed() {
                try {
                    HashMap<String, String> baseTrackData = getTrackBaseData();
                    baseTrackData.put("error", "legal_confirmed");
                    TrackUtil.apiTrack("2020MC_Call_Result_Success", "checkConfirm", true, baseTrackData);
                } catch (Exception e) {
                    // Do nothing
                }
                fire();
            }

            @Override
            public void onDisagree() {
                finish();
                try {
                    HashMap<String, String> baseTrackData = getTrackBaseData();
                    baseTrackData.put("error", "legal_disagree");
                    TrackUtil.apiTrack("2020MC_Call_Result_Fail", "checkConfirm", false, baseTrackData);
                } catch (Exception e) {
                    // Do nothing
                }
            }

            @Override
            public void onNetworkFailed() {
                showToast("network error");
                // The 2-second delay leaves the network error toast on screen before the activity
                // closes.
                delayFinish(2000);

                try {
                    HashMap<String, String> baseTrackData = getTrackBaseData();
                    baseTrackData.put("error", "legal_net_work_failed");
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "checkConfirm", false, baseTrackData);
                } catch (Exception e) {
                    // Do nothing
                }
            }

            @Override
            public void onNetworkSuccess() {
                try {
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "checkConfirm", true, getTrackBaseData());
                } catch (Exception e) {
                    // Do nothing
                }
            }
        });
    }

    /**
     * Posted on mHandler, so onDestroy's removeCallbacksAndMessages drops it if the screen is
     * already gone.
     */
    private void delayFinish(int delayMills) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMills);
    }

    private void fire() {
        LinkedList<String> permissionList = new LinkedList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        // Request code 0 is the case handled in onRequestPermissionsResult, where the meeting is
        // actually created.
        ActivityUtil.checkAndRequestPermission(this, permissionList, 0);
    }

    private void tryShowCustomerLabel() {
        IPriveTecBridge mBridge = PriveTecHelper.getInstance().getBridge();
        // With no bridge available the label is requested as for the buyer app.
        boolean isBuyer = mBridge != null ? mBridge.isBuyerApp() : true;
        LabelUtil.tryShowLabelInfo(mStartParam.getSelfId(), mStartParam.targetId, isBuyer, getTrackBaseData(), mCustomerLabelBannerView, null, null);
    }

    /**
     * Returns false when the intent has no extras or no StartMeetingParam, and true once views,
     * ring, label and card are set up. It marks the param as a call, sets the visible toggle by
     * call type and starts the ringtone.
     */
    private boolean initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        mStartParam = (StartMeetingParam) bundle.getSerializable(START_EXTRA);
        if (bundle.containsKey(IS_FROM_FLOAT_WINDOW)) {
            // 当前是从悬浮窗拉起来的，无需建立新的通话，等待对方接听
            isFromFloatWindow = true;
        }
        if (mStartParam == null) {
            return false;
        }
        mStartParam.isCall = true;
        if (!TextUtils.isEmpty(mStartParam.targetName)) {
            mNameTextView.setText(mStartParam.targetName);
        }
        mAvatarImageView.loadAvatar(mStartParam.avatarUrl, mStartParam.targetName);

        // 设置通话类型
        boolean isVideoCall = AliYunMeetingTypeEnum.VIDEO.isSameType(mStartParam.meetingType);
        // INVISIBLE rather than GONE keeps the button's place in the layout; a video call shows
        // the camera toggle, a voice call the microphone toggle.
        mCameraOffImageButton.setVisibility(isVideoCall ? View.VISIBLE : View.INVISIBLE);
        mMicrophoneOffImageButton.setVisibility(isVideoCall ? View.INVISIBLE : View.VISIBLE);
        mCameraMicrophoneLabelTextView.setText(getString(isVideoCall ? R.string.asc_aliyunmeeting_camera : R.string.asc_aliyunmeeting_microphone));
        // For a voice call the camera flag starts as off, so openCamera below becomes false; for a
        // video call openCamera becomes true.
        mIsCameraOff = !isVideoCall; // 语音通话时摄像头默认关闭
        mIsVideoCall = isVideoCall;

        // 设置默认参数
        mStartParam.openCamera = !mIsCameraOff;
        // 开始桥接
        mEventBridgeHelper = new EventBridgeHelper();
        mRingPlayer.playRingAudio(this);

        tryShowCustomerLabel();
        tryShowSourceCard();
        showMinimizeButton();

        // Coming back from the floating window, the flags are read back from the param's open*
        // fields, which openFloatWindow wrote, and the ring, button icons and preview are brought
        // in line with them.
        if (isFromFloatWindow) {
            mIsCameraOff = !mStartParam.openCamera;
            mIsSpeakerOff = !mStartParam.openSpeaker;
            mIsMicrophoneOff = !mStartParam.openMicrophone;
            // 刷新当前通话的各种状态
            mEventBridgeHelper.updateBridgeData(mStartParam);
            updateSpeakerState();
            updateButtonBackground();
            // On a normal launch the preview waits instead until the permissions are granted in
            // onRequestPermissionsResult.
            doCameraPreviewIfNeed();
        }


        return true;
    }

    /**
     * The card view is only made visible and loaded when the sender card URL is non-empty;
     * otherwise it keeps its layout visibility.
     */
    private void tryShowSourceCard() {
        String dynamicCardName = mStartParam.cardParamParse.getSenderDynamicCardUrl(mStartParam);
        if (!TextUtils.isEmpty(dynamicCardName)) {
            mFromFreeBlockCardView.setVisibility(View.VISIBLE);
            mFromFreeBlockCardView.init(mStartParam.getSelfId(), dynamicCardName);
        }
    }

    private void doCameraPreviewIfNeed() {
        // A preview needs a video call with the camera on and camera hardware present; any failed
        // check leaves the preview untouched.
        if (!mIsVideoCall || mIsCameraOff) {
            return;
        }
        if (!CameraUtil.checkCameraHardware(this)) {
            return;
        }
        mCameraPreviewView.showPreview(true);
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper());

        // Zero means this is the first time waiting on this param, so the start is stamped; a
        // param that already carries a stamp resumes the timers where they were.
        if (mStartParam.startWaitTimeMills == 0) {
            mStartParam.startWaitTimeMills = SystemClock.elapsedRealtime();
        }

        // Example: 25 000 ms already waited gives tick 90 - 25 = 65, the one-minute toast in 35
        // 000 ms and the timeout in 155 000 ms.
        long passTime = SystemClock.elapsedRealtime() - mStartParam.startWaitTimeMills;
        tick = (int) (90L - (passTime / 1000L));
        if (tick < 0) {
            tick = 0;
        }
        long timeout60 = MAY_BUSY_TIME_MILLS - passTime;
        // At or past 60 s of waiting the one-minute toast is skipped instead of being shown again.
        if (timeout60 > 0) {
            mHandler.postDelayed(mStatusUpdateAfter1Min, timeout60);
        }
        // Past 180 s the delay is negative, which Handler treats as zero, so the timeout runs at
        // once.
        mHandler.postDelayed(mStatusUpdateAfter3Min, TIME_OUT_TIME_MILLS - passTime);
        mHandler.post(mStatusUpdateEverySecond);
    }

    private void showMinimizeButton() {
        // Posting to the button's own queue applies the visibility after the current layout pass.
        mWindowMinimizeImageButton.post(new Runnable() {
            @Override
            public void run() {
                mWindowMinimizeImageButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private HashMap<String, String> getTrackBaseData() {
        return getTrackBaseData(true);
    }

    /**
     * isCaller is false only for the peer-accepted events; role stays "Caller" in every case.
     * meetingCode is added only once mStartParam is a JoinMeetingParam.
     */
    private HashMap<String, String> getTrackBaseData(boolean isCaller) {
        HashMap<String, String> data = new HashMap<>();
        if (mStartParam != null) {
            data.put("fromLoginId", mStartParam.getSelfId());
            data.put("toLoginId", mStartParam.targetId);
            data.put("meetingType", mStartParam.meetingType);
            if (mStartParam instanceof JoinMeetingParam) {
                data.put("meetingCode", ((JoinMeetingParam)mStartParam).meetingCode);
            }
        }
        data.put("isCaller", isCaller ? "true" : "false");
        data.put("role", "Caller");
        return data;
    }

    private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a push_info payload are ignored.
            MeetingSignalData data = intent.getParcelableExtra("push_info");
            if (data == null) {
                return;
            }
            // 接收对方的消息
            if (!TextUtils.isEmpty(data.loginId) && !TextUtils.equals(data.loginId, mStartParam.targetId)) {
                return;
            }
            // Only accept, decline and busy are handled; any other event leaves the screen
            // waiting.
            if (AliYunMeetingEventEnum.SUCCESS_JOINED.isSameEvent(data.meetingEvent)) {
                if (mIsVideoCall) {
                    TrackUtil.track("2020MC_VideoCall_Accepted", getTrackBaseData(false));
                } else {
                    TrackUtil.track("2020MC_VoiceCall_Accepted", getTrackBaseData(false));
                }

                // 对方已接听，加入会议
                MeetingOperationUtil.joinMeeting(CallMakeWaitingActivity.this, new MeetingOperationUtil.OnMeetingOperateResultListener() {

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        showToast(errorMessage);
                        // The 4-second delay keeps the join error toast visible before closing.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 4000);
                    }

                    @Override
                    public void onSuccess(StartMeetingParam joinMeetingParam) {
                        // The toggles chosen while ringing are copied onto the join param so the
                        // meeting opens with the same camera, microphone and speaker state.
                        joinMeetingParam.openCamera = !mIsCameraOff;
                        joinMeetingParam.openMicrophone = !mIsMicrophoneOff;
                        joinMeetingParam.openSpeaker = !mIsSpeakerOff;
                        AliYunSdkHelper.joinMeeting(context, joinMeetingParam, true);
                        finish();
                    }
                });
            } else if (AliYunMeetingEventEnum.DECLINED.isSameEvent(data.meetingEvent)) {
                try {
                    HashMap<String, String> map = getTrackBaseData();
                    map.put("error", "declined");
                    TrackUtil.apiTrack("2020MC_Call_Result_Fail", "", false, map);
                } catch (Exception e) {
                    // Do nothing
                }
                finish();
            } else if (AliYunMeetingEventEnum.BUSY.isSameEvent(data.meetingEvent)) {
                try {
                    HashMap<String, String> map = getTrackBaseData();
                    map.put("error", "busy");
                    TrackUtil.apiTrack("2020MC_Call_Result_Fail", "", false, map);
                } catch (Exception e) {
                    // Do nothing
                }
                finish();
            }
        }
    };

    private void jumpNetConnectFailed() {
        // A create failure that arrives after the screen is already closing opens no result
        // screen.
        if (isFinishing()) {
            return;
        }
        CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
        startParam.avatarUrl = mStartParam.avatarUrl;
        startParam.targetName = mStartParam.targetName;
        // Reason 3 is the value sent for a failed meeting creation; the timeout path sends 1.
        startParam.failedReason = 3;
        CallResultActivity.start(this, startParam);
        finish();
    }

    /**
     * Only shows the one-minute hint; the call keeps ringing.
     */
    private Runnable mStatusUpdateAfter1Min = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.asc_aliyunmeeting_status_waitting_one_minute));
        }
    };

    /**
     * Ends the call at the timeout: tells the bridge about the timeout, opens the result screen
     * with reason 1, tracks and finishes; finishing then lets onDestroy stop the ring and the
     * other timers.
     */
    private Runnable mStatusUpdateAfter3Min = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.asc_aliyunmeeting_status_waitting_three_minute));
            mEventBridgeHelper.pendingSendBridgeEvent(AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE, true);
            CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
            startParam.avatarUrl = mStartParam.avatarUrl;
            startParam.targetName = mStartParam.targetName;
            startParam.currentUserId = mStartParam.getTargetId();
            startParam.failedReason = 1;
            CallResultActivity.start(CallMakeWaitingActivity.this, startParam);

            if (mIsVideoCall) {
                TrackUtil.track("2020MC_VideoCall_Timeout", getTrackBaseData());
            } else {
                TrackUtil.track("2020MC_VoiceCall_Timeout", getTrackBaseData());
            }
            finish();
        }
    };

    /**
     * Seconds left in the on-screen countdown; initHandler recomputes it from the elapsed wait
     * before the first tick.
     */
    private int tick = 90;
    /**
     * Shows tick, decrements and reposts itself every 1000 ms; from tick 65 it shows 65 down to 1,
     * then the next run finds 0 and switches to the plain animated waiting text and an end tip.
     * The call itself keeps ringing until the three-minute timeout.
     */
    private Runnable mStatusUpdateEverySecond = new Runnable() {
        @Override
        public void run() {
            if (tick <= 0) {
                mHandler.removeCallbacks(mStatusUpdateEverySecond);
                mStatusDotTextView.update(true);
                mStatusDotTextView.setText(R.string.asc_aliyunmeeting_status_waitting);
                showToast(getString(R.string.asc_meeting_caller_waitting_end_tips));
                return;
            }
            mStatusDotTextView.update(false);
            mStatusDotTextView.setText(getWaitingTickText());
            tick--;
            mHandler.postDelayed(this, 1000);
        }
    };

    private void initView() {
        mStatusDotTextView = (DynamicDotTextView) findViewById(R.id.tv_call_make_state);
        mToastTextView = (ToastTextView) findViewById(R.id.ttv_call_make_toast);
        mSpeakerOffImageButton = (ImageButton) findViewById(R.id.ib_call_make_speaker_off);
        mMicrophoneOffImageButton = (ImageButton) findViewById(R.id.ib_call_make_microphone_off);
        mCameraOffImageButton = (ImageButton) findViewById(R.id.ib_call_make_camera_off);
        mWindowMinimizeImageButton = (ImageButton) findViewById(R.id.ib_call_make_window_minimize);
        mCameraMicrophoneLabelTextView = (TextView) findViewById(R.id.tv_call_make_camera_microphone_state);
        mCameraPreviewView = (CameraPreviewViewNormal) findViewById(R.id.sv_call_make_camera_preview);

        mNameTextView = (TextView) findViewById(R.id.tv_call_make_target_name);
        mAvatarImageView = (AvatarImageView) findViewById(R.id.civ_call_make_target_avatar);
        mCustomerLabelBannerView = (CustomerLabelBannerView) findViewById(R.id.civ_customer_info);

        mFromFreeBlockCardView = (SelfLoadFreeBlockCardView) findViewById(R.id.slfbcv_call_make_from_info_card);
        // With overlay permission the call moves to the floating window before the card opens;
        // without it the event is kept and permission is asked with request code 1, which
        // onActivityResult finishes.
        mFromFreeBlockCardView.setOnCardClickListener(new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData event, FreeBlockCardView cardView) {
                if (ActivityUtil.haveOverlayWindowPermission(CallMakeWaitingActivity.this)) {
                    openFloatWindow();
                    CardUtil.navigate(event);
                } else {
                    mFbEventData = event;
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallMakeWaitingActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage("申请悬浮窗权限");
                    // Cancelling drops the held card event, so a later overlay grant does not
                    // navigate to it.
                    builder.setNegativeButton("取消", (di, i) -> mFbEventData = null);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityUtil.requestOverlayWindowPermission(CallMakeWaitingActivity.this, 1);
                        }
                    });
                    builder.create().show();
                }
            }
        });


        mStatusDotTextView.init(getString(R.string.asc_aliyunmeeting_status_waitting));

        mSpeakerOffImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is mirrored into openSpeaker so the floating window and the joined
                // meeting keep it; here it only pauses or resumes the ringtone.
                mIsSpeakerOff = !mIsSpeakerOff;
                mStartParam.openSpeaker = !mIsSpeakerOff;
                updateSpeakerState();
                showToast(mIsSpeakerOff ? getString(R.string.asc_meeting_speaker_turn_off) : getString(R.string.asc_meeting_speaker_turn_on));
                updateButtonBackground();
                if (mIsVideoCall) {
                    TrackUtil.track(mIsSpeakerOff ? "2020MC_VideoCall_Speaker_Off" : "2020MC_VideoCall_Speaker_On", getTrackBaseData());
                } else {
                    TrackUtil.track(mIsSpeakerOff ? "2020MC_VoiceCall_Speaker_Off" : "2020MC_VoiceCall_Speaker_On", getTrackBaseData());
                }
            }
        });

        mMicrophoneOffImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag, openMicrophone, toast and icon change here; tracking is sent for
                // voice calls only, the only ones that show this button.
                mIsMicrophoneOff = !mIsMicrophoneOff;
                mStartParam.openMicrophone = !mIsMicrophoneOff;
                showToast(mIsMicrophoneOff ? getString(R.string.asc_meeting_microphone_turn_off) : getString(R.string.asc_meeting_microphone_turn_on));
                updateButtonBackground();
                if (!mIsVideoCall) {
                    TrackUtil.track(mIsMicrophoneOff ? "2020MC_VoiceCall_Microphone_Off" : "2020MC_VoiceCall_Microphone_On", getTrackBaseData());
                }
            }
        });

        mCameraOffImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the camera on or off shows or hides the local preview directly and
                // mirrors the choice into openCamera.
                mIsCameraOff = !mIsCameraOff;
                mStartParam.openCamera = !mIsCameraOff;
                if (mIsCameraOff) {
                    mCameraPreviewView.showPreview(false);
                } else {
                    mCameraPreviewView.showPreview(true);
                }
                showToast(mIsCameraOff ? getString(R.string.asc_meeting_camera_turn_off) : getString(R.string.asc_meeting_camera_turn_on));
                updateButtonBackground();
                if (mIsVideoCall) {
                    TrackUtil.track(mIsCameraOff ? "2020MC_VideoCall_Camera_Off" : "2020MC_VideoCall_Camera_On", getTrackBaseData());
                }
            }
        });

        findViewById(R.id.ib_call_make_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsVideoCall) {
                    TrackUtil.track("2020MC_VideoCall_Cancel_Click", getTrackBaseData());
                } else {
                    TrackUtil.track("2020MC_VoiceCall_Cancel_Click", getTrackBaseData());
                }
                // The cancel event goes out before finish, and onDestroy then stops the ring and
                // the timers.
                mEventBridgeHelper.pendingSendBridgeEvent(AliYunMeetingEventEnum.CANCELLED, true);
                finish();
            }
        });

        mWindowMinimizeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFloatWindowWithPermission();
                TrackUtil.track("2020MC_CallPage_Minimize_Click", getTrackBaseData());
            }
        });
        // Sets the first icons from the flags as they are before initParams runs.
        updateButtonBackground();
    }

    /**
     * The negative button only dismisses the dialog; the positive one asks for the overlay
     * permission under request code 1, shared with the card click.
     */
    private void openFloatWindowWithPermission() {
        if (ActivityUtil.haveOverlayWindowPermission(this)) {
            openFloatWindow();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CallMakeWaitingActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage("申请悬浮窗");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityUtil.requestOverlayWindowPermission(CallMakeWaitingActivity.this, 1);
                }
            });
            builder.create().show();
        }
    }

    private void updateSpeakerState() {
        // Turning the speaker off pauses the ringtone and turning it on resumes it, since the ring
        // is the only sound played on this screen.
        if (mRingPlayer != null) {
            if (mIsSpeakerOff) {
                mRingPlayer.pauseRing();
            } else {
                mRingPlayer.resumeRing();
            }
        }
    }

    private void openFloatWindow() {
        try {
            // The current toggles are written into the param before it goes to the floating
            // window, so reopening from the window can read them back.
            mStartParam.openCamera = !mIsCameraOff;
            mStartParam.openMicrophone = !mIsMicrophoneOff;
            mStartParam.openSpeaker = !mIsSpeakerOff;
            FloatWindowManager.getInstance().showFloatWindow(mStartParam);
            // finish runs only if showFloatWindow returns; when it throws, the exception is
            // printed and the waiting screen stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to mHandler so callbacks from any thread can show a toast; it needs initHandler to
     * have run.
     */
    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToastTextView.showToast(msg);
            }
        });
    }

    private void updateButtonBackground() {
        mSpeakerOffImageButton.setBackgroundResource(mIsSpeakerOff ? R.drawable.ic_privetec_speaker_off : R.drawable.ic_privetec_speaker_on);
        mMicrophoneOffImageButton.setBackgroundResource(mIsMicrophoneOff ? R.drawable.ic_privetec_microphone_off : R.drawable.ic_privetec_microphone_on);
        mCameraOffImageButton.setBackgroundResource(mIsCameraOff ? R.drawable.ic_privetec_camera_off : R.drawable.ic_privetec_camera_on);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the camera and microphone request from fire; other codes only reach
        // super.
        switch (requestCode) {
            case 0: {
                // One denied permission ends the screen; an empty grantResults array passes the
                // loop and is handled like a full grant.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        finish();
                        try {
                            HashMap<String, String> data = getTrackBaseData();
                            data.put("error", "permission_denied");
                            TrackUtil.apiTrack("2020MC_Result_Permission_Fail", "", false, data);
                        } catch (Exception e) {
                            // DO nothing
                        }

                        return;
                    }
                }
                doCameraPreviewIfNeed();
                // A return from the floating window only needs the preview, because the meeting
                // already exists.
                if (isFromFloatWindow) {
                    break;
                }
                // 权限均已授予，开始建立通话
                MeetingOperationUtil.createAndJoinMeeting(mStartParam, new MeetingOperationUtil.OnMeetingOperateResultListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        jumpNetConnectFailed();
                    }

                    @Override
                    public void onSuccess(StartMeetingParam startMeetingParam) {
                        // The returned param replaces the current one, and a JoinMeetingParam is
                        // also handed to the bridge for later events.
                        mStartParam = startMeetingParam;
                        if (startMeetingParam instanceof JoinMeetingParam) {
                            mEventBridgeHelper.updateBridgeData((JoinMeetingParam) startMeetingParam);
                        }
                    }
                });
                break;
            }
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes back from the overlay permission screen, from either the minimize
        // button or a card click, so the permission is checked again instead of trusting
        // resultCode.
        if (requestCode == 1) {
            if (ActivityUtil.haveOverlayWindowPermission(this)) {
                openFloatWindow();
            }
            if (mFbEventData != null && ActivityUtil.haveOverlayWindowPermission(this)) {
                CardUtil.navigate(mFbEventData);
            }

            // Cleared on every return so a held card event is used at most once.
            mFbEventData = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses are swallowed, so the screen closes only through cancel, minimize, a peer
     * answer, a failure or the timeout.
     */
    @Override
    public void onBackPressed() {
        // hold back operation
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops the countdown, both timeouts and any delayed finish or toast still queued for
            // this activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRingPlayer != null) {
            mRingPlayer.stopRing();
        }
        try {
            unregisterReceiver(mNoticeReceiver);
        } catch (Exception e) {
            // Do nothing
        }

        super.onDestroy();
    }

    /**
     * Puts tick into the template's {{0}} slot and makes the first occurrence of those digits 16
     * dip and bold; for tick 65 the span covers the two characters "65". When the digits are not
     * found, the plain waiting text is returned instead.
     */
    private CharSequence getWaitingTickText() {
        String tickStr = String.valueOf(tick);
        String content = getString(R.string.asc_meeting_caller_start_waiting_tips).replace("{{0}}", String.valueOf(tickStr));

        // 倒计时数字放大加粗
        int index = content.indexOf(tickStr);
        if (index == -1) {
            return getString(R.string.asc_aliyunmeeting_status_waitting);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        builder.setSpan(sizeSpan, index, index + tickStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(boldSpan, index, index + tickStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Bound in initView and filled with the callee's avatar and name in initParams.
     */
    AvatarImageView mAvatarImageView;
    TextView mNameTextView;

    /**
     * Shows the sender card from tryShowSourceCard; clicking it can move the call to the floating
     * window.
     */
    SelfLoadFreeBlockCardView mFromFreeBlockCardView;
    CustomerLabelBannerView mCustomerLabelBannerView;


}
