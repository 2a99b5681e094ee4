/*
 * Shows the result screen after a call attempt fails. start packs a StartParam into the intent,
 * and onCreate binds the views and then reads that parameter to fill in the target's name, avatar
 * and a reason message. Each path that sets a reason also schedules the activity to close itself
 * through delayFinish. The close and chat buttons report click events with the caller and target
 * ids from getTrackBaseData.
 */
package com.alibaba.icbu.privetec.inner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

public class CallResultActivity extends AppCompatActivity {
    /**
     * Bundle key under which start stores the StartParam and initParam reads it back.
     */
    private static final String EXTRA      = "extra";
    private StartParam mStartParam;
    private TextView mTvFailedReason;
    private CircleImageView mAvatarImageView;
    private TextView mTargetNameTextView;

    /**
     * Builds the tracking payload. It returns an empty map when no parameter was delivered, and
     * the ids may be null if the sender left them unset.
     */
    private Map<String, String> getTrackBaseData() {
        Map<String, String> result = new HashMap<>();
        if (mStartParam != null) {
            result.put("fromAliId", mStartParam.currentUserId);
            result.put("toAliId", mStartParam.targetId);
        }
        return result;
    }

    /**
     * Parcelable carrier for everything the screen shows. The field order in writeToParcel must
     * match the read order in the Parcel constructor exactly, or values land in the wrong fields.
     */
    public static class StartParam implements Parcelable {
        public String currentUserId;
        public String targetId, avatarUrl, targetName;
        public int failedReason;

        public StartParam() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.currentUserId);
            dest.writeString(this.targetId);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.targetName);
            dest.writeInt(this.failedReason);
        }

        public StartParam(Parcel in) {
            this.currentUserId = in.readString();
            this.targetId = in.readString();
            this.avatarUrl = in.readString();
            this.targetName = in.readString();
            this.failedReason = in.readInt();
        }

        public static final Creator<StartParam> CREATOR = new Creator<StartParam>() {
            @Override
            public StartParam createFromParcel(Parcel source) {
                return new StartParam(source);
            }

            @Override
            public StartParam[] newArray(int size) {
                return new StartParam[size];
            }
        };
    }

    /**
     * Must run after initView because it writes to the views, and delayFinish posts on
     * mTvFailedReason. With no extras or no parameter it returns early, and the screen stays open
     * until the close button is pressed.
     */
    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        mStartParam = bundle.getParcelable(EXTRA);
        if (mStartParam == null) {
            return;
        }
        // An empty name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mStartParam.targetName)) {
            mTargetNameTextView.setText(mStartParam.targetName);
        }
        mAvatarImageView.loadAvatar(mStartParam.avatarUrl, mStartParam.targetName);
        // Codes 1, 2, 3, 4 and 7 each show their own message and close after 3000 ms. Any other
        // code, including 0 from a default StartParam, clears the text and closes after 1000 ms.
        switch (mStartParam.failedReason) {
            case 1:
                mTvFailedReason.setText(getString(R.string.asc_aliyunmeeting_status_waitting_three_minute));
                delayFinish(3 * 1000);
                break;
            case 4:
                mTvFailedReason.setText(R.string.asc_meeting_end_busy);
                delayFinish(3 * 1000);
                break;
            case 2:
                mTvFailedReason.setText(R.string.asc_aliyunmeeting_status_declined);
                delayFinish(3 * 1000);
                break;
            case 3:
                mTvFailedReason.setText(R.string.asc_meeting_end_failed_connect);
                delayFinish(3 * 1000);
                break;
            case 7:
                mTvFailedReason.setText(R.string.asc_meeting_target_not_support_rtc);
                delayFinish(3 * 1000);
                break;
            default:
                mTvFailedReason.setText("");
                delayFinish(1 * 1000);
                break;
        }
    }

    private void initView() {
        mTvFailedReason = findViewById(R.id.tv_call_failed_reason);
        mAvatarImageView = findViewById(R.id.civ_call_result_target_avatar);
        mTargetNameTextView = findViewById(R.id.tv_call_result_target_name);
        findViewById(R.id.ib_call_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish is posted rather than called directly, so the tracking call below still
                // runs before the activity goes away.
                delayFinish(0);
                TrackUtil.track("2020MC_CallsFail_Close_Click", getTrackBaseData());
            }
        });
        findViewById(R.id.ib_call_result_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImUtils.openChat(CallResultActivity.this, mStartParam.currentUserId, mStartParam.targetId, "meetingFail", String.valueOf(mStartParam.failedReason));
                TrackUtil.track("2020MC_CallsFail_Chat_Click", getTrackBaseData());
            }
        });
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen. REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a second one.
     */
    public static void start(Context context, StartParam startParam) {
        Intent intent = new Intent(context, CallResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA, startParam);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Turning off the transition animation needs an Activity, so other contexts keep the
        // default animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_result);
        ActivityUtil.setFullscreen(this, true, false);
        initView();
        initParam();
    }

    /**
     * Posting on a view queues the finish on the main thread, so a delay of 0 still runs only
     * after the current event has been handled.
     */
    private void delayFinish(int delay) {
        mTvFailedReason.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }
}
