/*
 * Dialog fragment that shows download and install progress for the dynamic meeting feature. It
 * registers a load listener with the manager from `DynamicMeetingManagerHolder` in `onCreate` and
 * removes it in `onDestroy`. Progress, success and failure callbacks move the dialog between
 * loading, done and loading-error displays; error is reachable only through the initial status.
 * `mStatus` is recorded even before the views exist, so `onCreateView` can apply whatever status
 * was set earlier. The done state dismisses itself after one second and notifies the finish
 * listener. Dismissal can also finish the host activity.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.privetec.inner.ui.view.CircleLoadingView;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.openatm.util.ImLog;

public class DynamicFeatureLoadingDialog extends DialogFragment {

    public static final int STATUS_LOADING       = 0;
    public static final int STATUS_DONE          = 1;
    public static final int STATUS_ERROR         = 2;
    public static final int STATUS_LOADING_ERROR = 3;

    /**
     * The status to render. Switch methods update it even while views are null, and `onCreateView`
     * reads it.
     */
    private int mStatus = STATUS_LOADING;

    private CircleLoadingView mCircleLoadingView;
    private Button mBtUpgrade;
    private ImageView mIvStatus;
    private DynamicDotTextView mTvStatus;
    private TextView mTvNote;
    /**
     * Set by the `showDialog` overloads that take a boolean; when true, `dismiss()` also finishes
     * the host activity.
     */
    private boolean mNeedClosedActivity;
    /**
     * Posted with a three-second delay by the loading-error state; the retry button removes it.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private OnFinishListener mOnFinishListener;
    private IDynamicMeetingManager mDynamicMeetingManager;

    @Override
    public void dismiss() {

        // Exceptions from the framework dismiss are swallowed unless `ImLog.debugThrow()` says to
        // rethrow. The activity finish below then still runs.
        try{
            super.dismiss();
        }catch (Exception e){
            if(ImLog.debugThrow()){
                throw e;
            }
        }

        if (mNeedClosedActivity && getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // The listener is registered here rather than in `onCreateView`, so callbacks can arrive
        // before the views exist. The switch methods guard against that with their null view
        // checks.
        mDynamicMeetingManager = DynamicMeetingManagerHolder.getAliyunRtcDynamicManager();
        mDynamicMeetingManager.addLoadListener(mOnLoadListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dynamic_loading, container, false);
        mCircleLoadingView = view.findViewById(R.id.cv_loading);
        mBtUpgrade = view.findViewById(R.id.bt_upgrade);
        mIvStatus = view.findViewById(R.id.iv_status);
        mTvStatus = view.findViewById(R.id.dtv_status);
        mTvNote = view.findViewById(R.id.tv_note);
        // Retry cancels the pending auto-dismiss, shows the loading state and asks the manager to
        // install again.
        mBtUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.sendCustomEvent("2022MC_Meeting_Dynamic_Click_Download",null);
                mTvNote.removeCallbacks(mDismissRunnable);
                switchToLoadingStatus();
                mDynamicMeetingManager.dynamicInstall(getActivity(), true);
            }
        });

        // Any status other than loading, done or error, including `STATUS_LOADING_ERROR`, falls
        // through to the loading-error display.
        if (mStatus == STATUS_LOADING) {
            switchToLoadingStatus();
        } else if (mStatus == STATUS_DONE) {
            switchToDoneStatus();
        } else if (mStatus == STATUS_ERROR) {
            switchToErrorStatus();
        } else {
            switchToLoadingErrorStatus();

        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDynamicMeetingManager.removeLoadListener(mOnLoadListener);

        // Only in the AAB runtime is the install blocking flag cleared when the dialog is
        // destroyed.
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            DynamicFeatureManager.getInstance().setBlockInstalling(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager wm = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        // Width is 80% of the real display width, for example 1080 px gives 864. The height wraps
        // its content.
        window.setLayout((int) (metrics.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

        // A transparent window background lets the layout's own background define the visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDialog(FragmentManager fragmentManager, int status) {
        // `show()` commits the fragment transaction asynchronously, so setting `mStatus` after it
        // still takes effect before `onCreateView` runs.
        this.show(fragmentManager, "dynamic");
        mStatus = status;
    }

    /**
     * 安装完成
     */
    public void switchToDoneStatus() {
        mStatus = STATUS_DONE;
        if (mCircleLoadingView == null) {
            return;
        }

        mCircleLoadingView.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_meeting_load_done);
        mTvStatus.setText(R.string.asc_meeting_done);
        mBtUpgrade.setVisibility(View.GONE);

        // After one second it dismisses and notifies the finish listener; exceptions from either
        // step are only printed.
        mTvNote.postDelayed(() -> {
            try {
                dismiss();
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinished();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    /**
     * 安装失败
     */
    public void switchToErrorStatus() {
        mStatus = STATUS_ERROR;
        if (mCircleLoadingView == null) {
            return;
        }
        mCircleLoadingView.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_meeting_load_error);
        mTvStatus.setText(R.string.asc_meeting_answer_error);
        mTvNote.setText(R.string.asc_meeting_answer_error_note);
        mBtUpgrade.setVisibility(View.VISIBLE);
    }

    /**
     * 升级失败
     */
    public void switchToLoadingErrorStatus() {
        mStatus = STATUS_LOADING_ERROR;
        if (mCircleLoadingView == null) {
            return;
        }
        mCircleLoadingView.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_meeting_load_error);
        mTvStatus.setText(R.string.asc_meeting_upgrade_error);
        mTvNote.setText(R.string.asc_meeting_try_again);
        mBtUpgrade.setVisibility(View.VISIBLE);
        // Without a retry tap, the dialog closes itself three seconds after showing this state.
        mTvStatus.postDelayed(mDismissRunnable, 3000);
    }

    /**
     * 正在下载
     */
    public void switchToLoadingStatus() {
        mStatus = STATUS_LOADING;
        if (mCircleLoadingView == null) {
            return;
        }
        mCircleLoadingView.setVisibility(View.VISIBLE);
        mIvStatus.setVisibility(View.GONE);
        // `mTvStatus.init` restarts the animated status text with the upgrading message.
        mTvStatus.init(getString(R.string.asc_meeting_upgrading));
        mTvNote.setText(R.string.asc_meeting_fun_upgrading_note);
        mBtUpgrade.setVisibility(View.GONE);
    }

    /**
     * 更新加载进度
     */
    public void updateProgress(int progress) {
        // Progress that arrives before the view exists is dropped, not stored. Reaching 100
        // switches to done only once, so the one-second dismiss is not posted twice.
        if (mCircleLoadingView == null) {
            return;
        }
        mCircleLoadingView.updateProgress(progress);
        if (progress == 100 && mStatus != STATUS_DONE) {
            switchToDoneStatus();
        }
    }

    private OnLoadListener mOnLoadListener=new OnLoadListener() {
        @Override
        public void onLoading(int i) {
            updateProgress(i);
        }

        @Override
        public void onLoadSuccess() {
            // Guarded because `updateProgress(100)` may already have entered the done state.
            if (mStatus != STATUS_DONE) {
                switchToDoneStatus();
            }
        }

        @Override
        public void onLoadFailed(String msg) {
            // Every load failure shows the loading-error state, which schedules its own dismissal.
            switchToLoadingErrorStatus();
        }
    };

    public void showDialog(FragmentManager fragmentManager, int status, String mCallContext) {
        this.show(fragmentManager, "dynamic");
        mStatus = status;
    }

    /**
     * Both boolean overloads delegate to the two-argument `showDialog` and then store whether
     * dismissal should finish the activity.
     */
    public void showDialog(FragmentManager fragmentManager, int status, boolean mNeedClosedActivity) {
        showDialog(fragmentManager, status);
        this.mNeedClosedActivity = mNeedClosedActivity;
    }

    public void showDialog(FragmentManager fragmentManager, int status,String mCallContext,boolean mNeedClosedActivity) {
        showDialog(fragmentManager, status);
        this.mNeedClosedActivity = mNeedClosedActivity;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinished();
    }

}
