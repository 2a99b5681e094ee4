/*
 * Hosts the reply form for one work order and guards against leaving it with unsaved input.
 * initRuntimeEnv reads the id from the "workOrderId" extra, and initBodyControl builds the reply
 * fragment with that id and keeps a reference to it. onBackPressed checks that fragment's text
 * field and image list to decide whether to leave at once or ask first.
 */
package android.alibaba.onetouch.biz.flow.activity;

import android.alibaba.onetouch.biz.flow.fragment.WorkFlowReplyFragment;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.DialogInterface;
import android.text.TextUtils;

public class WorkFlowReplyActivity extends ActivityParentSecondary {

    private WorkFlowReplyFragment mReplyFragment;
    /**
     * Stays 0 if the extra is absent or reading it fails.
     */
    private long mOrderId;


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            if (getIntent().hasExtra("workOrderId"))
                mOrderId = getIntent().getLongExtra("workOrderId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mReplyFragment = WorkFlowReplyFragment.newInstance(mOrderId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity_work_order_reply, mReplyFragment).commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_reply;
    }


    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_workOrder_reply_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Built on first request and reused afterwards.
            mPageTrackInfo = new PageTrackInfo("WorkOrderReply", "W03");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onBackPressed() {

        // Leaves at once only when the text is empty and the image list holds at most one entry.
        // For example, empty text with two entries shows the dialog. The check needs
        // mReplyFragment, which initBodyControl sets.
        if (TextUtils.isEmpty(mReplyFragment.mEditContent.getText())
                && mReplyFragment.mImageArrayList.size() <= 1) {
            super.onBackPressed();
            return;
        }

        // A non-cancelable confirm dialog. Only the positive button finishes the activity; the
        // other button triggers nothing here, so the user stays on the reply page.
        DialogConfirm alert = new DialogConfirm(this);
        alert.setConfirmLabel(getString(R.string.otp_workOrder_reply_back_ok));
        alert.setCancelable(false);
        alert.setTextContent(getString(R.string.otp_workOrder_reply_alert_content));
        alert.setConfirmPositiveColorRes(R.color.colorPrimary);
        alert.setCancelLabel(getString(R.string.otp_workOrder_reply_back_cancel));
        alert.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishActivity();
                        break;
                }
            }
        });
        alert.setCustomTitle(getString(R.string.otp_workOrder_reply_alert_title));
        alert.show();
    }
}
