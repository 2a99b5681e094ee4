/*
 * Runs the caller's setup screen for a multi-person meeting, opened by the "videoMeetingSetting"
 * route once its guard passes. onCreate either waits for a module-install dialog or goes straight
 * to realInit, which fills the shared mMultiMeetingConfig from the route URI, builds the views and
 * avatar list, registers with the MultiMeetingPresenter singleton and runs the legal confirmation.
 * Agreeing starts the local preview and calls enterState(0), the start button calls enterState(3),
 * and back, refusal or a failed check call enterState(2). Presenter state changes close the screen
 * on error or end, or mark the meeting as opened so that onPause closes it.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.ui.DynamicFeatureLoadingDialog;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewViewNormal;
import com.alibaba.icbu.privetec.inner.utils.LegalConfirmUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MeetingUserInfo;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingUtils;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AbstractMultiMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMEndState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMErrorState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMInMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.view.AvatarListAdapter;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.view.LoadingButton;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import com.alibaba.icbu.privetec.multimeeting.ui.MeetingPreviewActivity;

/**
 * StartMultiMeetingBefore runs before routing reaches this screen; mMultiMeetingConfig,
 * startLocalPreview and stopLocalPreview are inherited rather than declared here.
 */
@RouteScheme(scheme_host = "videoMeetingSetting", before = StartMultiMeetingBefore.class)
public class StartMultiMeetingActivity extends MeetingPreviewActivity {
    private static final String TAG = "ICBU-Meeting_SMMAty";

    private CameraPreviewViewNormal mCameraPreviewView;
    private ImageButton mIbMicrophone;
    private ImageButton mIbCamera;
    private TextView mTvTitleName;
    private EditText mEtTitle;
    private RecyclerViewExtended mRecyclerViewExtended;
    private LoadingButton mBtStartMeeting;
    /**
     * initParams replaces this empty list with the list parsed from the URI, which can be null;
     * the same reference is stored in the config and handed to the avatar adapter.
     */
    private ArrayList<MeetingUserInfo> mMeetingUserInfos = new ArrayList<>();
    /**
     * Set once the presenter reaches MMInMeetingState; onPause reads it to close this screen.
     */
    private boolean isOpenZoom;
    private TextView mTvTitleHint;
    private RelativeLayout mRlControl;

    /**
     * Runs last in realInit, after the presenter is initialised and the listener added, so state
     * changes caused by the callbacks below reach this screen.
     */
    private void doLegalCheck() {
        //1.协议弹框
        //2.入会打点
        TrackMap map = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
        // The request-result event reuses this map and gets success YES or NO from whichever
        // network callback fires.
        TrackMap checkLegalSuccessMap = map.addMap("api", "checkAgreeMent");
        LegalConfirmUtil.checkLegalConfirm(this, mMultiMeetingConfig.selfAliId, new LegalConfirmUtil.MultiMeetingStrategy(), new LegalConfirmUtil.ILegalConfirmCheckCallback() {
            // On agreement the preview starts with the negated camera flag; initParams sets
            // isCameraEnable to false, so the first call passes true, and only then does the
            // presenter enter state 0.
            @Override
            public void onConfirmed() {
                //开预览流
                startLocalPreview(!mMultiMeetingConfig.isCameraEnable);
                //开始主动拉起会议
                MultiMeetingPresenter.getInstance().enterState(0,"onCreate");
                TrackMap protocolMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
                protocolMap.addMap("pageName", "ZoomInviteMeeting");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_CallProtocol_Agree", protocolMap);
            }

            // Refusing closes the screen and moves the presenter to state 2, the same state the
            // back arrow uses.
            @Override
            public void onDisagree() {
                finish();
                MultiMeetingPresenter.getInstance().enterState(2,"stop create");
                TrackMap protocolMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
                protocolMap.addMap("pageName", "ZoomInviteMeeting");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_CallProtocol_Disagree", protocolMap);
            }

            // A failed check ends the flow like a refusal and also records success NO.
            @Override
            public void onNetworkFailed() {
                MultiMeetingPresenter.getInstance().enterState(2,"legal check network failed");
                finish();
                checkLegalSuccessMap.addMap("success","NO");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", checkLegalSuccessMap);
            }

            // Success only records the YES result; starting the flow is left to onConfirmed.
            @Override
            public void onNetworkSuccess() {
                checkLegalSuccessMap.addMap("success","YES");
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_Requet_Result", checkLegalSuccessMap);
            }
        });
    }

    /**
     * Reads selfAliId, members and conversationId from the route URI; with no URI data it returns
     * before touching the config, leaving its earlier values in place.
     */
    private void initParams() {
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        String selfAliId = data.getQueryParameter("selfAliId");
        String members = data.getQueryParameter("members");
        String conversationId = data.getQueryParameter("conversationId");
        try {
            // members carries a URL-encoded JSON list of MeetingUserInfo, decoded before parsing.
            mMeetingUserInfos = JsonMapper.string2PojoList(Uri.decode(members), MeetingUserInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // finish() only schedules the close, so the assignments below and the rest of realInit
        // still run.
        if (mMeetingUserInfos == null || mMeetingUserInfos.isEmpty()) {
            LogUtil.d(TAG, "users is empty");
            finish();
        }

        // Caller defaults are microphone on and camera off; initView reads these flags for the
        // first button icons.
        mMultiMeetingConfig.selfAliId = selfAliId;
        mMultiMeetingConfig.isCaller = true;
        mMultiMeetingConfig.isCameraEnable = false;
        mMultiMeetingConfig.isMicrophoneEnable = true;
        mMultiMeetingConfig.conversationId = conversationId;
        mMultiMeetingConfig.meetingUserInfos = mMeetingUserInfos;
    }

    private void initView() {
        mCameraPreviewView = findViewById(R.id.cameraPreviewSurfaceView);
        mRecyclerViewExtended = findViewById(R.id.rv_avatar);

        mIbMicrophone = findViewById(R.id.ib_microphone);
        mIbCamera = findViewById(R.id.ib_camera);

        mTvTitleHint = findViewById(R.id.tv_title_hint);
        mTvTitleName = findViewById(R.id.tv_name_note);
        mEtTitle = findViewById(R.id.et_meeting_title);

        mIbMicrophone.setBackgroundResource(mMultiMeetingConfig.isMicrophoneEnable ? R.drawable.ic_privetec_microphone_on_normal : R.drawable.ic_privetec_microphone_off_normal);
        mIbCamera.setBackgroundResource(mMultiMeetingConfig.isCameraEnable ? R.drawable.ic_privetec_camera_on_normal : R.drawable.ic_privetec_camera_off_normal);

        mBtStartMeeting = findViewById(R.id.bt_start_meeting);
        mRlControl = findViewById(R.id.rl_fun_control);
        // setBtEnable(true) applies the enabled style and the start label before any title exists.
        mRlControl.setVisibility(View.GONE);
        setBtEnable(true);

        String name = mMultiMeetingConfig.selfAliId;
        String aliMeetingname = MultiMeetingUtils.getNickName(mMultiMeetingConfig.selfAliId, name);

        // The back arrow closes the screen and moves the presenter to state 2.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            MultiMeetingPresenter.getInstance().enterState(2,"stop create");
        });

        mBtStartMeeting.setEnabled(true);
        // The host-enter event is sent even when realStartMultiMeeting returned early on an empty
        // title.
        mBtStartMeeting.setOnClickListener(v -> {
            realStartMultiMeeting();
            TrackMap trackMap = TrackUtil.getMultiMeetingCommonParams(mMultiMeetingConfig);
            MonitorTrackInterface.getInstance().sendCustomEvent("MessageMeeting_HostEnterMeeting_Click", trackMap);
        });

        // The microphone toggle changes only the config flag and its icon, while the camera toggle
        // below also starts or stops the local preview.
        mIbMicrophone.setOnClickListener(v -> {
            mMultiMeetingConfig.isMicrophoneEnable = !mMultiMeetingConfig.isMicrophoneEnable;
            mIbMicrophone.setBackgroundResource(mMultiMeetingConfig.isMicrophoneEnable ? R.drawable.ic_privetec_microphone_on_normal : R.drawable.ic_privetec_microphone_off_normal);
        });

        mIbCamera.setOnClickListener(v -> {
            mMultiMeetingConfig.isCameraEnable = !mMultiMeetingConfig.isCameraEnable;
            mIbCamera.setBackgroundResource(mMultiMeetingConfig.isCameraEnable ? R.drawable.ic_privetec_camera_on_normal : R.drawable.ic_privetec_camera_off_normal);

            if (mMultiMeetingConfig.isCameraEnable) {
                startLocalPreview(false);
            } else {
                stopLocalPreview();
            }
        });

        // Caps the title at 50 characters and drives the hint text and the start button state.
        mEtTitle.addTextChangedListener(new TextWatcher() {
            private static final int MAX_LENGTH = 50;
            private boolean shouldShowTip = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut back in place; pasting 60 characters deletes positions 50 to
                // 60 and sets the max-length flag.
                if (s.length() > MAX_LENGTH) {
                    ((Editable) s).delete(MAX_LENGTH, s.length());
                    shouldShowTip = true;
                } else {
                    shouldShowTip = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length makes a title of only spaces count as empty: "   " gives 0,
                // which disables the button and shows the empty-title tip.
                int textLength = TextUtils.getTrimmedLength(s);
                // In the max-length branch the button state is left as it was.
                if (textLength == MAX_LENGTH && shouldShowTip) {
                    mTvTitleHint.setVisibility(View.VISIBLE);
                    mTvTitleHint.setText(R.string.asc_zoom_meeting_title_maxlength_tips);
                } else if (textLength > 0) {
                    mTvTitleHint.setVisibility(View.GONE);
                    //特殊：空格
                    setBtEnable(true);
                } else {
                    setBtEnable(false);
                    mTvTitleHint.setVisibility(View.VISIBLE);
                    mTvTitleHint.setText(R.string.asc_zoom_meeting_title_empty_tips);
                }
            }
        });

        // Setting the default text fires the watcher, so the hint and button state match the
        // initial title.
        final String defaultTitleTip = getString(R.string.asc_zoom_meeting_host_conference);
        mEtTitle.setText(replaceText(defaultTitleTip, aliMeetingname));
    }

    /**
     * Params come first because initView reads the config flags and selfAliId, and views before
     * showAvatars because the list view is found in initView.
     */
    private void realInit() {
        initParams();
        initView();
        showAvatars();

        //一切准备工作完成，才注册
        MultiMeetingPresenter.getInstance().init(mMultiMeetingConfig);
        MultiMeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        doLegalCheck();
    }

    /**
     * Reacts to presenter state changes for as long as this listener stays registered.
     */
    private MultiMeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MultiMeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMultiMeetingState curState, AbstractMultiMeetingState newState) {
            if (newState instanceof MMErrorState) {
                // finish is wrapped in runOnUiThread so the close happens on the UI thread
                // whichever thread delivers the state.
                ToastUtil.showToastLong(StartMultiMeetingActivity.this, R.string.asc_zoom_meeting_created_failed);
                runOnUiThread(() -> finish());
            } else if (newState instanceof MMInMeetingState) {
                isOpenZoom = true;
            } else if (newState instanceof MMEndState) {
                finish();
            }
        }
    };

    /**
     * An empty title returns without any change; otherwise the trimmed title becomes meetingName
     * and isAnswerClicked is set before state 3 is entered.
     */
    private void realStartMultiMeeting() {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            return;
        }
        mMultiMeetingConfig.meetingName = mEtTitle.getText().toString().trim();
        MultiMeetingPresenter.getInstance().isAnswerClicked = true;
        MultiMeetingPresenter.getInstance().enterState(3,"start_meeting_btn");
        // The button switches to loading with the join label, which setBtEnable would later reset
        // to the start label.
        mBtStartMeeting.showLoading(true);
        mBtStartMeeting.setText(getString(R.string.asc_zoom_meeting_join_meeting));
    }

    /**
     * Fills the user name into the default title, trying the "{{0}}" placeholder first and "{{{}}}" otherwise.
     */
    private String replaceText(String defaultTitleTip, String strUserName) {
        // For the template "{{0}}'s meeting" and the name "Lee" the result is "Lee's meeting";
        // when neither placeholder occurs the template is returned unchanged.
        String title = defaultTitleTip.replace("{{0}}", strUserName);
        if (title.equals(defaultTitleTip)) {
            title = defaultTitleTip.replace("{{{}}}", strUserName);
        }
        return title;
    }

    /**
     * The buyer app keeps white text in both states, while the other app greys the text when
     * disabled; each call also resets the label to the start text.
     */
    private void setBtEnable(boolean isEnable) {
        if (ImUtils.buyerApp()) {
            mBtStartMeeting.setBackgroundResource(isEnable ? R.drawable.shape_orange_round_18 : R.drawable.shape_orange_disable_round_18);
            mBtStartMeeting.setTextColor(isEnable ? 0xffffffff : 0xffffffff);
        } else {
            mBtStartMeeting.setBackgroundResource(isEnable ? R.drawable.shape_blue_round_18 : R.drawable.shape_grey_round_18);
            mBtStartMeeting.setTextColor(isEnable ? 0xffffffff : 0xff666666);
        }
        mBtStartMeeting.setEnabled(isEnable);
        mBtStartMeeting.setText(getString(R.string.asc_zoom_meeting_start_meeting));
    }

    /**
     * Lays the participants out in a horizontal row from the list parsed in initParams.
     */
    private void showAvatars() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewExtended.setLayoutManager(linearLayoutManager);
        //封装参会人数据
        AvatarListAdapter avatarListAdapter = new AvatarListAdapter(this, mMeetingUserInfos);
        mRecyclerViewExtended.setAdapter(avatarListAdapter);
    }

    /**
     * The dialog's finish listener runs realInit, so the views, presenter registration and legal
     * check wait until the install dialog finishes.
     */
    private void startDownloading() {
        DynamicMeetingManagerHolder.getMultiMeetingDynamicManager().dynamicInstall(this, true);

        DynamicFeatureLoadingDialog dialog = new DynamicFeatureLoadingDialog();
        dialog.setOnFinishListener(() -> realInit());
        dialog.showDialog(getSupportFragmentManager(), 0, "MultiMeetingModule");
    }

    /**
     * super closes the screen first, then the presenter moves to state 2.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MultiMeetingPresenter.getInstance().enterState(2,"cancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before either path because initView, run later from realInit, finds
        // its views in it.
        setContentView(R.layout.activity_start_multi_meeting);
        if (!DynamicMeetingManagerHolder.getMultiMeetingDynamicManager().isInstalled()) {
            startDownloading();
            return;
        }
        realInit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the meeting is in progress, leaving this screen closes it; post runs finish on a
        // later pass of the main loop instead of inside the pause callback.
        if (isOpenZoom) {
            mBtStartMeeting.post(this::finish);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public CameraPreviewViewNormal getPreviewView() {
        return mCameraPreviewView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
