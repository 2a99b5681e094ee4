/*
 * A dialog that collects rejection feedback about a chat partner: the user toggles one or more
 * reason chips, may add a remark, then submits. onCreate sizes the window, wires the views and
 * hands the reason list and submit button to FeedbackFlowView, which flips the models' checked
 * flags in place. submit reads those same models, so mList is the state shared between the two.
 * The request runs off the main thread, and results are shown only while the weakly held activity
 * is still alive.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.qianniu.module.im.biz.BizCommon;
import com.taobao.qianniu.module.im.ui.contact.FeedbackReasonModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 拒收反馈弹窗
 */
public class ActionFeedbackDialog extends Dialog {
    /**
     * Compared against the keyboard inset after converting it to dp.
     */
    final private static int KEYBOARD_THRESHOLD = 100; // 键盘高度阈值
    /**
     * Milliseconds after a detected keyboard show or hide during which further inset changes are
     * ignored.
     */
    final private static long DEBOUNCE_DELAY = 200; // 键盘高度变化时间戳阈值

    private final PageTrackInfo trackInfo;
    private FeedbackFlowView feedbackFlowView;
    private EditText etRemark;
    private TextView btnCancel;
    private TextView btnSubmit;
    private List<FeedbackReasonModel> mList;
    /**
     * Held weakly so a pending network callback does not keep the activity alive; dismiss clears
     * it.
     */
    private final WeakReference<Activity> mActivityRef;
    /**
     * Both ids are copied from the presenter at construction and used for the request and every
     * tracking map.
     */
    private final String mSelfAliId;
    private final String mTargetAliId;
    private boolean isIMEVisible = false;
    /**
     * Time of the last keyboard visibility flip, used by the debounce in the insets listener.
     */
    private long lastChangeTime = 0;

    public ActionFeedbackDialog(@NonNull Activity activity, PresenterChat presenter, PageTrackInfo trackInfo) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        mSelfAliId = presenter.getSelfAliId();
        mTargetAliId = presenter.getTargetAliId();
        this.trackInfo = trackInfo;
    }

    /**
     * 关闭反馈弹窗
     */
    private void closeFeedbackDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Builds a fresh list on each call, with every reason unchecked; the third argument is the
     * type key that is sent to the server, not the display text.
     */
    private List<FeedbackReasonModel> getReasonType() {
        List<FeedbackReasonModel> reasonModelList = new ArrayList<>();
        Context context = getContext();
        reasonModelList.add(new FeedbackReasonModel(context.getString(R.string.messenger_offline_feedback_reason_unclearProblemDescription), false, "unclearProblemDescription"));
        reasonModelList.add(new FeedbackReasonModel(context.getString(R.string.messenger_offline_feedback_reason_other), false, "other"));
        return reasonModelList;
    }

    private void initListener() {
        btnCancel.setOnClickListener(v -> {
            closeFeedbackDialog();
            // Cancel is tracked after the dialog closes; the track map only needs the stored ids,
            // so it does not depend on the dialog still showing.
            ImUtils.trackClick2101(trackInfo,"OfflineFeedback_Cancel_Click", commonTrackMap());
        });

        btnSubmit.setOnClickListener(v -> submit());
    }

    private void initView() {
        feedbackFlowView = findViewById(R.id.feedback_flow_view);
        etRemark = findViewById(R.id.et_remark);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSubmit = findViewById(R.id.btn_submit);
    }

    /**
     * Checks the preconditions, sends the chosen reason types and remark, and records the click
     * immediately, without waiting for the result.
     */
    private void submit(){
        // etRemark is only set in onCreate, so this guards calls made before the dialog is
        // created.
        if (etRemark == null) {
            return;
        }
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }

        // 验证原因类型
        List<String> reasonTypes = new ArrayList<>();
        // mList holds the models FeedbackFlowView toggles, so the checked flags here reflect the
        // user's taps.
        for (FeedbackReasonModel model : mList) {
            if (model.isChecked()) {
                reasonTypes.add(model.getType());
            }
        }
        // With no reason checked, nothing is sent; a toast asks the user to choose one.
        if (reasonTypes.isEmpty()) {
            ToastUtil.showToastMessage(activity, activity.getString(R.string.chat_action_feedback_without_action));
            return;
        }
        // Serialized as a JSON array of type keys, for example picking both chips gives
        // ["unclearProblemDescription","other"].
        String reasonTypeJsonStr = JSON.toJSONString(reasonTypes);

        String remark = etRemark.getText().toString();
        // feedbackSubmit runs on a network thread; its boolean result goes to success, and
        // exceptions go to error.
        Async.on(() -> BizCommon.getInstance().feedbackSubmit(mSelfAliId, mTargetAliId, reasonTypeJsonStr, remark))
                .success(aBoolean -> {
                    TrackMap map = commonTrackMap();
                    ImUtils.monitorUT(aBoolean ? "OfflineFeedback_Submit_Success" : "OfflineFeedback_Submit_Failed", map);
                    // The activity is fetched again because it may have finished, or dismiss may
                    // have cleared the reference, while the request was running.
                    Activity activityOrNull = getActivity();
                    if (activityOrNull == null || activityOrNull.isFinishing()) {
                        return;
                    }
                    if (aBoolean) {
                        // The dialog stays open on failure so the user can retry; only success
                        // closes it.
                        dismiss();
                        ToastUtil.showToastMessage(activityOrNull, activityOrNull.getString(R.string.chat_action_feedback_success));
                    } else {
                        ToastUtil.showToastMessage(activityOrNull, activityOrNull.getString(R.string.chat_action_feedback_fail));
                    }
                }).error(throwable -> {
                    // Failures are reported with the exception message added, and the user sees
                    // the same failure toast as for a false result.
                    ImUtils.monitorUT("OfflineFeedback_Submit_Failed", commonTrackMap().addMap("error", throwable.getMessage()));
                    Activity activityOrNull = getActivity();
                    if (activityOrNull == null || activityOrNull.isFinishing()) {
                        return;
                    }
                    ToastUtil.showToastMessage(activityOrNull, activityOrNull.getString(R.string.chat_action_feedback_fail));
                }).fireNetworkAsync();

        // 提交事件
        ImUtils.trackClick2101(trackInfo,"OfflineFeedback_Submit_Click", commonTrackMap()
                .addMap("reasonType", reasonTypeJsonStr)
                .addMap("hasDetail", TextUtils.isEmpty(remark) ? "0" : "1"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference makes any later callback see a null activity and skip its toast.
        mActivityRef.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_feedback);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background with a 0.6 dim and full-screen size leaves the
            // layout to draw the visible card over a darkened screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.6f;
            window.setAttributes(layoutParams);

            // Tracks whether the soft keyboard is shown, from the bottom IME inset.
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, insets) -> {
                int bottomInsetPx = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                float density = v.getContext().getResources().getDisplayMetrics().density;
                // For example, a 900 px inset at density 3 is 300 dp, above the 100 dp threshold,
                // so the keyboard counts as visible.
                int bottomInsetDp = (int) (bottomInsetPx / density); // px 转 dp
                long currentTime = System.currentTimeMillis();

                // 防抖处理（快速连续变化时忽略）
                if (currentTime - lastChangeTime < DEBOUNCE_DELAY) {
                    // Insets are always passed on to the default handling, including while
                    // debounced, so view layout is not affected.
                    return ViewCompat.onApplyWindowInsets(v, insets);
                }

                // 判断键盘是否弹起
                boolean isKeyboardVisible = bottomInsetDp > KEYBOARD_THRESHOLD;

                // The timestamp moves only on a flip, so repeated insets within 200 ms after a
                // show or hide are skipped.
                if (isKeyboardVisible != isIMEVisible) {
                    isIMEVisible = isKeyboardVisible;
                    lastChangeTime = currentTime;
                }
                return ViewCompat.onApplyWindowInsets(v, insets);
            });
        }

        initView();
        initListener();

        // Must be set before any submit, since submit iterates mList without a null check.
        mList = getReasonType();
        // Passing the submit button lets the flow view restyle it as reasons are toggled.
        feedbackFlowView.refresh(mList, btnSubmit);
    }

    @NonNull
    private TrackMap commonTrackMap() {
        // A new map is built on each call because callers add event-specific entries to it.
        return new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId);

    }

    @Nullable
    private Activity getActivity() {
        // Null once the activity is collected or dismiss has run.
        return mActivityRef.get();
    }

}
