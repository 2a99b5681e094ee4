/*
 * Shows the incoming-call answer screen for a meeting call. It reads a JoinMeetingParam from the
 * intent, fills in the caller name, avatar, customer label and source card, plays the ring and
 * arms a three-minute timeout. Before the call can go on, it runs a legal-confirm check, then asks
 * for camera and microphone permissions, and only when both are granted starts the camera preview
 * and pre-joins through the shared MeetingPresenter. Buttons drive the presenter, and the
 * presenter reports back through a flow-state listener that switches the page to a connecting
 * look, hands off to the meeting or result screen, or finishes it.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.Manifest;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.SignalProcessor;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinFailedState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.JoinMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.NetErrorState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.WaitingRemoteStreamState;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerReceiveInfo;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.SelfLoadFreeBlockCardView;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewViewNormal;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CardUtil;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.LinkedList;
import com.alibaba.icbu.privetec.inner.ui.LowAnsweringRateDialog;
import com.alibaba.icbu.privetec.inner.ui.CallResultActivity;

/**
 * 接听等待页
 */

public class CallWaitingAnswerActivity extends ParentBaseActivity {
    /**
     * Total ring time of 180 000 ms (three minutes), counted from the param's startWaitTimeMills
     * rather than from this page's creation, so a reopened page only waits for what is left.
     */
    public static final int TIME_OUT_TIME_MILLS = 180 * 1000;
    /**
     * 坐席的未接听率
     */
    private SellerReceiveInfo mSellerReceiveInfo;
    /**
     * Created lazily by initDialog and then reused, so the listener is attached once.
     */
    private LowAnsweringRateDialog mLowAnsweringRateDialog;

    private boolean mIsMicrophoneOff;
    private boolean mIsCameraOff;
    private boolean mIsSpeakerOff;
    /**
     * Set from the meeting type in initParam and cleared by the turn-to-voice button. It decides
     * whether a camera preview starts and which tracking event and connecting text are used.
     */
    private boolean mIsVideoCall;

    private DynamicDotTextView mStatusDotTextView;
    ToastTextView mToastTextView;
    private ImageButton mAcceptImageButton;
    private ImageButton mDeclineImageButton;
    private ImageButton mHangupImageButton;
    private TextView mTvDecline;
    private TextView mTvAccept;
    private TextView mTvHangup;

    TextView mTvTurnVoice;
    private ImageButton mIbTurnVoice;

    CameraPreviewViewNormal mCameraPreviewView;
    SelfLoadFreeBlockCardView mFromFreeBlockCardView;

    AvatarImageView mAvatarImageView;
    TextView mTargetNameTextView;
    /**
     * Read from the intent extras. When true, onCreate skips ringing and the legal check and goes
     * straight to the connecting look.
     */
    private boolean isSwitchToConnecting;
    /**
     * Bound to the main looper so timeouts, delayed finishes and toasts run on the UI thread.
     * onDestroy clears all of its pending work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "CallWaitingAnswerActivi";
    private JoinMeetingParam mJoinParams;
    public static final String EXTRA = "extra";
    private MeetingApi mMeetingApi;
    /**
     * Static flag set by start and cleared in onDestroy. It tells other code that a waiting page
     * was launched, even before the activity is actually created.
     */
    private static boolean isShowWaitingAnswerPage;
    /**
     * Static copy of the last params passed to start, kept so restoreLastMeeting can reopen the
     * page later.
     */
    private static JoinMeetingParam lastJoinMeetingParam;

    private FrameLayout mTipLayout;
    CustomerLabelBannerView mCustomerLabelBannerView;

    /**
     * Registered with the MeetingPresenter singleton in onCreate and removed in onDestroy. It
     * reacts to each flow state, and branches that do not return also fall through to the flow-end
     * check below.
     */
    private MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState oldState, AbstractMeetingState newState) {
            // On a network error, opens the result page with failed reason 3 and the caller's
            // name, avatar and id, tracks the failure, stops the ring and closes this page.
            if (newState instanceof NetErrorState) {
                CallResultActivity.StartParam startParam = new CallResultActivity.StartParam();
                startParam.avatarUrl = mJoinParams.avatarUrl;
                startParam.targetName = mJoinParams.targetName;
                startParam.currentUserId = mJoinParams.getTargetAliId();
                startParam.failedReason = 3;
                CallResultActivity.start(CallWaitingAnswerActivity.this, startParam);
                HashMap<String, String> map = getTrackBaseData();
                map.put("error", "Connect error");
                TrackUtil.apiTrack("2020MC_Accept_Result_Fail", "joinMeeting", false, map);
                RingPlayer.getInstance().stopRing();
                mCameraPreviewView.showPreview(false);
                finish();
            } else if (newState instanceof WaitingRemoteStreamState) {
                RingPlayer.getInstance().stopRing();
                mCameraPreviewView.showPreview(false);
                IcbuMeetingManager manager = IcbuMeetingManager.getIcbuMeetingManager();
                manager.launchUI(CallWaitingAnswerActivity.this, MeetingPresenter.getInstance().getCurRunningMeetingInfo());
                finish();
                return;
            } else if (newState instanceof JoinMeetingState) {
                RingPlayer.getInstance().stopRing();
                switchConnectingStatus();
                TrackMap trackMap = new TrackMap(TrackUtil.getCommonTrackParams(MeetingPresenter.getInstance().getCurRunningMeetingInfo()));
                trackMap.addMap("meeting_step", "launchMeeting");
                BusinessTrackInterface.getInstance().onCustomEvent(TrackUtil.getMeetingEnterEvent(), trackMap);
            } else if (newState instanceof JoinFailedState) {
                showToast(getString(R.string.asc_meeting_fail_to_connect_other));
                delayFinish(3000);
                return;
            } else if (newState instanceof InMeetingState) {
                finish();
            }
            // Any state that ends the flow stops the ring. If the page is in the connecting look
            // (hang-up visible), it stays open; otherwise the preview is hidden and the page
            // closes.
            if (newState.isFlowEnd()) {
                RingPlayer.getInstance().stopRing();
                if (mHangupImageButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                mCameraPreviewView.showPreview(false);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘返回键
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        });

        setContentView(R.layout.activity_call_waiting_answer);
        ActivityUtil.setFullscreen(this, true, false);
        // Views must be bound before initParam, because initParam writes the name, avatar, label
        // banner and source card into them.
        initView();
        if (!initParam()) {
            finish();
            return;
        }
        // Needs mJoinParams, so it must run after initParam. The request runs in the background
        // while the page rings.
        getDeclineRate();
        // If the signal processor already marks this meeting code as ended, the page closes before
        // the presenter is set up or any ring starts.
        if (SignalProcessor.getInstance().isMeetingEnd(mJoinParams.meetingCode)) {
            finish();
            return;
        }
        MeetingPresenter.getInstance().onCreate(this, mJoinParams);
        // The listener is added before enterState(20), so the state changes that call causes reach
        // this page.
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        if (isSwitchToConnecting) {
            switchConnectingStatus();
            MeetingPresenter.getInstance().enterState(20);
        } else {
            // For a video invite, the accept button shows the video-answer icon and text, and the
            // turn-to-voice button is shown. An audio invite hides the turn-to-voice controls.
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
            // Ringing, the timeout and the legal check run only when the page is not resuming
            // straight into the connecting state.
            initHandler();
            doLegalCheck();
        }
    }

    public static boolean isIsShowWaitingAnswerPage() {
        return isShowWaitingAnswerPage;
    }

    /**
     * This posts on mHandler, which runs on the main looper.
     */
    private void delayFinish(int delay) {
        // A finish still pending when the page is destroyed is dropped by
        // removeCallbacksAndMessages in onDestroy.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    /**
     * The check is keyed by the user's own Ali id. On agreement the permission request starts, on
     * disagreement the call is rejected, and on a network failure the page closes after 2000 ms.
     */
    private void doLegalCheck() {
        LegalConfirmUtil.checkLegalConfirm(this, mJoinParams.getSelfAliId(), new LegalConfirmUtil.CallStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {
            @Override
            public void onConfirmed() {
                // The check can call back after the user left the page, so a destroyed or
                // finishing activity does nothing.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                fire();
            }

            @Override
            public void onDisagree() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                MeetingPresenter.getInstance().rejectCall();
            }

            @Override
            public void onNetworkFailed() {
                delayFinish(2000);
                // Tracking errors are swallowed so they cannot break the callback flow.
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
     * Request code 0 is the value onRequestPermissionsResult checks to decide whether to show the
     * denial dialog.
     */
    private void fire() {
        LinkedList<String> list = new LinkedList<>();
        list.add(Manifest.permission.CAMERA);
        list.add(Manifest.permission.RECORD_AUDIO);
        ActivityUtil.checkAndRequestPermission(this, list, 0);
    }

    /**
     * After the first accept or decline, all three answer controls are disabled so a second tap
     * cannot send another command to the presenter.
     */
    private void disableAnswerButton() {
        mAcceptImageButton.setEnabled(false);
        mDeclineImageButton.setEnabled(false);
        mIbTurnVoice.setEnabled(false);
    }

    /**
     * Builds, but does not start, an intent for CallWaitingAnswerActivityForAliRtc with the same
     * extras as start. Unlike start, it leaves the static flag and last params unchanged.
     */
    public static Intent getIntent(Context context, JoinMeetingParam param, boolean isSwitchToConnecting) {
        Intent intent = new Intent(context, CallWaitingAnswerActivityForAliRtc.class);
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA, param);
        extras.putBoolean("isSwitchToConnecting", isSwitchToConnecting);
        intent.putExtras(extras);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, JoinMeetingParam param) {
        start(context, param, false);
    }

    private void initHandler() {
        // A zero start time means this is the first page for the call, so the wait starts now. A
        // nonzero time is kept so the total wait stays at three minutes.
        if (mJoinParams.startWaitTimeMills == 0) {
            mJoinParams.startWaitTimeMills = SystemClock.elapsedRealtime();
        }
        long time = SystemClock.elapsedRealtime() - mJoinParams.startWaitTimeMills;

        // The delay is the time left. For example, if 30 000 ms have passed, finish runs after 150
        // 000 ms. Once more than the full timeout has passed, the delay is zero or less and finish
        // runs at once on the next loop.
        mHandler.postDelayed(this::finish, TIME_OUT_TIME_MILLS - time);
        RingPlayer.getInstance().playRingAudio(this);
    }

    /**
     * Runs after the permission result. The preview starts only for a video call on a device that
     * reports camera hardware.
     */
    private void doCameraPreviewIfNeed() {
        if (!mIsVideoCall) {
            return;
        }
        if (!CameraUtil.checkCameraHardware(this)) {
            return;
        }

        mCameraPreviewView.showPreview(true);
    }

    private boolean initParam() {
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing param make onCreate close the page, because every later step
        // reads mJoinParams.
        if (extras == null) {
            return false;
        }
        mJoinParams = (JoinMeetingParam) extras.getSerializable(EXTRA);
        if (mJoinParams == null) {
            return false;
        }

        // set init state
        boolean isMeetingTypeVideo = AliYunMeetingTypeEnum.VIDEO.isSameType(mJoinParams.meetingType);
        // A video meeting starts with the camera on. Any other meeting type starts with it off and
        // is treated as a voice call.
        mIsCameraOff = !isMeetingTypeVideo;
        mIsVideoCall = isMeetingTypeVideo;

        tryShowCustomerLabel();

        // The source card is shown only in the buyer app.
        if (ImUtils.buyerApp()) {
            tryShowSourceCard();
        }

        isSwitchToConnecting = extras.getBoolean("isSwitchToConnecting");
        // If either the name or the avatar is missing, both are looked up by target id. The result
        // is also copied into the presenter's running meeting info so later screens show the same
        // values.
        if (mJoinParams.targetName == null || mJoinParams.avatarUrl == null) {
            Pair<String, String> pair = MeetingUtil.getTargetNameAndAvatar("", mJoinParams.getTargetAliId());
            mJoinParams.targetName = pair.first;
            mJoinParams.avatarUrl = pair.second;
            if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() != null) {
                MeetingPresenter.getInstance().getCurRunningMeetingInfo().targetName = pair.first;
                MeetingPresenter.getInstance().getCurRunningMeetingInfo().avatarUrl = pair.second;
            }
        }
        // An empty name falls back to showing the target Ali id.
        if (!TextUtils.isEmpty(mJoinParams.targetName)) {
            mTargetNameTextView.setText(mJoinParams.targetName);
        } else {
            mTargetNameTextView.setText(mJoinParams.getTargetAliId());
        }
        mAvatarImageView.loadAvatar(mJoinParams.avatarUrl, mJoinParams.targetName);
        return true;
    }

    private void initView() {
        mStatusDotTextView = findViewById(R.id.tv_call_answer_state);
        mToastTextView = findViewById(R.id.ttv_call_answer_toast);
        mAcceptImageButton = findViewById(R.id.ib_call_answer_accept);
        mDeclineImageButton = findViewById(R.id.ib_call_answer_decline);
        mHangupImageButton = findViewById(R.id.ib_call_answer_hangup);
        mTvDecline = findViewById(R.id.tv_call_answer_decline);
        mTvAccept = findViewById(R.id.tv_call_answer_accept);
        mTvHangup = findViewById(R.id.tv_call_answer_hangup);
        mCameraPreviewView = findViewById(R.id.sv_call_answer_camera_preview);
        mAvatarImageView = findViewById(R.id.civ_call_answer_target_avatar);
        mTargetNameTextView = findViewById(R.id.tv_call_answer_target_name);
        mTipLayout = findViewById(R.id.fl_tip_layout);
        mCustomerLabelBannerView = findViewById(R.id.civ_call_answer_customer_info);
        mIbTurnVoice = findViewById(R.id.ib_turn_voice);
        mTvTurnVoice = findViewById(R.id.tv_turn_voice);

        mFromFreeBlockCardView = findViewById(R.id.slfbcv_call_answer_from_info_card);
        // The card click reads the first element of the event data and, if it is a JSON object
        // whose actionParams hold a url, routes to that page. A null or empty data array and a
        // missing key are ignored.
        mFromFreeBlockCardView.setOnCardClickListener(new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData data, FreeBlockCardView cardView) {
                openFloatWindow();
                Object[] datas = data.data;
                if (datas != null && datas.length > 0) {
                    Object obj = datas[0];
                    if (obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        JSONObject click_content = json.getJSONObject("actionParams");
                        if (click_content != null && click_content.containsKey("url")) {
                            Router.getInstance().getRouteApi().jumpPage(CallWaitingAnswerActivity.this, click_content.getString("url"));
                        }
                    }
                }

            }
        });

        // Turning to voice clears the video flags here and in the running meeting info, hides the
        // preview, then answers the call, so the meeting starts with the camera off.
        mIbTurnVoice.setOnClickListener(v -> {
            mJoinParams.isVideo = false;
            mIsVideoCall = false;
            mCameraPreviewView.showPreview(false);
            switchToVoiceStatus();
            MeetingPresenter.getInstance().answerCall();
        });
        // Hang-up, shown only in the connecting look, asks the presenter to enter state 15.
        mHangupImageButton.setOnClickListener(v -> MeetingPresenter.getInstance().enterState(15));
        mDeclineImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingPresenter.getInstance().rejectCall();
                disableAnswerButton();
            }
        });

        System.currentTimeMillis();
        mAcceptImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAnswerButton();

                // The event name is chosen from mIsVideoCall, which the turn-to-voice button may
                // already have cleared.
                if (mIsVideoCall) {
                    TrackUtil.track("2020MC_VideoCallReceive_Accept_Click", getTrackBaseData());
                } else {
                    TrackUtil.track("2020MC_VoiceCallReceive_Accept_Click", getTrackBaseData());
                }

                MeetingPresenter.getInstance().rejectCall();
                // Opens the loading dialog activity on top of this page while the call is handled.
                Intent intent = new Intent(CallWaitingAnswerActivity.this, DynamicLoadingDialogActivity.class);
                CallWaitingAnswerActivity.this.startActivity(intent);
                TrackUtil.sendCustomEvent("2022MC_ANSWER_CALL_NO_ALIRTC", new TrackMap(getTrackBaseData()));
            }
        });
        updateButtonBackground();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Pending runnables, including the three-minute timeout and any delayed finish, are
        // removed first so none of them runs on a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        isShowWaitingAnswerPage = false;
        // Unregistering matters because the presenter is a singleton that would otherwise keep
        // calling into this destroyed page.
        MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        // Both the push ring and the player ring are stopped, so no sound survives the page
        // whichever path closed it.
        PriveTecPushUtil.cancelRing();
        RingPlayer.getInstance().stopRing();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is inspected. The first denied permission shows a non-cancelable
        // dialog and returns, so no preview or pre-join happens. Both dialog buttons reject the
        // call, and one also opens the app's settings page.
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    int message;
                    // Any denied permission other than the camera is reported with the microphone
                    // message.
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        message = R.string.asc_meeting_camera_permission;
                    } else {
                        message = R.string.asc_meeting_microphone_permission;
                    }
                    AlertDialog dialog =  alert.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.asc_meeting_permission_app_setting, (dialog1, which) -> {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                MeetingPresenter.getInstance().rejectCall();
                            })
                            .setNegativeButton(R.string.asc_meeting_permission_setting_later, (dialog12, which) -> {
                                MeetingPresenter.getInstance().rejectCall();

                                HashMap<String, String> map = getTrackBaseData();
                                map.put("error", "permission_denied");
                                TrackUtil.apiTrack("2020MC_Result_Permission_Fail", "", false, map);
                            }).create();

                    // If the dialog cannot be shown, the call is rejected directly and the failure
                    // is tracked under its own event.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        MeetingPresenter.getInstance().rejectCall();
                        HashMap<String, String> map = getTrackBaseData();
                        map.put("error", "permission_denied_error");
                        TrackUtil.apiTrack("2020MC_Result_Permission_Fail_Dialog_Error", "", false, map);
                    }
                    return;
                }
            }
        }
        // Reached when nothing was denied, including an empty result array. The preview starts if
        // needed, and the receiver pre-joins unless WebRTC is forbidden by the switch manager.
        doCameraPreviewIfNeed();
        if (!MeetingSwitchManager.isForbidWebrtc()) {
            MeetingPresenter.getInstance().receiverPreJoin();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 尝试显示来源卡片
     */
    public void tryShowSourceCard() {
        // A null, empty or literal "empty" card URL leaves the card hidden.
        if (TextUtils.isEmpty(mJoinParams.cardUrl) || "empty".equals(mJoinParams.cardUrl)) {
            return;
        }
        mFromFreeBlockCardView.setVisibility(View.VISIBLE);
        mFromFreeBlockCardView.init(mJoinParams.getSelfAliId(), CardUtil.buildCardUrlWithParams(mJoinParams.cardUrl));
    }

    private void openFloatWindow() {
    }

    private void showToast(String text, long delay) {
        mToastTextView.showToast(text, delay);
    }

    /**
     * Posting to mHandler makes the toast run on the main looper, whichever thread calls it.
     */
    private void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToastTextView.showToast(text);
            }
        });
    }

    /**
     * Reopens the waiting page with the last params given to start. It does nothing if start was
     * never called in this process.
     */
    public static void restoreLastMeeting(Context context) {
        JoinMeetingParam param = lastJoinMeetingParam;
        if (param == null) {
            return;
        }
        start(context, param, false);
    }

    /**
     * Unlike getIntent, this starts the activity right away, then records the static shown flag
     * and the last params for restoreLastMeeting.
     */
    public static void start(Context context, JoinMeetingParam param, boolean isSwitchToConnecting) {
        Intent intent = new Intent(context, CallWaitingAnswerActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA, param);
        extras.putBoolean("isSwitchToConnecting", isSwitchToConnecting);
        intent.putExtras(extras);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        isShowWaitingAnswerPage = true;
        lastJoinMeetingParam = param;
    }

    private void updateButtonBackground() {
    }

    /**
     * Replaces accept, decline and turn-to-voice with the hang-up button, and shows video- or
     * voice-specific connecting text. The visible hang-up button is what the listener checks to
     * keep the page open at flow end.
     */
    private void switchConnectingStatus() {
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
     * Writes openCamera false into the presenter's running meeting info and pushes the same object
     * to the meeting manager, so both start the meeting without the camera.
     */
    private void switchToVoiceStatus() {
        mJoinParams.isVideo = false;
        mJoinParams.openCamera = false;
        if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() != null) {
            RunningMeetingParam param = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
            param.openCamera = false;
            MeetingPresenter.getInstance().setCurRunningMeetingInfo(param);
            IcbuMeetingManager.getIcbuMeetingManager().setRunningMeetingParam(param);
        }
    }

    /**
     * The decline rate is fetched only outside the buyer app. The result is stored in
     * mSellerReceiveInfo for the low-answering-rate checks.
     */
    private void getDeclineRate() {
        if (ImUtils.buyerApp()) {
            return;
        }

        Async.on(this, () -> {
            if (mMeetingApi == null) {
                mMeetingApi = new MeetingApi_ApiWorker();
            }
            String uid = mJoinParams.targetAliId;
            // An empty target id returns null without calling the API.
            if (TextUtils.isEmpty(uid)) {
                return null;
            }
            MtopResponseWrapper responseWrapper = mMeetingApi.queryUserDeclineRate(uid);
            // A null or failed response is turned into an HttpException, so the error branch
            // tracks a failed request.
            if (responseWrapper == null || !responseWrapper.isApiSuccess()) {
                throw new HttpException("network error");
            }
            return responseWrapper.parseResponseFromDataKeyAsObject("object", SellerReceiveInfo.class);
        }).success(response -> {
            mSellerReceiveInfo = response;
            TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "queryUserDeclineRate", true, getTrackBaseData());
        }).error(error -> TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "queryUserDeclineRate", false, getTrackBaseData())).fireNetworkAsync();
    }

    /**
     * Builds a new map on each call, so callers can add an "error" key without touching other
     * events. Join fields are added only when params exist; the role, mode and engine fields are
     * always present.
     */
    private HashMap<String, String> getTrackBaseData() {
        HashMap<String, String> map = new HashMap<>();
        if (mJoinParams != null) {
            map.put("fromAliId", mJoinParams.fromAliId);
            map.put("toAliId", mJoinParams.targetAliId);
            map.put("meetingType", mJoinParams.meetingType);
            map.put("meetingCode", mJoinParams.meetingCode);
            map.put("meetingUUID", mJoinParams.meetingUUID);
            map.put("isVideo", String.valueOf(mJoinParams.isVideo));
            map.put("cameraOpen", String.valueOf(mJoinParams.openCamera));
        }
        map.put("isCaller", "false");
        map.put("role", "Receive");
        map.put("mode", "call");
        map.put("engineType", IcbuMeetingManager.engineType);
        map.put("sdkVersion", IcbuMeetingManager.alirtcVersion);
        return map;
    }

    /**
     * 是否需要显示未接听率提醒
     */
    private boolean checkNeedShowTip() {
        // In the buyer app, or before the decline-rate response has arrived, no tip is shown.
        if (ImUtils.buyerApp()) {
            return false;
        }

        if (mSellerReceiveInfo == null) {
            return false;
        }

        // Zero received calls in the recent days takes priority and shows dialog type 0.
        if ("0".equals(mSellerReceiveInfo.receiveCallInRecentDays)) {
            initDialog();
            mLowAnsweringRateDialog.show(0, getSupportFragmentManager(), "decline_tip");
            TrackUtil.track("2020MC_MeetingCall_RejectPopUpToCheck_Show", getTrackBaseData());
            return true;
        }

        // The decline rate is parsed as a decimal. For example, "0.85" gives 0.85 ≥ 0.80 and shows
        // dialog type 1, while "0.5" shows nothing. An unparseable value is caught and also shows
        // nothing.
        try {
            if (mSellerReceiveInfo.declineRateInRecentDays != null && Double.parseDouble(mSellerReceiveInfo.declineRateInRecentDays) >= 0.80) {
                initDialog();
                mLowAnsweringRateDialog.show(1, getSupportFragmentManager(), "decline_tip");
                TrackUtil.track("2020MC_MeetingCall_RejectPopUpToCheck_Show", getTrackBaseData());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化未接听率弹窗
     */
    private void initDialog() {
        // The dialog is built with the decline info held at the time of the first call and is
        // reused on later calls.
        if (mLowAnsweringRateDialog == null) {
            mLowAnsweringRateDialog = new LowAnsweringRateDialog(mSellerReceiveInfo);
            mLowAnsweringRateDialog.setOnClickListener(new LowAnsweringRateDialog.OnClickListener() {
                @Override
                public void onDeclineClick(int type) {
                    // Declining from the dialog enters state 4, then opens a route carrying the
                    // target id, the recent-day count, the received-call count and the decline
                    // rate, with closed type 0.
                    MeetingPresenter.getInstance().enterState(4);
                    TrackUtil.track("2020MC_MeetingCall_ConfirmToReject", getTrackBaseData());

                    if (mSellerReceiveInfo == null) {
                        return;
                    }

                    String param = "enalibaba://closed_av?aliId=" + mJoinParams.targetAliId +
                            "&days=" + mSellerReceiveInfo.recentDays +
                            "&numbers=" + mSellerReceiveInfo.receiveCallInRecentDays +
                            "&rejectRate=" + mSellerReceiveInfo.declineRateInRecentDays +
                            "&closedType=0";
                    Router.getInstance().getRouteApi().jumpPage(CallWaitingAnswerActivity.this, param);
                }

                @Override
                public void onAnswerClick(int type) {
                    // Answering from the dialog goes through the presenter's answerCall, like the
                    // turn-to-voice path.
                    MeetingPresenter.getInstance().answerCall();
                    TrackUtil.track("2020MC_MeetingCall_ConfirmToAccept", getTrackBaseData());
                    LogUtil.d(TAG, "自己接听，关闭等待接听页");
                }
            });
        }
    }

    private void tryShowCustomerLabel() {
        boolean isBuyerApp = ImUtils.buyerApp();
        // The tip layout is passed only when a card URL is set; otherwise null is passed in its
        // place.
        LabelUtil.tryShowLabelInfo(mJoinParams.getSelfAliId(), mJoinParams.fromAliId, isBuyerApp, getTrackBaseData(), mCustomerLabelBannerView, mJoinParams.cardUrl == null ? null : mTipLayout, this);
    }

    public SellerReceiveInfo getSellerReceiveInfo() {
        return mSellerReceiveInfo;
    }

}
