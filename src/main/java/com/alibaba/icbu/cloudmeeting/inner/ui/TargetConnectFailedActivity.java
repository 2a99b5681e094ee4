/*
 * Shows the screen for a call whose other party could not be reached, and lets the user close it
 * or redial. onCreate takes the current running meeting from the meeting presenter once and keeps
 * it in a field, which the redial click reuses later. It reports a state change to the presenter
 * and shows the target's name and avatar when a running meeting exists. It shows a seller label if
 * the business info has seller data, and a buyer label otherwise. Redial starts a new call to the
 * same target and then closes this screen.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.BuyerMemberInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingBizInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerMemberInfo;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.privetec.inner.ui.view.DynamicDotTextView;
import com.alibaba.icbu.privetec.inner.utils.LabelUtil;

public class TargetConnectFailedActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and may be null; when it is, the name and avatar keep their layout
     * defaults and redial does nothing.
     */
    private RunningMeetingParam mRunningMeetingParam;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_target_connect_failed);

        mRunningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        MeetingPresenter.getInstance().enterState(
                15, "target_connect_failed");
        ImageButton ibClose = findViewById(R.id.ib_close);
        ImageButton ibRedial = findViewById(R.id.ib_redial);
        AvatarImageView civTargetAvatar = findViewById(R.id.civ_call_answer_target_avatar);
        TextView tvTargetName = findViewById(R.id.tv_target_name);
        CustomerLabelBannerView customerLabelBannerView = findViewById(R.id.civ_call_answer_customer_info);

        DynamicDotTextView dynamicDotTextView = findViewById(R.id.tv_call_answer_state);

        MeetingBizInfo meetingBizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();

        if (mRunningMeetingParam != null) {
            tvTargetName.setText(mRunningMeetingParam.targetName);
            civTargetAvatar.loadAvatar(mRunningMeetingParam.avatarUrl, mRunningMeetingParam.targetName);
        }

        if (meetingBizInfo != null) {
            SellerMemberInfo sellerMemberInfo = meetingBizInfo.mSellerMemberInfo;

            // Seller info takes precedence, and the buyer label is used only when there is no
            // seller info; if neither is present the banner keeps its layout state.
            if (sellerMemberInfo != null) {
                LabelUtil.showSellerLabelInfo(sellerMemberInfo, customerLabelBannerView);
            } else {
                BuyerMemberInfo buyerMemberInfo = meetingBizInfo.mBuyerMemberInfo;
                if (buyerMemberInfo != null) {
                    LabelUtil.showBuyerLabelInfo(buyerMemberInfo, customerLabelBannerView);
                }
            }
        }

        // The status line always shows the fixed failure note, whatever the meeting data holds.
        dynamicDotTextView.setText(R.string.asc_target_failed_note);

        ibClose.setOnClickListener(view -> {
            finish();
        });

        ibRedial.setOnClickListener(view -> {
            if (mRunningMeetingParam == null) {
                return;
            }
            // Both ids are read when the button is clicked, from the snapshot taken in onCreate,
            // not from a fresh presenter query.
            String fromAliId = mRunningMeetingParam.getSelfAliId();
            String toAliId = mRunningMeetingParam.getTargetAliId();

            // The call reuses the target's name, avatar and video flag, so a video call is
            // redialed as video; the empty strings and the trailing tag fill startCall's remaining
            // arguments.
            PriveTecHelper.startCall(
                    fromAliId,
                    toAliId,
                    mRunningMeetingParam.targetName,
                    mRunningMeetingParam.avatarUrl,
                    mRunningMeetingParam.isVideo,
                    "",
                    "",
                    "target_join_failed"
            );
            // Finishing only after startCall returns means this screen is gone once the new call
            // has been requested.
            finish();
        });
    }
}
