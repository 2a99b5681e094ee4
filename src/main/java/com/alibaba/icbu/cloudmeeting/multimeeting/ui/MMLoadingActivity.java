/*
 * Shows a loading screen while the multi-meeting presenter moves through its flow, and closes
 * itself on the outcome. It is launched from the application context, registers a flow-state
 * listener in onCreate, and removes it in onDestroy only if the presenter still exists.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.AbstractMultiMeetingState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMErrorState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMExpireState;
import com.alibaba.icbu.cloudmeeting.multimeeting.status.MMInMeetingState;

public class MMLoadingActivity extends ParentBaseActivity {

    public static void start() {
        // The application context lets the page open without a calling activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(SourcingBase.getInstance().getApplicationContext(), MMLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SourcingBase.getInstance().getApplicationContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmloading);
        // Registration calls getInstance without the hasInstance check that onDestroy makes.
        MultiMeetingPresenter.getInstance().addOnFlowChangeListener(mOnFlowStateChangeListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MultiMeetingPresenter.hasInstance()) {
            MultiMeetingPresenter.getInstance().removeOnFlowChangeListener(mOnFlowStateChangeListener);
        }
    }

    private MultiMeetingPresenter.OnFlowStateChangeListener mOnFlowStateChangeListener = new MultiMeetingPresenter.OnFlowStateChangeListener() {
        @Override
        public void onStateChange(AbstractMultiMeetingState oldState, AbstractMultiMeetingState newState) {
            // An expire state shows the meeting-ended toast and finishes. An in-meeting state
            // finishes silently, and an error state shows a network-error toast and finishes. Any
            // other state keeps the loading screen up.
            if (newState instanceof MMExpireState) {
                ToastUtil.showToastLong(MMLoadingActivity.this,R.string.asc_zoom_meeting_was_ended);
                MMLoadingActivity.this.finish();
            } else if (newState instanceof MMInMeetingState) {
                MMLoadingActivity.this.finish();
            } else if (newState instanceof MMErrorState){
                ToastUtil.showToastLong(MMLoadingActivity.this,R.string.common_network_error);
                MMLoadingActivity.this.finish();
            }
        }
    };

}
