/*
 * Runs the caller's screen for an outgoing voice or video call, from the ringing wait until the
 * call connects or fails. It reads a StartMeetingParam from the launching intent and registers a
 * flow-state listener on the shared MeetingPresenter singleton. On a fresh launch it runs a
 * legal-confirmation check, then a permission check, and only then asks the presenter to place the
 * call. While it waits, it counts down from 90 seconds and shows a toast one minute after waiting
 * began; the start time is stored on the param, so a relaunch from the floating window resumes the
 * same countdown. Presenter states drive the screen: joining switches to a connecting layout,
 * in-meeting hands off to the meeting UI, and error, timeout or end states open a result page or
 * close it.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.EndState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinFailedState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.NetErrorState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.PreJoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TimeoutState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.WaitingRemoteStreamState;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.SelfLoadFreeBlockCardView;
import com.alibaba.icbu.cloudmeeting.inner.ui.floating.FloatWindowManager;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.CancelConfirmDialog;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import com.alibaba.icbu.privetec.inner.ui.CallResultActivity;
import com.alibaba.icbu.privetec.inner.ui.MeetingDebugDialog;

/**
 * 呼叫方视频通话页面和等待页面合一
 */
@RouteScheme(scheme_host = "callMakeWaiting")
public class CallMakeWaitingActivityForAliRtc extends ParentBaseActivity {

    /**
     * Log tag passed to LogUtil.logUt when the in-meeting state hands off to the meeting UI.
     */
    private static final String TAG = "PriveTec_CallMake";
    private ImageButton mIbHangup;
    private DynamicDotTextView mStatusDotTextView;
    /**
     * Key for the serialized StartMeetingParam; initParams returns false and the page closes when
     * this extra is missing.
     */
    public static final String START_EXTRA = "start_extra";
    /**
     * Only the presence of this key is checked (containsKey), so its boolean value is never read.
     */
    public static final String IS_FROM_FLOAT_WINDOW = "is_from_float_window";
    /**
     * When true, initParams opens the page directly in the connecting layout instead of the
     * ringing layout.
     */
    public static final String IS_SWITCH_CONNECTING_STATUS = "is_switch_connecting_status";
    /**
     * Delay, measured from the wait start time, after which mStatusUpdateAfter1Min shows its
     * toast; initHandler subtracts the time already waited.
     */
    public static final int MAY_BUSY_TIME_MILLS = 60 * 1000;

    ImageButton mSpeakerOffImageButton;
    ImageButton mMicrophoneOffImageButton;
    ImageButton mCameraOffImageButton;
    private ImageButton mWindowMinimizeImageButton;
    TextView mCameraMicrophoneLabelTextView;
    SurfaceView mCameraPreviewView;
    TextView mNameTextView;
    AvatarImageView mAvatarImageView;
    ToastTextView mToastTextView;
    CustomerLabelBannerView mCustomerLabelBannerView;
    SelfLoadFreeBlockCardView mFromFreeBlockCardView;

    private TextView mTvHangup;
    private TextView mTvSpeaker;
    private TextView mTvCancel;

    /**
     * Local toggle state. Each flag is the inverse of the matching open* field on mStartParam, and
     * the toggles and openFloatWindow keep the two in step.
     */
    private boolean mIsCameraOff;
    private boolean mIsSpeakerOff;
    private boolean mIsMicrophoneOff;
    /**
     * Set from the param's meeting type in initParams; it chooses the camera or microphone button,
     * the tracking event names and the connecting text.
     */
    private boolean mIsVideoCall;

    //standard status, first init, first cancel
    private boolean mIsFirstCancel = true;

    /**
     * True when relaunched from the floating window. In that case the call is already placed, so
     * the legal check and makeCall are skipped and the toggles are restored from the param.
     */
    private boolean isFromFloatWindow;
    private boolean isConnectionStatus;
    /**
     * Guard that lets switchToConnectingStatus run once; initHandler also reads it to skip the
     * countdown timers.
     */
    private boolean isConnecting;

    /**
     * Shared with the floating window and the presenter; it is replaced by the presenter's current
     * meeting info when PreJoinMeetingState arrives.
     */
    private StartMeetingParam mStartParam;
    /**
     * Card event held while overlay permission is requested; onActivityResult consumes it for
     * request code 1, and cancelling the dialog drops it.
     */
    private FbEventData mFbEventData;

    /**
     * Main-looper handler that carries the countdown, the one-minute toast, the delayed ring,
     * delayed finishes and toasts; onDestroy clears all of them at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps presenter flow states to screen changes. Some branches return early so that the
     * flow-end check at the bottom does not run for them.
     */
    private MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState oldState, AbstractMeetingState newState) {
            // Every network error stops the ring. Error code "11" in the buyer app opens a web
            // page and returns. Code "10" passes failure reason 6 to the result page, and any
            // other code passes 3.
            if (newState instanceof NetErrorState) {
                RingPlayer.getInstance().stopRing();
                String errorCode = ((NetErrorState) newState).getErrorCode();
                if ("11".equals(errorCode) && ImUtils.buyerApp()) {
                    Router.getInstance().getRouteApi()
                            .jumpPage(CallMakeWaitingActivityForAliRtc.this, "https://survey.example/app/im-app-inquiry/pages/business-info-survey/index.html");
                    return;
                } else {
                    if ("10".equals(errorCode)) {
                        jumpNetConnectFailed(6);
                    } else {
                        jumpNetConnectFailed(3);
                    }
                }
            } else if (newState instanceof TimeoutState) {
                // Stops ringing before the result page opens, since the page is closed afterwards.
                RingPlayer.getInstance().stopRing();
                jumpTimeoutPage();
            } else {
                if (newState instanceof WaitingRemoteStreamState) {
                    // Ringing stops once the call waits for the remote stream, but the page stays
                    // open.
                    RingPlayer.getInstance().stopRing();
                } else if (newState instanceof JoinMeetingState) {
                    //change UI see the connected
                    switchToConnectingStatus();
                    // Records the launch step with the presenter's current meeting info as the
                    // common tracking parameters.
                    TrackMap trackMap  = new TrackMap(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                    trackMap.addMap("meeting_step","launchMeeting");
                    TrackUtil.sendCustomEvent(TrackUtil.getMeetingEnterEvent() , trackMap);
                } else if (newState instanceof JoinFailedState) {
                    // Shows the failure toast and closes three seconds later; the return skips the
                    // flow-end check so the toast stays visible until then.
                    showToast(getString(R.string.asc_meeting_fail_to_connect_other));
                    delayFinish(3000);
                    return;
                } else if (newState instanceof InMeetingState) {
                    // Hands control to the meeting UI with the presenter's current meeting info,
                    // then closes this waiting page.
                    IcbuMeetingManager.getIcbuMeetingManager().launchUI(CallMakeWaitingActivityForAliRtc.this,
                            MeetingPresenter.getInstance().getCurRunningMeetingInfo());
                    LogUtil.logUt(TAG, "start launch meeting");
                    finish();
                } else if (newState instanceof PreJoinMeetingState) {
                    // Adopts the presenter's param only when one exists, so later tracking,
                    // toggles and the floating window use the same object.
                    if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() != null) {
                        mStartParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
                    }
                } else if (newState instanceof EndState) {
                    // Stops the local camera preview as well as the ring before closing.
                    RingPlayer.getInstance().stopRing();
                    IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, false);
                    finish();
                }
            }
            // Any flow-ending state closes the page, except when the connecting layout is showing
            // its hang-up button; then the page stays until the user hangs up or another state
            // closes it.
            if (newState.isFlowEnd()) {
                if (mIbHangup.getVisibility() == View.VISIBLE) {
                    return;
                }
                RingPlayer.getInstance().stopRing();
                finish();
            }
        }
    };

    /**
     * 一分钟无应答
     */
    private Runnable mStatusUpdateAfter1Min = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.asc_aliyunmeeting_status_waitting_one_minute));
        }
    };

    /**
     * Seconds left in the 90-second wait. initHandler recomputes it from the elapsed time, and the
     * cancel button compares it with 60 to tell whether the first 30 seconds have passed.
     */
    private int tick = 90;

    /**
     * Puts the current tick into the {{0}} placeholder and styles that number 16dip bold. For
     * example, tick 75 makes the first "75" in the text larger. If the number is not found, it
     * returns the plain waiting text.
     */
    private CharSequence getWaitingTickText() {
        String replacedTick = String.valueOf(tick);
        String text = getString(R.string.asc_meeting_caller_start_waiting_tips).replace("{{0}}", String.valueOf(replacedTick));
        int start = text.indexOf(replacedTick);
        if (start == -1) {
            return getString(R.string.asc_aliyunmeeting_status_waitting);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // The true flag makes the size device-independent pixels, not raw pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
            spannableStringBuilder.setSpan(absoluteSizeSpan, start, start + replacedTick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(styleSpan, start, start + replacedTick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }
    }

    /**
     * Each run shows the current tick, decrements it and reschedules itself one second later.
     * Starting at 90, it shows 90 down to 1; the next run sees 0, stops, puts back the plain
     * waiting text and shows the end tips.
     */
    private Runnable mStatusUpdateEverySecond = new Runnable() {
        @Override
        public void run() {
            if (tick <= 0) {
                // Removes any other queued copy of this runnable so the countdown fully stops at
                // zero.
                mHandler.removeCallbacks(mStatusUpdateEverySecond);
                mStatusDotTextView.update(true);
                mStatusDotTextView.setText(R.string.asc_aliyunmeeting_status_waitting);
                showToast(getString(R.string.asc_meeting_caller_waitting_end_tips));
            } else {
                mStatusDotTextView.update(false);
                mStatusDotTextView.setText(getWaitingTickText());
                --tick;

                mHandler.postDelayed(mStatusUpdateEverySecond, 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 is the one both overlay-permission prompts use. If the permission is now
        // granted, the page moves to the floating window and any pending card is opened; the
        // pending card is cleared either way.
        if (requestCode == 1) {
            if (ActivityUtil.haveOverlayWindowPermission(this)) {
                openFloatWindow();
            }
            if (mFbEventData != null && ActivityUtil.haveOverlayWindowPermission(this)) {
                CardUtil.navigate(mFbEventData);
            }
            mFbEventData = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏蔽返回键
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
        // Views must exist before initParams, which writes the name, avatar and button states into
        // them.
        setContentView(R.layout.activity_call_make_wait_for_agora);
        ActivityUtil.setFullscreen(this, true, false);
        // initView runs before initParams because the click handlers and status text must be in
        // place first.
        initView();

        // Without a start param the page cannot show or place a call, so it closes and records
        // why.
        if (!initParams()) {
            finish();
            TrackUtil.sendCustomEvent("2025MC_Meeting_WaitingFinished", new TrackMap("reason", "initParamsFailed"));
            return;
        }
        boolean onlyInvoke = !isFromFloatWindow;
        MeetingPresenter.getInstance().onCreate(this,true,onlyInvoke);
        // The listener is added after the presenter's onCreate. onDestroy removes it only while
        // the presenter reports the in-meeting state.
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        // Needs mStartParam from initParams to compute the remaining countdown, so it must run
        // after it.
        initHandler();
        // A fresh launch goes legal check, then permissions, then makeCall. A floating-window
        // relaunch skips this whole chain because its call is already running.
        if (!isFromFloatWindow) {
            doLegalCheck();
        }
    }


    /**
     * Starts a preview only for video calls with the camera on and camera hardware present; voice
     * calls never show a preview.
     */
    private void doCameraPreviewIfNeed() {
        if (!mIsVideoCall || mIsCameraOff) {
            return;
        }
        if (!CameraUtil.checkCameraHardware(this)) {
            return;
        }
        IcbuMeetingManager.getIcbuMeetingManager().startLocalPreview(mCameraPreviewView);
    }

    /**
     * Camera and microphone are always requested. On Android 12 (API S) and later
     * BLUETOOTH_CONNECT is added, so the array grows from 2 to 3 entries.
     */
    private void checkPermissionsAndStart() {
        int targetSdk = Build.VERSION.SDK_INT;
        String[] permissions;
        if (targetSdk >= Build.VERSION_CODES.S) {
            permissions = new String[3];
        } else {
            permissions = new String[2];
        }

        permissions[0] = "android.permission.CAMERA";
        permissions[1] = "android.permission.RECORD_AUDIO";
        if (targetSdk >= Build.VERSION_CODES.S) {
            permissions[2] = BLUETOOTH_CONNECT;
        }

        // When permissions are granted, the preview starts first; makeCall follows only on a fresh
        // launch.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] grantedPermissions) {

                doCameraPreviewIfNeed();

                if (isFromFloatWindow) {
                    return;
                }

                MeetingPresenter.getInstance().makeCall(mStartParam);
            }

            @Override
            public void onFailed(String[] deniedPermissions) {
                // Walks the denied list. The first camera or microphone permission still denied
                // gets a settings dialog and ends the walk. If Bluetooth is the only denied entry,
                // the call proceeds as if granted; for example, denied [BLUETOOTH_CONNECT] leads
                // to onSucceed, which never reads its argument.
                boolean onlyBluetoothDenied = false;
                for (int i = 0; i < deniedPermissions.length; ++i) {
                    int result = ContextCompat.checkSelfPermission(CallMakeWaitingActivityForAliRtc.this, deniedPermissions[i]);
                    if (result == PackageManager.PERMISSION_DENIED && BLUETOOTH_CONNECT.equals(deniedPermissions[i])) {
                        onlyBluetoothDenied = true;
                    }
                    if (result == PackageManager.PERMISSION_DENIED && !deniedPermissions[i].equals(BLUETOOTH_CONNECT)) {
                        // Camera denial uses the camera message; any other non-Bluetooth
                        // permission uses the microphone message. The dialog cannot be cancelled
                        // by tapping outside it.
                        AlertDialog dialog = new AlertDialog.Builder(CallMakeWaitingActivityForAliRtc.this)
                                .setMessage("android.permission.CAMERA".equals(deniedPermissions[i]) ? R.string.asc_meeting_camera_permission : R.string.asc_meeting_microphone_permission)
                                .setCancelable(false)
                                .setPositiveButton(R.string.asc_meeting_permission_app_setting, (dialog1, which) -> {
                                    // Opens this app's system settings page, records the failure
                                    // and closes the page, so the call is not placed.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    intent.setData(uri);
                                    CallMakeWaitingActivityForAliRtc.this.startActivity(intent);
                                    HashMap<String, String> baseData = getTrackBaseData();
                                    baseData.put("error", "permission_denied");
                                    baseData.put("next", "ask permission");
                                    TrackUtil.apiTrack("2020MC_Result_Permission_Fail", "", false, baseData);
                                    CallMakeWaitingActivityForAliRtc.this.finish();
                                })
                                .setNegativeButton(R.string.asc_meeting_permission_setting_later, (dialog12, which) -> {
                                    // Choosing later stops the ring and closes the page without
                                    // placing the call.
                                    RingPlayer.getInstance().stopRing();
                                    finish();
                                    HashMap<String, String> baseData = getTrackBaseData();
                                    baseData.put("error", "permission_denied");
                                    TrackUtil.apiTrack("2020MC_Result_Permission_Fail", "", false, baseData);
                                })
                                .create();

                        // Any exception from show() is caught and printed, so the permission
                        // callback never throws.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                if (onlyBluetoothDenied && deniedPermissions.length == 1) {
                    onSucceed(null);
                }
            }

            // Empty: no dialog is shown and no call is placed, so the page stays in its waiting
            // state.
            @Override
            public void onNotAskAgain(String[] permissions) {
                // The permission has rejected permanently by the user. To modify the permission, please jump to your app settings.
            }
        }, permissions);
    }

    /**
     * Tracking data for this page always marks the user as the caller.
     */
    private HashMap<String, String> getTrackBaseData() {
        return getTrackBaseData(true);
    }

    /**
     * Stamps the wait start time on the first launch only, so a relaunch keeps counting from the
     * original start. If relaunched after 35.4 s, the offset is 35400 ms: tick becomes 55 and the
     * one-minute toast is scheduled 24600 ms later. After 95 s, tick clamps to 0 and the end tips
     * show at once.
     */
    private void initHandler() {

        if (mStartParam.startWaitTimeMills == 0L) {
            // elapsedRealtime is monotonic and keeps counting during deep sleep, so the offset
            // stays valid across relaunches within one boot.
            mStartParam.startWaitTimeMills = SystemClock.elapsedRealtime();
        }

        long offset = (SystemClock.elapsedRealtime() - mStartParam.startWaitTimeMills);
        tick = 90 - (int) (offset / (long) 1000);
        tick = tick < 0 ? 0 : tick;
        // In the connecting layout neither the countdown nor the one-minute toast is started.
        if (isConnecting) {
            return;
        }

        long timeTo1Min = (long) MAY_BUSY_TIME_MILLS - offset;
        // Once a minute has already passed, the one-minute toast is not shown at all.
        if (timeTo1Min > 0) {
            mHandler.postDelayed(mStatusUpdateAfter1Min, timeTo1Min);
        }

        mHandler.post(mStatusUpdateEverySecond);
    }

    /**
     * Returns false when there are no extras or no param. Otherwise it registers the param with
     * the presenter, reads the launch flags, fills the views and sets the toggle state.
     */
    private boolean initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        mStartParam = (StartMeetingParam) bundle.getSerializable(START_EXTRA);
        if (mStartParam == null) {
            return false;
        }
        // The presenter gets the param before any view or toggle logic runs.
        MeetingPresenter.getInstance().setStartParam(mStartParam);
        isConnectionStatus = bundle.getBoolean(IS_SWITCH_CONNECTING_STATUS);
        if (bundle.containsKey(IS_FROM_FLOAT_WINDOW)) {
            isFromFloatWindow = true;
        }

        if (mStartParam == null) {
            return false;
        }

        // Marks this param as the outgoing side of the call.
        mStartParam.isCall = true;

        if (!TextUtils.isEmpty(mStartParam.targetName)) {
            mNameTextView.setText(mStartParam.targetName);
        }
        mAvatarImageView.loadAvatar(mStartParam.avatarUrl, mStartParam.targetName);


        // The camera button shows only for video calls and the microphone button only for voice
        // calls; the label under them follows the same choice.
        boolean isVideoCall = AliYunMeetingTypeEnum.VIDEO.isSameType(mStartParam.meetingType);

        mCameraOffImageButton.setVisibility(isVideoCall ? View.VISIBLE : View.INVISIBLE);
        mMicrophoneOffImageButton.setVisibility(isVideoCall ? View.INVISIBLE : View.VISIBLE);
        mCameraMicrophoneLabelTextView.setText(getString(isVideoCall ? R.string.asc_aliyunmeeting_camera : R.string.aliyw_videochat_forbid_microphone));

        mIsVideoCall = isVideoCall;
        // Voice calls count the camera as off. Only a fresh launch writes this into the param; a
        // relaunch keeps the value saved by openFloatWindow.
        mIsCameraOff = !isVideoCall;
        if (!isFromFloatWindow) {
            mStartParam.openCamera = !mIsCameraOff;
        }

        tryShowCustomerLabel();
        tryShowSourceCard();
        showMinimizeButton();

        // Restores the toggles that openFloatWindow saved on the param, then applies speaker
        // routing, icons and the camera preview.
        if (isFromFloatWindow) {
            mIsCameraOff = !mStartParam.openCamera;
            mIsSpeakerOff = !mStartParam.openSpeaker;
            mIsMicrophoneOff = !mStartParam.openMicrophone;
            updateSpeakerState();
            updateButtonBackground();
            doCameraPreviewIfNeed();
        }

        // The connecting layout stops any ring. Otherwise the ring starts after 2 s through
        // mHandler, so it is dropped if the page is destroyed first.
        if (isConnectionStatus) {
            switchToConnectingStatus();
        } else {
            updateSpeakerState();
            mHandler.postDelayed(() -> RingPlayer.getInstance().playRingAudio(CallMakeWaitingActivityForAliRtc.this,
                    false, false, true),2000);
        }
        return true;
    }

    private void initView() {
        mStatusDotTextView =  findViewById(R.id.tv_call_make_state);
        mToastTextView =  findViewById(R.id.ttv_call_make_toast);
        mSpeakerOffImageButton =  findViewById(R.id.ib_call_make_speaker_off);
        mMicrophoneOffImageButton =  findViewById(R.id.ib_call_make_microphone_off);
        mCameraOffImageButton =  findViewById(R.id.ib_call_make_camera_off);
        mWindowMinimizeImageButton =  findViewById(R.id.ib_call_make_window_minimize);
        mCameraMicrophoneLabelTextView =  findViewById(R.id.tv_call_make_camera_microphone_state);
        mCameraPreviewView =  findViewById(R.id.sv_call_make_camera_preview);
        mNameTextView =  findViewById(R.id.tv_call_make_target_name);
        mAvatarImageView =  findViewById(R.id.civ_call_make_target_avatar);
        mCustomerLabelBannerView =  findViewById(R.id.civ_customer_info);
        mTvHangup =  findViewById(R.id.tv_hangup);
        mIbHangup =  findViewById(R.id.ib_hangup);
        mTvSpeaker =  findViewById(R.id.tv_call_make_speaker_state);
        mTvCancel =  findViewById(R.id.tv_call_make_cancel);


        mFromFreeBlockCardView =  findViewById(R.id.slfbcv_call_make_from_info_card);
        // With overlay permission, the page moves to the floating window and opens the card.
        // Without it, the card event is stored and the user is asked; confirming requests
        // permission with code 1, handled in onActivityResult.
        mFromFreeBlockCardView.setOnCardClickListener(new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData fbEventData, FreeBlockCardView view) {
                if (ActivityUtil.haveOverlayWindowPermission(CallMakeWaitingActivityForAliRtc.this)) {
                    openFloatWindow();
                    CardUtil.navigate(fbEventData);
                } else {
                    mFbEventData = fbEventData;
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallMakeWaitingActivityForAliRtc.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(R.string.meeting_floating_window_permission_alert);
                    builder.setNegativeButton(R.string.meeting_common_cancel, (dialog, which) -> {
                        mFbEventData = null;
                    });
                    builder.setPositiveButton(R.string.meeting_common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityUtil.requestOverlayWindowPermission(CallMakeWaitingActivityForAliRtc.this, 1);
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Starts the status line with the plain waiting text until the countdown replaces it.
        mStatusDotTextView.init(getString(R.string.asc_aliyunmeeting_status_waitting));

        // Flips the speaker flag, mirrors it into the param, sends all three flags to the
        // presenter, reroutes the ring audio and tracks under video or voice event names.
        mSpeakerOffImageButton.setOnClickListener(v -> {
            mIsSpeakerOff = !mIsSpeakerOff;
            mStartParam.openSpeaker = !mIsSpeakerOff;
            MeetingPresenter.getInstance().updateConfig(mIsCameraOff, mIsMicrophoneOff, mIsSpeakerOff);
            updateSpeakerState();
            showToast(mIsSpeakerOff ? getString(R.string.asc_meeting_speaker_turn_off) : getString(R.string.asc_meeting_speaker_turn_on));
            updateButtonBackground();
            if (mIsVideoCall)
                TrackUtil.track(mIsSpeakerOff ? "2020MC_VideoCall_Speaker_Off" : "2020MC_VideoCall_Speaker_On", getTrackBaseData());
            else
                TrackUtil.track(mIsSpeakerOff ? "2020MC_VoiceCall_Speaker_Off" : "2020MC_VoiceCall_Speaker_On", getTrackBaseData());
        });
        // The microphone toggle does not touch audio routing, and it is tracked only for voice
        // calls.
        mMicrophoneOffImageButton.setOnClickListener(v -> {
            mIsMicrophoneOff = !mIsMicrophoneOff;
            mStartParam.openMicrophone = !mIsMicrophoneOff;
            MeetingPresenter.getInstance().updateConfig(mIsCameraOff, mIsMicrophoneOff, mIsSpeakerOff);
            showToast(mIsMicrophoneOff ? getString(R.string.asc_meeting_microphone_turn_off) : getString(R.string.asc_meeting_microphone_turn_on));
            updateButtonBackground();
            if (!mIsVideoCall)
                TrackUtil.track(mIsMicrophoneOff ? "2020MC_VoiceCall_Microphone_Off" : "2020MC_VoiceCall_Microphone_On", getTrackBaseData());
        });
        // Ignored until the presenter has current meeting info. Turning the camera off stops the
        // preview, and turning it on starts it again.
        mCameraOffImageButton.setOnClickListener(v -> {
            if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() == null) {
                return;
            }
            mIsCameraOff = !mIsCameraOff;
            mStartParam.openCamera = !mIsCameraOff;
            MeetingPresenter.getInstance().updateConfig(mIsCameraOff, mIsMicrophoneOff, mIsSpeakerOff);
            if (mIsCameraOff) {
                IcbuMeetingManager.getIcbuMeetingManager().stopLocalPreview(mCameraPreviewView, true);
            } else {
                IcbuMeetingManager.getIcbuMeetingManager().startLocalPreview(mCameraPreviewView);
            }
            showToast(mIsCameraOff ? getString(R.string.asc_meeting_camera_turn_off) : getString(R.string.asc_meeting_camera_turn_on));
            updateButtonBackground();
            if (mIsVideoCall)
                TrackUtil.track(mIsCameraOff ? "2020MC_VideoCall_Camera_Off" : "2020MC_VideoCall_Camera_On", getTrackBaseData());
        });
        // The confirm dialog appears only on the first tap and only while tick is 60 or more, that
        // is, in the first 30 seconds of waiting. For example, a first tap at tick 75 shows the
        // dialog, while a tap at tick 59 cancels at once. mIsFirstCancel flips before the dialog
        // shows, so it can appear once.
        findViewById(R.id.ib_call_make_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsVideoCall) {
                    TrackUtil.track("2020MC_VideoCall_Cancel_Click", TrackUtil.getCommonTrackParams(mStartParam));
                } else {
                    TrackUtil.track("2020MC_VoiceCall_Cancel_Click", TrackUtil.getCommonTrackParams(mStartParam));
                }
                if (mIsFirstCancel && tick >= 60) {
                    mIsFirstCancel = false;
                    CancelConfirmDialog dialog = new CancelConfirmDialog();
                    dialog.setOnClickCallback(new CancelConfirmDialog.OnClickCallback() {
                        @Override
                        public void onCancelClick() {
                            MeetingPresenter.getInstance().enterState(2);
                            dialog.dismiss();
                        }

                        @Override
                        public void onWaitClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "cancel_confirm_dialog");
                } else {
                    MeetingPresenter.getInstance().enterState(2);
                }
            }
        });
        // Moves the call to the floating window, asking for overlay permission first if needed.
        mWindowMinimizeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFloatWindowWithPermission();
                TrackUtil.track("2020MC_CallPage_Minimize_Click", getTrackBaseData());
            }
        });

        // All flags are still false here, so every icon starts in its on state; initParams changes
        // them later only when restoring from the floating window.
        updateButtonBackground();

        // The debug dialog opens only in debug builds or when the HTTPS hook is enabled.
        mAvatarImageView.setOnClickListener((view) -> {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                    SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                new MeetingDebugDialog().show(getSupportFragmentManager(), "debug");
            }
        });

        // 挂断
        mIbHangup.setOnClickListener(v -> {
            // Only reachable in the connecting layout, where the hang-up button is made visible.
            // It tells the presenter the user hung up, then closes the page.
            MeetingPresenter.getInstance().enterState(11, "self_hangup");
            finish();
        });
    }

    /**
     * Returns early when the page is already finishing, so a second error state cannot open a
     * second result page.
     */
    private void jumpNetConnectFailed(int failedReason) {

        if (isFinishing()) {
            return;
        }

        CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
        startParam.avatarUrl = mStartParam.avatarUrl;
        startParam.targetName = mStartParam.targetName;
        startParam.failedReason = failedReason;
        CallResultActivity.start(this, startParam);
        finish();
    }

    /**
     * Opens the result page with failure reason 1 and the target's id as currentUserId, then
     * tracks the timeout by call type and closes the page.
     */
    private void jumpTimeoutPage() {

        showToast(getString(R.string.asc_aliyunmeeting_status_waitting_three_minute));

        CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
        startParam.avatarUrl = mStartParam.avatarUrl;
        startParam.targetName = mStartParam.targetName;
        startParam.currentUserId = mStartParam.getTargetAliId();
        startParam.failedReason = 1;
        CallResultActivity.start(this, startParam);
        if (mIsVideoCall)
            TrackUtil.track("2020MC_VideoCall_Timeout", getTrackBaseData());
        else
            TrackUtil.track("2020MC_VoiceCall_Timeout", getTrackBaseData());
        finish();
    }

    /**
     * Saves the toggle state on the param for initParams to restore, stops the ring, shows the
     * floating window and closes the page. If any step throws, the exception is printed and the
     * page stays open.
     */
    private void openFloatWindow() {
        try {
            mStartParam.openCamera = !mIsCameraOff;
            mStartParam.openMicrophone = !mIsMicrophoneOff;
            mStartParam.openSpeaker = !mIsSpeakerOff;
            RingPlayer.getInstance().stopRing();
            FloatWindowManager.getInstance().showFloatWindow(mStartParam);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog; confirming requests
     * permission with code 1.
     */
    private void openFloatWindowWithPermission() {
        if (ActivityUtil.haveOverlayWindowPermission(this)) {
            openFloatWindow();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.meeting_floating_window_permission_alert);
            builder.setNegativeButton(R.string.meeting_common_cancel, null);
            builder.setPositiveButton(R.string.meeting_common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityUtil.requestOverlayWindowPermission(CallMakeWaitingActivityForAliRtc.this, 1);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Launches a fresh caller page. Without the floating or connecting extras, both flags read
     * false in initParams. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void start(Context context, StartMeetingParam startParam) {
        Intent intent = new Intent(context, CallMakeWaitingActivityForAliRtc.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_EXTRA, startParam);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs once per page: it hides the microphone, speaker and cancel controls, stops both waiting
     * timers and shows the hang-up button. The camera button stays as it was. It is reached from
     * JoinMeetingState or from the connecting launch extra.
     */
    private void switchToConnectingStatus() {
        if (isConnecting) {
            return;
        }
        isConnecting = true;

        RingPlayer.getInstance().stopRing();

        mMicrophoneOffImageButton.setVisibility(View.GONE);
        mCameraMicrophoneLabelTextView.setVisibility(View.GONE);
        mSpeakerOffImageButton.setVisibility(View.GONE);
        mTvSpeaker.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);

        // Stops the countdown and the one-minute toast so they cannot overwrite the connecting
        // text.
        mHandler.removeCallbacks(mStatusUpdateEverySecond);
        mHandler.removeCallbacks(mStatusUpdateAfter1Min);

        mIbHangup.setVisibility(View.VISIBLE);
        mTvHangup.setVisibility(View.VISIBLE);
        if (mIsVideoCall) {
            // Video and voice calls show different connecting messages.
            mStatusDotTextView.init(getString(R.string.asc_meeting_wait_video_call_connect));
        } else {
            mStatusDotTextView.init(getString(R.string.asc_meeting_wait_voice_call_connect));
        }

    }

    /**
     * start a isCaller activity anyway
     *
     * @param context
     * @param startParam
     * @param isFromFloatWindow
     */
    public static void start(Context context, StartMeetingParam startParam, boolean isFromFloatWindow, boolean isConnectionStatus) {
        // The floating-window key is written only when true because initParams checks its
        // presence, not its value.
        Intent intent = new Intent(context, CallMakeWaitingActivityForAliRtc.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_EXTRA, startParam);
        if (isFromFloatWindow) {
            bundle.putBoolean(IS_FROM_FLOAT_WINDOW, true);
        }
        bundle.putBoolean(IS_SWITCH_CONNECTING_STATUS, isConnectionStatus);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Passes the caller and target ids, the buyer-app flag and the tracking data to LabelUtil to
     * fill the customer label banner.
     */
    private void tryShowCustomerLabel() {
        boolean isBuyer = ImUtils.buyerApp();
        LabelUtil.tryShowLabelInfo(mStartParam.getSelfAliId(), mStartParam.targetAliId, isBuyer,
                getTrackBaseData(), mCustomerLabelBannerView, null, null);
    }

    /**
     * The source card is made visible and loaded only when the param yields a non-empty card name.
     */
    private void tryShowSourceCard() {
        String cardName = mStartParam.cardParamParse.getSenderDynamicCardUrl(mStartParam);
        if (!TextUtils.isEmpty(cardName)) {
            mFromFreeBlockCardView.setVisibility(View.VISIBLE);
            mFromFreeBlockCardView.init(mStartParam.getSelfAliId(), cardName);
        }
    }

    /**
     * Posted on mHandler, so onDestroy cancels a pending delayed finish.
     */
    private void delayFinish(int delay) {
        mHandler.postDelayed(() -> finish(), delay);
    }

    /**
     * On confirmation, the permission check and call follow. On disagreement the page closes at
     * once. On network failure a toast shows and the page closes after 2 s. Each tracking call
     * sits in an empty catch, so a tracking failure never blocks these paths.
     */
    private void doLegalCheck() {
        LegalConfirmUtil.checkLegalConfirm(this, mStartParam.getSelfAliId(),
                new LegalConfirmUtil.CallStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {
                    @Override
                    public void onConfirmed() {
                        try {
                            HashMap<String, String> trackMap = getTrackBaseData();
                            trackMap.put("error", "legal_confirmed");
                            TrackUtil.apiTrack("2020MC_API_Result_Success", "checkConfirm", true, trackMap);
                        } catch (Exception e) {

                        }
                        checkPermissionsAndStart();
                    }

                    @Override
                    public void onDisagree() {
                        finish();
                        RingPlayer.getInstance().stopRing();
                        try {
                            HashMap<String, String> trackMap = getTrackBaseData();
                            trackMap.put("error", "legal_disagree");
                            TrackUtil.apiTrack("2020MC_API_Result_Fail", "checkConfirm", false, trackMap);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetworkFailed() {
                        showToast("network error");
                        delayFinish(2000);
                        try {
                            HashMap<String, String> trackMap = getTrackBaseData();
                            trackMap.put("error", "legal_net_work_failed");
                            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "checkConfirm", false, trackMap);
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
     * Param fields are added only when mStartParam is non-null, and the meeting code and UUID only
     * for a JoinMeetingParam. cameraOpen reads the param at call time, so it reflects the latest
     * toggle. The SDK version is added only when the meeting module is installed.
     */
    private HashMap<String, String> getTrackBaseData(boolean isCaller) {
        HashMap<String, String> trackMap = new HashMap<>();
        if (mStartParam != null) {
            trackMap.put("fromAliId", mStartParam.getSelfAliId());
            trackMap.put("toAliId", mStartParam.targetAliId);
            trackMap.put("meetingType", mStartParam.meetingType);
            trackMap.put("businessLine", "meeting");
            trackMap.put("cameraOpen", String.valueOf(mStartParam.openCamera));
            if (mStartParam instanceof JoinMeetingParam) {
                trackMap.put("meetingCode", ((JoinMeetingParam) mStartParam).meetingCode);
                trackMap.put("meetingUUID", ((JoinMeetingParam) mStartParam).meetingUUID);
            }
        }
        trackMap.put("isCaller", isCaller ? "true" : "false");
        trackMap.put("role", "Caller");
        trackMap.put("mode", "call");
        if (DynamicMeetingUtils.isMeetingInstalled()) {
            trackMap.put("sdkVersion", IcbuMeetingManager.alirtcVersion);
        }
        return trackMap;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Clears every pending runnable: countdown, one-minute toast, delayed ring, delayed finish and
     * queued toasts.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The flow listener is removed only while the presenter reports the in-meeting state.
        if (MeetingPresenter.isInMeetingState()) {
            MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showMinimizeButton() {
        // Posted to the button's queue, so the button becomes visible after the current layout
        // work.
        mWindowMinimizeImageButton.post(new Runnable() {
            @Override
            public void run() {
                mWindowMinimizeImageButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showToast(String text) {
        // Toasts go through mHandler, so any not yet shown are dropped when onDestroy clears the
        // handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToastTextView.showToast(text);
            }
        });
    }


    /**
     * Routes the ring audio through the loudspeaker unless the speaker toggle is off.
     */
    private void updateSpeakerState() {
        RingPlayer.getInstance().enableSpeaker(!mIsSpeakerOff);
    }


    /**
     * Sets each toggle button's icon from its current flag; it must be called after any flag
     * changes.
     */
    private void updateButtonBackground() {
        mSpeakerOffImageButton.setImageResource(
                mIsSpeakerOff ? R.drawable.ic_privetec_speaker_off_normal : R.drawable.ic_privetec_speaker_on_normal);

        mMicrophoneOffImageButton.setImageResource(
                mIsMicrophoneOff ? R.drawable.ic_privetec_microphone_off_normal : R.drawable.ic_privetec_microphone_on_normal);

        mCameraOffImageButton.setImageResource(
                mIsCameraOff ? R.drawable.ic_privetec_camera_off_normal : R.drawable.ic_privetec_camera_on_normal);
    }

    /**
     * Compared by value in the permission failure handler to treat Bluetooth separately from
     * camera and microphone.
     */
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
}
