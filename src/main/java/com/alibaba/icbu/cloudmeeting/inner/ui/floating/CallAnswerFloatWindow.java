/*
 * Manages an overlay window shown to the callee while an incoming call waits to be answered. The
 * constructor starts the ringtone if the speaker is enabled, prepares the bridge helper, inflates
 * the view, schedules an automatic close 180 s after the wait began, and registers a receiver for
 * meeting-state broadcasts. show() adds the view near the top-right corner. A drag moves the
 * window and snaps it to the nearest side edge on release, while a tap opens
 * CallWaitingAnswerActivity. The timeout, a tap and the matching broadcast events all end in
 * finish(), which cancels the timer, stops the ring, unregisters the receiver and removes the
 * view.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeHelper;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.AliYunSdkHelper;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;

import java.util.HashMap;

/**
 * 等待接听的浮窗
 *
 * 给自己作为被叫时的呼叫接听用
 */
public class CallAnswerFloatWindow {
    private static final String TAG = "FloatWindow";
    private WindowManager mWindowManager;
    private JoinMeetingParam mStartParam;
    private AliYunSdkHelper.MeetingOpenParam mOpenParam;
    private View mContainerView;

    private Context mContext;

    /**
     * Is true only between a successful addView and a successful removeView; touch handling and
     * isShowing depend on it.
     */
    private boolean mViewAdded = false;

    private DynamicDotTextView mStateDotTextView;

    private Handler mHandler;
    private RingPlayer mRingPlayer;

    /**
     * Holds the raw screen position of the previous touch event, so each move applies only the
     * delta since that event.
     */
    private PointF mLastPoint = new PointF(0, 0);
    /**
     * Accumulates the absolute movement on each axis since ACTION_DOWN; ACTION_UP compares it with
     * the touch slop to tell a drag from a tap.
     */
    private PointF mTotalDistance = new PointF(0, 0);

    /**
     * Both sizes are filled in initView. Window positions use offsets from the screen centre, and
     * show and the snap logic both rely on that.
     */
    private Point mScreenSize = new Point();    // 屏幕尺寸
    private Point mFloatWindowSize = new Point();   // 浮窗尺寸

    private EventBridgeHelper mEventBridgeHelper;
    private boolean mIsVideoCall;

    /**
     * Order matters: initParams and initView need mStartParam, initView fills the sizes that
     * show() reads, and initHandler reads startWaitTimeMills. The context is the helper's
     * application context, so the receiver registration is not tied to an activity.
     */
    public CallAnswerFloatWindow(WindowManager windowManager, JoinMeetingParam param, AliYunSdkHelper.MeetingOpenParam openParam) {
        mWindowManager = windowManager;
        mStartParam = param;
        mOpenParam = openParam;
        mContext = PriveTecHelper.getInstance().getContext().getApplicationContext();
        if (openParam.openSpeaker) {
            mRingPlayer = RingPlayer.getInstance();
            mRingPlayer.playRingAudio(mContext);
        }
        initParams();
        initView();
        initHandler();
        // 注册一个信息广播以接收状态变更信息
        mContext.registerReceiver(mNoticeReceiver, new IntentFilter("icbu.cloudmeeting.meeting.info"));
    }

    private void initParams() {
        mIsVideoCall = AliYunMeetingTypeEnum.VIDEO.isSameType(mStartParam.meetingType);
        mEventBridgeHelper = new EventBridgeHelper();
        mEventBridgeHelper.updateBridgeData(mOpenParam);
    }

    /**
     * 移除
     */
    public void finish() {
        // Removing the pending callbacks cancels the automatic close, so the timer does not run
        // finish() again after an earlier close.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRingPlayer != null) {
            mRingPlayer.stopRing();
        }
        mContext.unregisterReceiver(mNoticeReceiver);
        // removeView throws if the view is not attached, for example when show() never succeeded.
        // Such errors are ignored, and mViewAdded is cleared only after a successful removal.
        try {
            mWindowManager.removeView(mContainerView);
            mViewAdded = false;
        } catch (Exception ignore) {
        }
    }

    /**
     * 显示
     */
    public void show() {
        final int width = mFloatWindowSize.x;
        final int height = mFloatWindowSize.y;
        // For example, with a 1080x1920 screen and a 200x300 window, x = 540 - 100 = 440 and y =
        // -960 + 150 = -810, which puts the window against the top-right corner.
        final int xPos = mScreenSize.x / 2 - mFloatWindowSize.x / 2;
        final int yPos = -mScreenSize.y / 2 + mFloatWindowSize.y / 2;
        final int viewType;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the window behind.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            viewType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            viewType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(width, height, xPos, yPos,
                viewType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            // If addView fails, for instance without overlay permission, the failure is ignored;
            // mViewAdded stays false and touches are not handled.
            mWindowManager.addView(mContainerView, windowParams);
            mViewAdded = true;
        } catch (Exception ignore) {
        }
    }

    private void initHandler() {
        mHandler = new Handler();
        // l is the time already spent waiting, so the delay is 180000 - l; a wait that began 30 s
        // ago gives 150000 ms. Past 180 s the delay is negative, and the handler runs the close as
        // soon as possible. new Handler() binds to the constructing thread's looper.
        final long l = SystemClock.elapsedRealtime() - mStartParam.startWaitTimeMills;
        // 自开始等待起满180秒后关闭浮窗
        mHandler.postDelayed(this::finish, 180 * 1000 - l);
    }

    private void initView() {
        // The view is inflated without a parent; its window layout params are supplied later by
        // show().
        mContainerView = LayoutInflater.from(PriveTecHelper.getInstance().getContext()).inflate(R.layout.layout_call_make_float_window, null);
        int width = mContainerView.getResources().getDimensionPixelSize(R.dimen.privetec_float_window_width);
        int height = mContainerView.getResources().getDimensionPixelSize(R.dimen.privetec_float_window_height);

        Display display = mWindowManager.getDefaultDisplay();
        display.getSize(mScreenSize);
        mFloatWindowSize.set(width, height);

        AvatarImageView avatarImageView = mContainerView.findViewById(R.id.riv_call_make_float_window_avatar);
        avatarImageView.loadAvatar(mStartParam.avatarUrl, mStartParam.targetName);

        mStateDotTextView = mContainerView.findViewById(R.id.ddtv_call_make_float_window_state);
        mStateDotTextView.init(mContainerView.getResources().getString(R.string.asc_aliyunmeeting_status_waitting));

        final int scaledTouchSlop = ViewConfiguration.get(mContainerView.getContext()).getScaledTouchSlop();
        mContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Before the window is added, touches are not consumed and fall through to the
                // view's own handling.
                if (!mViewAdded) {
                    return false;
                }
                switch (event.getAction()) {
                    // The down event is not consumed here, so the clickable view still receives
                    // it; this keeps taps working as clicks.
                    case MotionEvent.ACTION_DOWN:
                        mLastPoint.set(event.getRawX(), event.getRawY());
                        mTotalDistance.set(0, 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        {
                            // The deltas are relative to the previous event. The float offsets are
                            // added to the int params.x and params.y, which truncates the result.
                            float offX = event.getRawX() - mLastPoint.x;
                            float offY = event.getRawY() - mLastPoint.y;
                            final WindowManager.LayoutParams params = (WindowManager.LayoutParams) mContainerView.getLayoutParams();
                            params.x += offX;
                            params.y += offY;
                            mWindowManager.updateViewLayout(mContainerView, params);

                            mLastPoint.set(event.getRawX(), event.getRawY());
                            mTotalDistance.offset(Math.abs(offX), Math.abs(offY));
                            // Consuming each move keeps the view's own handler from treating the
                            // drag as a press.
                            return true;
                        }
                    case MotionEvent.ACTION_UP:
                        {
                            // A gesture counts as a drag when the accumulated movement on either
                            // axis exceeds the touch slop.
                            final boolean isDrag = mTotalDistance.x > scaledTouchSlop || mTotalDistance.y > scaledTouchSlop;
                            if (!isDrag) {
                                // For a tap, the event is not consumed, so the view's click
                                // handling runs onClick.
                                break;
                            }
                            // 停留在屏幕一边
                            final WindowManager.LayoutParams params = (WindowManager.LayoutParams) mContainerView.getLayoutParams();
                            // Snaps the window to the edge on the side it was released: with a
                            // 1080-wide screen and a 200-wide window, x becomes 440 on the right
                            // or -440 on the left.
                            if (params.x > 0) {
                                params.x = (mScreenSize.x - mFloatWindowSize.x) / 2;
                            } else {
                                params.x = (mFloatWindowSize.x - mScreenSize.x) / 2;
                            }
                            mWindowManager.updateViewLayout(mContainerView, params);
                            // Consuming the up event after a drag prevents the click listener from
                            // firing.
                            return true;
                        }
                }
                return false;
            }
        });

        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maximizing opens the full answer activity with the same parameter, then closes
                // this window.
                TrackUtil.track("2020MC_AnswerPage_Maximize_Click", getTrackBaseData());

                CallWaitingAnswerActivity.start(mContext, mStartParam);
                finish();
            }
        });
    }

    private HashMap<String, String> getTrackBaseData() {
        HashMap<String, String> baseData = new HashMap<>();
        if (mStartParam != null) {
            baseData.put("fromLoginId", mStartParam.fromLoginId);
            baseData.put("toLoginId", mStartParam.targetId);
            baseData.put("meetingType", mStartParam.meetingType);
            baseData.put("meetingCode", mStartParam.meetingCode);
        }
        // This window serves only the callee, so isCaller is reported as "false" even when
        // mStartParam is null.
        baseData.put("isCaller", "false");

        return baseData;
    }

    public boolean isShowing() {
        return mViewAdded;
    }

    private Runnable mStatusUpdateAfter3Min = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "push_info" parcelable are ignored.
            MeetingSignalData meetingSignalData = intent.getParcelableExtra("push_info");
            if (meetingSignalData == null) {
                return;
            }
            // A signal with an empty meeting code is treated as belonging to this call; a
            // non-empty code that differs from this call's code is ignored.
            if (!TextUtils.isEmpty(meetingSignalData.meetingCode) && !TextUtils.equals(meetingSignalData.meetingCode, mStartParam.meetingCode)) {
                return;
            }
            // Only a cancelled call, the three-minute timeout, joining on another device, or a
            // declined call closes the window; other events leave it open.
            if (AliYunMeetingEventEnum.CANCELLED.isSameEvent(meetingSignalData.meetingEvent)
                    || AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.isSameEvent(meetingSignalData.meetingEvent)
                    || AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.isSameEvent(meetingSignalData.meetingEvent)
                    || AliYunMeetingEventEnum.DECLINED.isSameEvent(meetingSignalData.meetingEvent)) {
                finish();
            }
        }
    };
}
