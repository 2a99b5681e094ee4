/*
 * Bottom sheet for reporting a chat message as spam, with an option to block the sender. The self
 * id, target id and message id arrive as fragment arguments from newInstance and are read in
 * onCreate. onCreateView wires four report-reason items, the block checkbox, the close control and
 * the submit button to one onClick dispatcher. handleSelectItem keeps at most one reason selected.
 * submit reads the selected reason and the checkbox, sends the report in the background, and
 * closes the sheet at once. When the report returns, the callbacks show a toast, block the user if
 * that was asked for, and send a monitoring event.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.view.RiskReportItemView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 风险：举报底部弹窗
 */
public class RiskReportBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Both the selection loop and the spam-type lookup walk this array in this order. On ties, the
     * first selected id in the array wins.
     */
    private static final int[] SELECT_ITEM_IDS = new int[]{R.id.id_risk_report_check_ad, R.id.id_risk_report_check_phish, R.id.id_risk_report_check_fraud, R.id.id_risk_report_check_others};

    private CheckBox mBlockCheck;
    private View mSubmitBtn;

    private String mSelfAliId;
    private String mTargetAliId;
    private String mMessageId;

    private View mRootView;
    private PageTrackInfo pageInfo;

    @NonNull
    private PageTrackInfo getPageInfo() {
        // The track info is created lazily and then reused for every exposure event from this
        // fragment.
        if(pageInfo == null) {
            pageInfo = new PageTrackInfo("Chat");
        }
        return pageInfo;
    }

    /**
     * Returns the spam type of the first selected report item, or an empty string when none is
     * selected.
     */
    private String getSpamType() {
        for (int resId : SELECT_ITEM_IDS) {
            View selectView = mRootView.findViewById(resId);
            if (selectView instanceof RiskReportItemView && selectView.isSelected()) {
                return ((RiskReportItemView) selectView).getSpamType();
            }
        }

        return "";
    }

    /**
     * Toggles the tapped item and clears all the others. Submit is enabled only if the tapped item
     * ends up selected. Example: with "phish" selected, tapping "phish" again deselects it and
     * disables submit, while tapping "others" moves the selection and keeps submit enabled.
     */
    private void handleSelectItem(@IdRes int targetResId) {
        boolean submitEnable = false;

        for (int resId : SELECT_ITEM_IDS) {
            View selectView = mRootView.findViewById(resId);
            if (resId == targetResId) {
                selectView.setSelected(!selectView.isSelected());
                if (selectView.isSelected()) {
                    submitEnable = true;
                }
            } else {
                selectView.setSelected(false);
            }
        }

        mSubmitBtn.setEnabled(submitEnable);
    }

    /**
     * success is true exactly when errorMsg is null or empty, so the success path passes null.
     */
    private void monitor(String spamType, boolean needBlock, @Nullable String errorMsg) {
        TrackMap trackMap = new TrackMap("selfId", mSelfAliId)
                .addMap("targetId", mTargetAliId)
                .addMap("messageId", mMessageId)
                .addMap("spamType", spamType)
                .addMap("needBlock", needBlock)
                .addMap("errorMsg", errorMsg)
                .addMap("success", TextUtils.isEmpty(errorMsg));
        ImUtils.monitorUT("ImChatMsgSpamReport", trackMap);
    }

    /**
     * The ids travel in the arguments bundle so onCreate can read them back, including when the
     * fragment is recreated.
     */
    public static RiskReportBottomFragment newInstance(String selfAliId, String targetAliId, String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("selfAliId", selfAliId);
        bundle.putString("targetAliId", targetAliId);
        bundle.putString("messageId", messageId);

        RiskReportBottomFragment fragment = new RiskReportBottomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submit() {
        // The context, spam type and block choice are captured before the sheet is dismissed
        // below. The async callbacks may run after the fragment has detached; if the captured
        // context is null, they fall back to the application context.
        final Context appContext = getContext();
        final String spamType = getSpamType();
        final boolean needBlock = mBlockCheck.isChecked();

        // The network call runs off the main thread. The success or error callback decides which
        // toast is shown and which monitoring result is recorded.
        Async.on(() -> BizChat.getInstance().spamReport(mSelfAliId, mTargetAliId, mMessageId, spamType, needBlock)).
                success((result) -> {
                    Context toastContext = appContext != null ?
                            appContext : SourcingBase.getInstance().getApplicationContext();
                    DPLToast.showToastSuccessIconAndMessage(
                            toastContext, toastContext.getString(R.string.asc_im_message_report_submit_success));

                    // Blocking happens only after the report succeeded. A failed report never
                    // blocks the target.
                    if (needBlock) {
                        // 拉黑联系人
                        ImEngine.withAliId(mSelfAliId)
                                .getImContactService()
                                .blockUser(mTargetAliId, null);
                    }

                    monitor(spamType, needBlock, null);
                }).error((error) -> {
                Context toastContext = appContext != null ?
                        appContext : SourcingBase.getInstance().getApplicationContext();
                DPLToast.showToastMessage(
                        toastContext, toastContext.getString(R.string.common_failed_retry));

                // The error's message becomes errorMsg, so the event is logged as a failure unless
                // that message is empty.
                monitor(spamType, needBlock, error.getMessage());
            }).fireNetworkAsync();

        // The sheet closes right after the request is queued, without waiting for the result.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Dismiss failures are swallowed, except when ImLog.debugThrow asks for them to be
        // rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each view click is routed by id. Ids that match none of the branches, such as the block
        // checkbox, do nothing here.
        final int id = v.getId();

        if(id == R.id.id_bottom_dialog_close) {
            // 关闭弹窗
            dismiss();
            return;
        }

        if (id == R.id.id_risk_report_check_ad
                || id == R.id.id_risk_report_check_phish
                || id == R.id.id_risk_report_check_fraud
                || id == R.id.id_risk_report_check_others) {
            // 设置对应选中项
            handleSelectItem(id);
            return;
        }

        if(id == R.id.id_risk_report_submit_btn) {
            // 点击提交按钮
            submit();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);

        // getArguments is assumed to be non-null, which holds when the fragment is built through
        // newInstance.
        mSelfAliId = getArguments().getString("selfAliId");
        mTargetAliId = getArguments().getString("targetAliId");
        mMessageId = getArguments().getString("messageId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_bottom_risk_report, container, false);
        // The root view is kept so that getSpamType and handleSelectItem can look up the report
        // items later.
        this.mRootView = rootView;

        final View closeView = rootView.findViewById(R.id.id_bottom_dialog_close);
        closeView.setOnClickListener(this);

        mBlockCheck = rootView.findViewById(R.id.id_risk_report_block_check);
        mSubmitBtn = rootView.findViewById(R.id.id_risk_report_submit_btn);

        RiskReportItemView advertisement = (RiskReportItemView) rootView.findViewById(R.id.id_risk_report_check_ad);
        RiskReportItemView phish = (RiskReportItemView) rootView.findViewById(R.id.id_risk_report_check_phish);
        RiskReportItemView suspiciousFraud = (RiskReportItemView) rootView.findViewById(R.id.id_risk_report_check_fraud);
        RiskReportItemView others = (RiskReportItemView) rootView.findViewById(R.id.id_risk_report_check_others);

        // These spam-type strings are what getSpamType returns and what the report and the
        // monitoring event send.
        advertisement.setSpamType("advertisement");
        phish.setSpamType("phish");
        suspiciousFraud.setSpamType("suspicious_fraud");
        others.setSpamType("others");
        advertisement.setOnClickListener(this);
        phish.setOnClickListener(this);
        suspiciousFraud.setOnClickListener(this);
        others.setOnClickListener(this);
        mBlockCheck.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // Advertisement starts out selected, so submitting without touching any item reports
        // "advertisement".
        advertisement.setSelected(true);

        // 上报埋点
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "RiskReportBottomFragment_Show", "600",
                new TrackMap("selfId", mSelfAliId));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists only once the fragment is showing as a dialog. If it is null, debug
        // builds throw and other builds skip the setup below.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if(dialog == null) {
            if(ImDebug.debug()) {
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }

        // 点外面不可关闭对话框
        dialog.setCanceledOnTouchOutside(false);
        // Because tapping outside and back presses cannot close the sheet, the close control and
        // submit are the only ways out.
        dialog.setCancelable(false);

        // 弹窗不可下拉关闭
        dialog.getBehavior().setHideable(false);
        // With hiding and dragging both turned off, a swipe cannot collapse the sheet either.
        dialog.getBehavior().setDraggable(false);

        // 设置弹窗高度
        dialog.getBehavior().setPeekHeight(getDialogHeight());
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Show failures are swallowed the same way as in dismiss, and rethrown only when
            // debugThrow is set.
            super.show(manager, tag);
        } catch (Exception e) {
            if(ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    private int getDialogHeight() {
        // 65% of the device height, truncated to whole pixels. For example, a 2000-pixel screen
        // gives a peek height of 1300.
        return (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.65f);
    }
}
