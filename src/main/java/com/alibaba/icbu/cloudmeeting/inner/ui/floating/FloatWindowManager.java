/*
 * Keeps one floating window at most, through a single shared instance, showing a waiting label
 * over other apps while a call the user started rings. showFloatWindow builds the label, adds it
 * through the system window manager and subscribes to the presenter's flow state. The listener
 * opens the meeting UI and closes the window once the state becomes in-meeting, or just closes it
 * when the flow ends. A tap closes the window and reopens the waiting page with the saved start
 * parameters. The view and those parameters are the shared state, and dismissFloatWindow clears
 * both together.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.state.AbstractMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.control.state.InMeetingState;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.ui.drawable.RoundRectDrawable;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.ViewUtil;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;

/**
 * The caller's waiting page shrunk to a floating window. A tap opens the waiting page again; the
 * window closes when the call is answered (the meeting page opens then) or ends.
 */
public class FloatWindowManager {

    private static final String TAG = "ICBU-Meeting_FloatWindowManager";
    /**
     * Created eagerly; the private constructor makes all callers share this instance and its one
     * window.
     */
    private static final FloatWindowManager sInstance = new FloatWindowManager();

    private View mFloatView;
    private StartMeetingParam mStartParam;

    private final MeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMeetingState previousState, AbstractMeetingState currentState) {
            // An answered call moves the user from the floating window to the meeting page,
            // started from the application context because no activity is at hand.
            if (currentState instanceof InMeetingState) {
                Context context = SourcingBase.getInstance().getApplicationContext();
                IcbuMeetingManager.getIcbuMeetingManager().launchUI(context,
                        MeetingPresenter.getInstance().getCurRunningMeetingInfo());
                dismissFloatWindow();
            } else if (currentState.isFlowEnd()) {
                dismissFloatWindow();
            }
        }
    };

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return sInstance;
    }

    /**
     * True from a successful add until dismissal; the view is stored only after addView returns,
     * so a failed add leaves this false.
     */
    public boolean isFloatWindowShowing() {
        return mFloatView != null;
    }

    /**
     * Shows the window for the given call, in place of any window shown before. Throws when the
     * system refuses the window, so that the waiting page stays open.
     */
    public void showFloatWindow(StartMeetingParam startParam) {
        // Any earlier window is removed first, so a second call replaces it instead of leaving a
        // second view on screen.
        dismissFloatWindow();
        final Context context = SourcingBase.getInstance().getApplicationContext();
        DynamicDotTextView textView = new DynamicDotTextView(context);
        textView.init(context.getString(R.string.asc_aliyunmeeting_status_waitting));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dp2Px(12);
        textView.setPadding(padding, padding, padding, padding);
        // Black at alpha 204 of 255, about 80% opaque, with 8 dp corners.
        textView.setBackground(new RoundRectDrawable(Color.argb(204, 0, 0, 0), ViewUtil.dp2Px(8)));
        textView.setOnClickListener(v -> {
            // Copied first because dismissFloatWindow sets the field to null.
            StartMeetingParam param = mStartParam;
            dismissFloatWindow();
            CallMakeWaitingActivityForAliRtc.start(context, param, true, false);
        });

        // Below Android O the older phone window type is used; from O on, windows over other apps
        // must use the application overlay type.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Not focusable, so key input goes to the app beneath while taps on the label still reach
        // it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the top corner at the end of the layout direction.
        params.gravity = Gravity.TOP | Gravity.END;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // addView throws when the system refuses the window; the fields below are then left
        // unchanged and no listener is added.
        windowManager.addView(textView, params);
        mFloatView = textView;
        mStartParam = startParam;
        MeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
        LogUtil.d(TAG, "float window shown");
    }

    public void dismissFloatWindow() {
        if (mFloatView == null) {
            return;
        }
        // The listener is removed here only when the presenter reports the in-meeting state; in
        // other states it stays added.
        if (MeetingPresenter.isInMeetingState()) {
            MeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        }
        // A failed removal is only logged, and the state is still cleared below.
        try {
            WindowManager windowManager = (WindowManager) mFloatView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mFloatView);
        } catch (Exception e) {
            LogUtil.e(TAG, "remove float window failed: " + e.getMessage());
        }
        mFloatView = null;
        mStartParam = null;
    }
}
