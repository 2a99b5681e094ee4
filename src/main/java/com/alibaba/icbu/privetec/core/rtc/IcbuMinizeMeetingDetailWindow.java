/*
 * Shows an ongoing meeting as a small draggable overlay window drawn over other apps through
 * WindowManager. The constructor inflates the layout and registers for local and remote user
 * status changes, which drive the mute icons. show() adds the overlay, starts the call timer and
 * subscribes to remote video changes and meeting flow changes. Remote video changes swap between
 * the remote SurfaceView and the avatar, and a hang-up or failed target shows a hang-up state for
 * three seconds before closing. Tapping opens IcbuMeetingDetailActivity. finish() removes the
 * overlay and its listeners and is called from both the click path and the flow-end path.
 */
package com.alibaba.icbu.privetec.core.rtc;

import android.alibaba.support.util.DensityUtil;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingDetailActivity;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusHolder;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusMonitor;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.HangupState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.TargetFailedState;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.TicketTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 会议过程中最小化的小弹窗
 */
public class IcbuMinizeMeetingDetailWindow {

    private WindowManager mWindowManager;
    private View mContainerView;

    private SurfaceView mTargetView;

    /**
     * Raw screen coordinates of the previous touch event; each ACTION_MOVE shifts the window by
     * the delta from this point.
     */
    private PointF mLastPoint = new PointF(0, 0);
    /**
     * Sum of absolute x and y movement in the current gesture, reset on ACTION_DOWN; on ACTION_UP
     * it is compared with the touch slop to tell a drag from a tap.
     */
    private PointF mTotalDistance = new PointF(0, 0);

    /**
     * Display size read once in init; used with mFloatWindowSize to compute the start position and
     * the edge to snap to.
     */
    private Point mScreenSize = new Point();
    private Point mFloatWindowSize = new Point();


    private AvatarImageView mTargetAvatar;
    private TicketTextView mTvTime;
    private FrameLayout mLlNoVideoView;
    private ImageView mIvMuteVideo;
    private ImageView mIvMuteVoice;
    private TicketTextView mTvTargetName;
    private RelativeLayout mRlMuteView;

    private final RunningMeetingParam mRunningMeetingParam;
    /**
     * True only between a successful addView and finish; it gates touch handling and removeView.
     */
    private boolean mViewAdded = false;

    /**
     * Runs work on the main looper, so the view updates from the remote video callback run on the
     * main thread; it also holds the delayed close after a hang-up.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public IcbuMinizeMeetingDetailWindow(Context context, RunningMeetingParam param) {
        mRunningMeetingParam = param;
        init(context);
    }


    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view becomes the root of its own overlay window;
        // show() supplies its WindowManager layout params.
        View meetingView = layoutInflater.inflate(R.layout.window_icbu_meeting_detail_for_agora, null);
        mContainerView = meetingView;

        int width = meetingView.getResources().getDimensionPixelSize(R.dimen.privetec_float_window_width);
        int height = meetingView.getResources().getDimensionPixelSize(R.dimen.privetec_float_window_height);
        mWindowManager.getDefaultDisplay().getSize(mScreenSize);
        mFloatWindowSize.set(width, height);

        mTargetView = meetingView.findViewById(R.id.target_view);
        mTargetAvatar = meetingView.findViewById(R.id.aiv_target_avatar);
        mTvTime = meetingView.findViewById(R.id.tv_time);
        mLlNoVideoView = meetingView.findViewById(R.id.fl_no_video_view);

        mIvMuteVideo = meetingView.findViewById(R.id.iv_small_mute_video);
        mIvMuteVoice = meetingView.findViewById(R.id.iv_small_mute_voice);
        mTvTargetName = meetingView.findViewById(R.id.tv_target_name);

        mRlMuteView = meetingView.findViewById(R.id.rl_remote_mute);

        mTvTargetName.setText(mRunningMeetingParam.targetName);

        // Movement beyond this slop on either axis turns the gesture into a drag and suppresses
        // the click.
        final int touchSlop = ViewConfiguration.get(mContainerView.getContext()).getScaledTouchSlop();
        mContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Until show() has added the view, it has no WindowManager layout params for the
                // drag code to cast and move, so touches are passed through.
                if (!mViewAdded) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastPoint.set(event.getRawX(), event.getRawY());
                        mTotalDistance.set(0, 0);
                        // Returning false on DOWN leaves the event to the view's own handling, so
                        // a tap can still reach the click listener.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float offsetX = event.getRawX() - mLastPoint.x;
                        float offsetY = event.getRawY() - mLastPoint.y;
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mContainerView.getLayoutParams();
                        // Compound assignment narrows the float sum back to int, so the fraction
                        // is dropped on each move; for a positive x, a 0.6 px offset leaves x
                        // unchanged.
                        params.x += offsetX;
                        params.y += offsetY;

                        mWindowManager.updateViewLayout(mContainerView, params);
                        mLastPoint.set(event.getRawX(), event.getRawY());

                        mTotalDistance.offset(Math.abs(offsetX), Math.abs(offsetY));
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A drag snaps horizontally to the side the window's x is on, keeping a 16
                        // dp margin, while y stays where it was dropped. The math treats x as an
                        // offset from the screen centre: with a 1080 px screen, a 300 px window
                        // and 16 dp of 48 px, the right side is (1080 - 300) / 2 - 48 = 342 and
                        // the left side is -342.
                        if (mTotalDistance.x > touchSlop || mTotalDistance.y > touchSlop) {
                            WindowManager.LayoutParams params2 = (WindowManager.LayoutParams) mContainerView.getLayoutParams();
                            if (params2.x > 0) {
                                params2.x = (mScreenSize.x - mFloatWindowSize.x) / 2 - DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 16f);
                            } else {
                                params2.x = (mFloatWindowSize.x - mScreenSize.x) / 2 + DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 16f);
                            }
                            mWindowManager.updateViewLayout(mContainerView, params2);

                            // Consuming the UP after a drag keeps the click listener from firing.
                            return true;
                        }
                }
                // A tap, or an UP within the slop, ends here so the view performs its click.
                return false;
            }
        });
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes fromSmallWindow=true to the detail activity, then closes this overlay.
                Map<String, String> params = new HashMap<>();
                params.put("fromSmallWindow", String.valueOf(true));
                IcbuMeetingDetailActivity.start(mContainerView.getContext(), mRunningMeetingParam, params);
                finish();
            }
        });
        // The mute icons are set once now and then refreshed by the status listeners registered
        // below, which finish() unregisters.
        switchMuteIcon();
        MeetingUserStatusMonitor monitor = MeetingUserStatusHolder.getInstance().getSelfStatusMonitor();
        if (monitor != null) {
            monitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
        }
        monitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
        if (monitor != null) {
            monitor.addUserStatusChangeListener(mOnUserStatusChangeListener);
        }
    }

    private final OnRemoteChangeListener mOnRemoteChangeListener = new OnRemoteChangeListener() {
        @Override
        public void onRemoteTrackAvailableNotify(String rtcKey, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack) {

        }

        @Override
        public void onRemoteVideoChange(boolean available) {
            // The availability is stored in the presenter first because switchStatus reads it from
            // there; the view update is then posted to the main thread.
            MeetingPresenter.getInstance().setAlreadyGetVideoSuccessful(available);
            mHandler.post(() -> switchStatus());
        }

    };
    private MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState oldState, AbstractMeetingState newState) {
            // On hang-up or target failure the window stops the timer, shows the hang-up text and
            // icon, and disables the tap. After 3000 ms it enters presenter state 15 and closes.
            if (newState instanceof HangupState || newState instanceof TargetFailedState) {
                switchToNoVideoStatus();
                mRlMuteView.setVisibility(View.GONE);
                mTvTime.stopTick();
                mTvTime.setText(R.string.aliyw_videochat_hang_up);
                mTargetAvatar.setImageResource(R.drawable.ic_meeting_hangup);
                mContainerView.setOnClickListener(null);
                mHandler.postDelayed(() -> {
                    MeetingPresenter.getInstance().enterState(15);
                    finish();
                }, 3 * 1000);
            }
            // A flow-end state clears every pending handler task, including a delayed close
            // scheduled just above, and closes the window at once.
            if (newState.isFlowEnd()) {
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        }


    };

    private MeetingUserStatusMonitor.OnUserStatusChangeListener mOnUserStatusChangeListener = new MeetingUserStatusMonitor.OnUserStatusChangeListener() {
        @Override
        public void onCameraStatusChange(String targetId, String oldStatus, String newStatus) {
            switchMuteIcon();
        }

        @Override
        public void onMicrophoneStatusChange(String targetId, String oldStatus, String newStatus) {
            switchMuteIcon();
        }
    };

    /**
     * Shows the remote mute badge only while the target monitor exists and reports "off" for the
     * microphone or the camera, with one icon per muted device. For example, microphone "off" and
     * camera "on" shows the badge with only the voice icon.
     */
    private void switchMuteIcon() {
        MeetingUserStatusMonitor targetStatusMonitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
        if (targetStatusMonitor == null) {
            mRlMuteView.setVisibility(View.GONE);
            return;
        }
        mRlMuteView.setVisibility(View.VISIBLE);
        boolean voiceMute = "off".equals(targetStatusMonitor.getMicrophoneStatus());
        boolean videoMute = "off".equals(targetStatusMonitor.getCameraStatus());
        if (videoMute || voiceMute) {
            mRlMuteView.setVisibility(View.VISIBLE);
        } else {
            mRlMuteView.setVisibility(View.GONE);
        }
        mIvMuteVoice.setVisibility(voiceMute ? View.VISIBLE : View.GONE);
        mIvMuteVideo.setVisibility(videoMute ? View.VISIBLE : View.GONE);
    }

    /**
     * Exceptions are swallowed. removeView is skipped when the view was never added, and listener
     * removal runs after it.
     */
    public void finish() {
        try {
            if (mViewAdded) {
                mWindowManager.removeView(mContainerView);
            }
            mViewAdded = false;
            //切断回调
            IcbuMeetingManager.getIcbuMeetingManager().removeRemoteChangeListener(mOnRemoteChangeListener);
            MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
            MeetingUserStatusMonitor monitor = MeetingUserStatusHolder.getInstance().getSelfStatusMonitor();
            if (monitor != null) {
                monitor.removeUserStatusChangeListener(mOnUserStatusChangeListener);
            }
            monitor = MeetingUserStatusHolder.getInstance().getTargetStatusMonitor();
            if (monitor != null) {
                monitor.removeUserStatusChangeListener(mOnUserStatusChangeListener);
            }
        } catch (Exception e) {
        }

    }

    public void show() {
        int width = mFloatWindowSize.x;
        int height = mFloatWindowSize.y;
        // The start position uses the same centre-relative math as the drag snap: the right edge
        // sits 16 dp from the screen's right side and the top edge 100 dp below the screen's top.
        // With a 2000 px tall screen, a 400 px window and 100 dp of 300 px, y = -1000 + 200 + 300
        // = -500.
        int x = mScreenSize.x / 2 - width / 2 - DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 16f);
        int y = -mScreenSize.y / 2 + mFloatWindowSize.y / 2 + DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 100f);
        // TYPE_PHONE is used below API 26 and TYPE_APPLICATION_OVERLAY from 26 on.
        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                x,
                y,
                Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // If addView throws, mViewAdded stays false and the status and timer setup are skipped,
        // but the listeners below are still added.
        try {
            mWindowManager.addView(mContainerView, layoutParams);
            mViewAdded = true;
            switchStatus();
            mTvTime.startTick(MeetingPresenter.getInstance().getMeetingGoingTime());
        } catch (Exception e) {

        }

        //强制加回调
        IcbuMeetingManager.getIcbuMeetingManager().addOnRemoteChangeListener(mOnRemoteChangeListener);
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
    }


    public void switchStatus() {
        // Does nothing when the presenter has no running meeting.
        StartMeetingParam startMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (startMeetingParam == null) {
            return;
        }
        // Remote video is shown only for a video meeting whose video has already been received.
        // Otherwise the remote view is detached by passing null, and the avatar is loaded with the
        // target name.
        if (startMeetingParam.isVideo && MeetingPresenter.getInstance().isAlreadyGetVideoSuccessful()) {
            mLlNoVideoView.setVisibility(View.GONE);
            mTargetView.setVisibility(View.VISIBLE);
            mTargetAvatar.setVisibility(View.GONE);
            IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(mTargetView, true);
        } else {
            IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(null, true);
            mLlNoVideoView.setVisibility(View.VISIBLE);
            mTargetView.setVisibility(View.GONE);
            mTargetAvatar.setVisibility(View.VISIBLE);
            mTargetAvatar.loadAvatar(startMeetingParam.avatarUrl, startMeetingParam.targetName);
        }
    }

    /**
     * Unlike switchStatus, this needs no running meeting info and does not load the avatar, so an
     * image set afterwards, such as the hang-up icon, stays.
     */
    public void switchToNoVideoStatus() {
        mLlNoVideoView.setVisibility(View.VISIBLE);
        mTargetAvatar.setVisibility(View.VISIBLE);
        mTargetView.setVisibility(View.GONE);
        IcbuMeetingManager.getIcbuMeetingManager().startShowRemoteView(null, true);
        mTargetView.setVisibility(View.GONE);

    }
}
