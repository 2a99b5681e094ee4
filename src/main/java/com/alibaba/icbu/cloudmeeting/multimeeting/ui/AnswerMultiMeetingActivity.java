/*
 * Shows the incoming-call screen for a multi-person meeting the user is invited to answer. It
 * reads meeting parameters from a route URI or a serialized config extra, builds the caller's
 * name, avatar and label views, and rings until the user acts. When the dynamic meeting module is
 * not installed, it first downloads it, then plays the ring and runs the legal-consent check. Only
 * after consent does it initialise the shared MultiMeetingPresenter, register the flow-state
 * listener and start polling the meeting detail. Answering, closing and the poll drive the
 * presenter through numeric state codes, and the listener closes the page on error, decline or
 * end, or on the first pause after an in-meeting state.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.ui.DynamicFeatureLoadingDialog;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewViewNormal;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.ui.view.ToastTextView;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingUtils;
import com.alibaba.icbu.cloudmeeting.multimeeting.entity.MMeetingDetailEntity;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AbstractMultiMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMDeclineStatus;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMEndState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMErrorState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMInMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.view.LoadingButton;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import com.alibaba.icbu.privetec.multimeeting.ui.MeetingPreviewActivity;

/**
 * 应答模式下的多人会议入口
 *
 */
@RouteScheme(before = StartMultiMeetingBefore.class , scheme_host = "multiMeeting")
public class AnswerMultiMeetingActivity extends MeetingPreviewActivity {

    private static final String TAG = "ICBU-Meeting_AnswerMultiMeetingActivity";

    private LoadingButton mBtStartMeeting;

    /**
     * Builds the launch intent with the config stored as a Serializable under EXTRA, which
     * initParams reads back when the intent has no data URI. An Application context has no calling
     * task, so it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getIntent(Context context, MultiMeetingConfig params) {
        Intent intent = new Intent(context, AnswerMultiMeetingActivity.class);
        if (context instanceof Application) {
            // application context 启动，需要新增flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, params);
        intent.putExtras(bundle);
        return intent;
    }

    private static final String EXTRA = "multi_params_extra";

    // 控件
    private CameraPreviewViewNormal mCameraPreviewView;
    private ImageButton mIbMicrophone;
    private ImageButton mIbCamera;
    private DynamicDotTextView mTvTip;
    private TextView mTvTargetName;
    private CustomerLabelBannerView mCustomerLabelBannerView;
    private ToastTextView mToastTextView;
    private RelativeLayout mRlControl;
    // 会议是否已结束
    private boolean isEnd;
    private boolean isOpenZoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_multi_meeting);
        // Parameters are validated before any view is touched, because initView reads selfAliId
        // and targetAliId from the config. The ring and the legal check wait until the dynamic
        // module is present, and run either right here or from the download dialog's finish
        // callback.
        if (!initParams()) {
            // 参数检查不对的，都直接关闭
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                ToastUtil.showToastLong(this, R.string.asc_zoom_params_error);
            }
            finish();
            return;
        }
        initView();
        if (!DynamicMeetingManagerHolder.getMultiMeetingDynamicManager().isInstalled()) {
            startDownloading();
            return;
        }
        realInit();
    }

    /**
     * There are two entry paths. With no data URI, the whole config comes from the EXTRA bundle,
     * and any non-null config passes without field checks. With a URI, the meetingCode,
     * contactAliId and aliId query parameters fill the existing config, and both meetingCode and
     * selfAliId must be non-empty. For example, a URI with meetingCode=123 but no contactAliId is
     * logged and rejected. On both paths the camera is forced off.
     */
    private boolean initParams() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            // 从 extras 解析参数
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return false;
            }
            MultiMeetingConfig params = (MultiMeetingConfig) bundle.getSerializable(EXTRA);
            if (params == null) {
                return false;
            }
            // 沿用当前的麦克风设置
            params.isMicrophoneEnable = mMultiMeetingConfig.isMicrophoneEnable;
            mMultiMeetingConfig = params;
            // 应答页面强制关闭摄像头
            mMultiMeetingConfig.isCameraEnable = false;
            return true;
        }
        mMultiMeetingConfig.meetingCode = uri.getQueryParameter("meetingCode");
        mMultiMeetingConfig.selfAliId = uri.getQueryParameter("contactAliId");
        mMultiMeetingConfig.targetAliId = uri.getQueryParameter("aliId");
        // 应答页面强制关闭摄像头
        mMultiMeetingConfig.isCameraEnable = false;
        if (!TextUtils.isEmpty(mMultiMeetingConfig.meetingCode) && !TextUtils.isEmpty(mMultiMeetingConfig.selfAliId)) {
            return true;
        }
        LogUtil.d(TAG, "传参错误:" + uri.toString());
        return false;
    }

    /**
     * The control bar starts hidden and the answer button starts enabled. The close and answer
     * handlers ignore taps once isEnd is set by onMeetingAlreadyEnd. The microphone and camera
     * toggles flip flags on the same config that onConfirmed later passes to the presenter's init.
     */
    private void initView() {
        mCameraPreviewView = findViewById(R.id.cameraPreviewSurfaceView);
        mIbMicrophone = findViewById(R.id.ib_microphone);
        mIbCamera = findViewById(R.id.ib_camera);
        mTvTip = findViewById(R.id.ddtv_tip);
        mTvTargetName = findViewById(R.id.tv_target_name);
        mIbMicrophone.setBackgroundResource(mMultiMeetingConfig.isMicrophoneEnable ? R.drawable.ic_privetec_microphone_on_normal : R.drawable.ic_privetec_microphone_off_normal);
        mIbCamera.setBackgroundResource(mMultiMeetingConfig.isCameraEnable ? R.drawable.ic_privetec_camera_on_normal : R.drawable.ic_privetec_camera_off_normal);
        mBtStartMeeting = findViewById(R.id.bt_start_meeting);
        mCustomerLabelBannerView = findViewById(R.id.clbv_customer_info);
        mToastTextView = findViewById(R.id.ttv_toast);
        mRlControl = findViewById(R.id.rl_fun_control);
        AvatarImageView avatarImageView = findViewById(R.id.aiv_target_avatar);

        mRlControl.setVisibility(View.GONE);
        ImageView imageView = findViewById(R.id.iv_close);
        imageView.setOnClickListener(v -> {
            if (isEnd) {
                return;
            }
            // Closing moves the presenter to state 7 and sends a tracking event; this handler does
            // not finish the page itself.
            MultiMeetingPresenter.getInstance().enterState(7, "click_close");
            TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
            MonitorTrackInterface.getInstance().sendCustomEvent("MessageMeeting_RejectMeeting_Click", trackMap);
        });
        mTvTip.init(replaceText(getString(R.string.asc_zoom_meeting_invite_you_meeting), MultiMeetingUtils.getNickName(mMultiMeetingConfig.selfAliId, mMultiMeetingConfig.targetAliId)));
        Pair<String, String> targetNameAndAvatar = MeetingUtil.getTargetNameAndAvatar(mMultiMeetingConfig.selfAliId, mMultiMeetingConfig.targetAliId);
        mTvTargetName.setText(targetNameAndAvatar.first);
        avatarImageView.loadAvatar(targetNameAndAvatar.second, targetNameAndAvatar.first);
        setBtEnable(true);
        mBtStartMeeting.setOnClickListener(v -> {
            if (isEnd) {
                return;
            }
            // Answering stops the ring and queries the detail with clickButton true, so the result
            // decides between entering state 3 and the meeting-ended path. The button shows
            // loading in the meantime.
            MultiMeetingPresenter.getInstance().isAnswerClicked = true;
            mBtStartMeeting.showLoading(true);
            RingPlayer.getInstance().stopRing();
            queryStatus(true);
            TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
            MonitorTrackInterface.getInstance().sendCustomEvent("MessagesBanner_JoinMeeting_Click", trackMap);
        });
        mIbMicrophone.setOnClickListener(v -> {
            mMultiMeetingConfig.isMicrophoneEnable = !mMultiMeetingConfig.isMicrophoneEnable;
            mIbMicrophone.setBackgroundResource(mMultiMeetingConfig.isMicrophoneEnable ? R.drawable.ic_privetec_microphone_on_normal : R.drawable.ic_privetec_microphone_off_normal);
        });
        mIbCamera.setOnClickListener(v -> {
            mMultiMeetingConfig.isCameraEnable = !mMultiMeetingConfig.isCameraEnable;
            mIbCamera.setBackgroundResource(mMultiMeetingConfig.isCameraEnable ? R.drawable.ic_privetec_camera_on_normal : R.drawable.ic_privetec_camera_off_normal);

            // Turning the camera on starts the local preview and turning it off stops it, so the
            // preview stays in step with the flag.
            if (mMultiMeetingConfig.isCameraEnable) {
                startLocalPreview(false);
            } else {
                stopLocalPreview();
            }
        });
        LabelUtil.tryShowLabelInfo(mMultiMeetingConfig.selfAliId, mMultiMeetingConfig.targetAliId, ImUtils.buyerApp(), new HashMap<>(), mCustomerLabelBannerView, null, this);
    }

    /**
     * Fetches the meeting detail off the main thread. A non-null status other than "2" means the
     * meeting is live: a click enters state 3, while a background poll reschedules itself after
     * 2000 ms. A status of "2" or null runs the ended path. A failed API call is thrown as
     * HttpException so that it reaches the error branch. There a click still enters state 3, while
     * a poll simply stops. Both branches send the request result for tracking.
     */
    private void queryStatus(boolean clickButton) {
        TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
        trackMap.addMap("api", "getMeetingDetail");
        trackMap.addMap("joinZoomMeetingType", "JoinByAnswerPage");
        // Captured so the delayed re-poll lambda can call back into this activity.
        AnswerMultiMeetingActivity activity = this;
        Async.on(this, () -> {
                    MultiMeetingApi api = new MultiMeetingApi_ApiWorker();
                    MtopResponseWrapper wrapper = api.queryMeetingDetail(
                            mMultiMeetingConfig.selfAliId, mMultiMeetingConfig.meetingCode);
                    // Turning an unsuccessful response into an exception routes it to the error
                    // callback, so success only ever parses a successful body.
                    if (!wrapper.isApiSuccess()) {
                        throw new HttpException("");
                    }
                    return wrapper.parseResponseFromDataKeyAsObject("object", MMeetingDetailEntity.class);
                }
        ).success(mMeetingDetailEntity -> {
            LogUtil.d(TAG, "开始查询状态:" + JSON.toJSONString(mMeetingDetailEntity));
            // A null status is handled like "2", so a missing status ends the page instead of
            // keeping the poll alive.
            if (!"2".equals(mMeetingDetailEntity.status) && mMeetingDetailEntity.status != null) {
                if (clickButton) {
                    MultiMeetingPresenter.getInstance().enterState(3, "start_meeting_btn");
                } else {
                    // The re-poll is posted on the button view and repeats every two seconds only
                    // while the status keeps reading live.
                    mBtStartMeeting.postDelayed(() -> activity.queryStatus(false), 2000L);
                }
            } else {
                // 会议已结束
                onMeetingAlreadyEnd();
                // Only a user-initiated query reports a join failure. A background poll that finds
                // the meeting ended just runs the ended toast and state change.
                if (clickButton) {
                    trackMap.addMap("reason", "meeting end");
                    MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_JoinMeeting_Fail", trackMap);
                }
            }
            trackMap.addMap("success", "YES").addMap("status", mMeetingDetailEntity.status);
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
        }).error(e -> {
            if (clickButton) {
                MultiMeetingPresenter.getInstance().enterState(3, "start_meeting_btn");
            }
            trackMap.addMap("success", "NO");
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", trackMap);
        }).fireNetworkAsync();
    }


    /**
     * Reached either directly from onCreate or through the download dialog's finish listener. The
     * ring starts before the legal check runs.
     */
    private void realInit() {
        RingPlayer.getInstance().playRingAudioWithMediaPlay(this);
        doLegalCheck();
    }

    // 兼容两种占位符格式
    private String replaceText(String text, String name) {
        // For example, "{{0}} invites you" with the name Ann becomes "Ann invites you" on the
        // first pass. The "{{{}}}" form is tried only when that pass changed nothing.
        String replace = text.replace("{{0}}", name);
        if (replace.equals(text)) {
            replace = text.replace("{{{}}}", name);
        }
        return replace;
    }

    @Override
    public CameraPreviewViewNormal getPreviewView() {
        return mCameraPreviewView;
    }

    /**
     * Picks the background from the enabled state and the app flavour given by ImUtils.buyerApp():
     * orange shapes for the buyer app, and blue or grey otherwise. It then sets the text colour,
     * the enabled flag and the label.
     */
    private void setBtEnable(boolean enable) {
        int backgroundDrawableRes;
        if (enable) {
            if (ImUtils.buyerApp()) {
                backgroundDrawableRes = R.drawable.shape_orange_round_18;
            } else {
                backgroundDrawableRes = R.drawable.shape_blue_round_18;
            }
        } else {
            if (ImUtils.buyerApp()) {
                backgroundDrawableRes = R.drawable.shape_orange_disable_round_18;
            } else {
                backgroundDrawableRes = R.drawable.shape_grey_round_18;
            }
        }
        mBtStartMeeting.setBackgroundResource(backgroundDrawableRes);
        int textColor;
        if (enable) {
            textColor = Color.WHITE;
        } else {
            if (ImUtils.buyerApp()) {
                textColor = 0xFFFFFF;
            } else {
                textColor = 0xFF666666;
            }
        }
        mBtStartMeeting.setTextColor(textColor);
        mBtStartMeeting.setEnabled(enable);
        mBtStartMeeting.setText(enable ? getString(R.string.asc_zoom_meeting_start_meeting) : getString(R.string.asc_zoom_meeting_join_meeting));
        mBtStartMeeting.setText(getString(R.string.asc_zoom_meeting_join_meeting));
    }

    /**
     * Back is swallowed, so the page is left only through the close or answer buttons or a
     * flow-state change.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may already be gone, so the listener is removed only when an instance
        // exists; the ring is stopped in every case.
        if (MultiMeetingPresenter.hasInstance()) {
            MultiMeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        }
        RingPlayer.getInstance().stopRing();
    }

    /**
     * Marks the page as ended, which makes both buttons no-ops, shows the ended toast and stops
     * the ring. After 3000 ms it moves the presenter to state 2, if the presenter still exists.
     */
    public void onMeetingAlreadyEnd() {
        mToastTextView.showToast(getString(R.string.asc_zoom_meeting_was_ended));
        RingPlayer.getInstance().stopRing();
        mToastTextView.postDelayed(() -> {
            if (MultiMeetingPresenter.hasInstance()) {
                MultiMeetingPresenter.getInstance().enterState(2, "query end");
            }
        }, 3000);
        isEnd = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once an in-meeting state has set isOpenZoom, the next pause closes this page. Posting
        // finish defers it until after the current lifecycle callback returns.
        if (isOpenZoom) {
            mBtStartMeeting.post(this::finish);
        }
    }

    // ---------------- legal dialog --------------

    private void doLegalCheck() {
        // Only onConfirmed starts the meeting flow. It initialises the presenter with this config
        // before entering state 0 and adding the listener, then starts the first background status
        // poll and the local preview. Disagreeing finishes the page and moves the presenter to
        // state 2. The network callbacks do nothing.
        LegalConfirmUtil.checkLegalConfirm(this, mMultiMeetingConfig.selfAliId, new LegalConfirmUtil.MultiMeetingStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {
            @Override
            public void onNetworkSuccess() {
            }

            @Override
            public void onNetworkFailed() {
            }

            @Override
            public void onConfirmed() {
                MultiMeetingPresenter.getInstance().init(mMultiMeetingConfig);
                MultiMeetingPresenter.getInstance().enterState(0, "onCreate");
                MultiMeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
                queryStatus(false);
                // initParams always forces the camera flag off, so this call passes true.
                startLocalPreview(!mMultiMeetingConfig.isCameraEnable);
                TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig).addMap("pageName", "ZoomAnswerMeeting");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_CallProtocol_Agree", trackMap);
            }

            @Override
            public void onDisagree() {
                finish();
                MultiMeetingPresenter.getInstance().enterState(2, "stop create");
                TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig).addMap("pageName", "ZoomAnswerMeeting");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_CallProtocol_Disagree", trackMap);
            }
        });
    }

    // 监听流程状态
    private MultiMeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = (oldState, newState) -> {
        // An error state shows a generic error toast, stops the ring and finishes. Decline and end
        // states stop the ring and finish. An in-meeting state only sets isOpenZoom, so onPause
        // closes the page later. Other states are ignored.
        if (newState instanceof MMErrorState) {
            ToastUtil.showToastLong(AnswerMultiMeetingActivity.this, R.string.searchlist_error_msg);
            RingPlayer.getInstance().stopRing();
            finish();
        } else if (newState instanceof MMInMeetingState) {
            isOpenZoom = true;
        } else if (newState instanceof MMDeclineStatus) {
            RingPlayer.getInstance().stopRing();
            finish();
        } else if (newState instanceof MMEndState) {
            finish();
            RingPlayer.getInstance().stopRing();
        }
    };


    /**
     * Goes through getIntent, so an Application context also gets the new-task flag.
     */
    public static void start(Context context, MultiMeetingConfig params) {
        context.startActivity(getIntent(context, params));
    }

    /**
     * Starts installing the multi-meeting module and shows a loading dialog whose finish listener
     * calls realInit, so ringing and consent wait for the install.
     */
    private void startDownloading() {
        DynamicMeetingManagerHolder.getMultiMeetingDynamicManager().dynamicInstall(this, true);
        DynamicFeatureLoadingDialog dialog = new DynamicFeatureLoadingDialog();
        dialog.setOnFinishListener(this::realInit);
        dialog.showDialog(getSupportFragmentManager(), 0, "MultiMeetingModule");
    }
}
