/*
 * Bottom sheet that lets the user start a video call, a voice call or a scheduled meeting with a
 * chat target, or cancel. setTargetAliId starts two loads: a background fetch of the target's
 * portrait and, in the buyer app only, a query for the seller's member info. Both results are
 * applied only while the dialog is showing. showUI and updateTargetTime turn the member info into
 * a label banner, enabled or greyed call options, and a note about the target's local time or
 * reception hours. Flags keep the avatar and banner from being applied twice.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.base.dialog.BottomDialog;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.cloudmeeting.base.IVideoVoiceChooseDialog;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelInfo;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.pojo.ImContactInfo;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoVoiceChooseDialog extends BottomDialog implements IVideoVoiceChooseDialog {
    
    private CustomerLabelBannerView mCustomerLabelBannerView;
    private CircleImageView mAvatar;
    private TextView mTvVideoTitle;
    private TextView mTvVoiceTitle;
    private ImageView mIvVideoIcon;
    private ImageView mIvVoiceIcon;
    private TextView mTvName;
    private TextView mTvNotes;
    private String mNickName;
    /**
     * Set once a portrait has been applied, or once setAvatar runs after the views exist; while it
     * is true, setAvatar and loadBigAvatar return at once.
     */
    private boolean isAvatarLoaded = false;
    /**
     * Keeps showUI from rebuilding the label banner after its first refresh.
     */
    private boolean isLabelInfoLoaded = false;
    /**
     * Zone used for the local-time note; a zone given through setTargetTimeZone takes precedence
     * over one derived from the seller's currentTimeZone.
     */
    private TimeZone mTimeZone;
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Stays null until the query succeeds, and stays null in the seller app, where no query runs.
     */
    private MemberInfo mSellerMemberInfo;
    /**
     * Gates only the video and voice rows; the schedule row ignores it.
     */
    private boolean mEnable = true;
    private String mSelfAliId;

    /**
     * Only recolours the call titles and icons to the normal or disabled-orange colour; it does
     * not change mEnable, which is what blocks the clicks.
     */
    public void enableStatus(boolean enable) {
        mTvVoiceTitle.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.color_title : R.color.bg_orange_disabled));
        mTvVideoTitle.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.color_title : R.color.bg_orange_disabled));
        mIvVoiceIcon.setColorFilter(ContextCompat.getColor(getContext(),
                enable ? R.color.color_title : R.color.bg_orange_disabled));
        mIvVideoIcon.setColorFilter(ContextCompat.getColor(getContext(),
                enable ? R.color.color_title : R.color.bg_orange_disabled));
    }

    @Override
    public void init() {
        LinearLayout llVideo = findViewById(R.id.ll_video);
        LinearLayout llVoice = findViewById(R.id.ll_voice);
        LinearLayout llSchedule = findViewById(R.id.ll_schedule);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        mTvNotes = findViewById(R.id.tv_notes);
        mTvName = findViewById(R.id.tv_name);
        mAvatar = findViewById(R.id.iv_avatar);
        mAvatar.setNeedBorderInside(false);
        mTvVideoTitle = findViewById(R.id.tv_video_title);
        mTvVoiceTitle = findViewById(R.id.tv_voice_title);
        mIvVideoIcon = findViewById(R.id.iv_video_icon);
        mIvVoiceIcon = findViewById(R.id.iv_voice_icon);
        // The name is whatever setAvatar stored before this point; setAvatar does not update this
        // view later.
        mTvName.setText(mNickName);
        mCustomerLabelBannerView = findViewById(R.id.clb_seller_label);

        // Scheduling is offered only in the buyer app.
        if (!ImUtils.buyerApp()) {
            llSchedule.setVisibility(View.GONE);
        }

        // Each option asks the listener first and dismisses only when it returns true; with no
        // listener the dialog simply closes.
        llVideo.setOnClickListener(v -> {
            if (!mEnable) {
                return;
            }
            if (mOnDialogClickListener != null) {
                if (mOnDialogClickListener.onVideoClick()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });

        llVoice.setOnClickListener(v -> {
            if (!mEnable) {
                return;
            }
            if (mOnDialogClickListener != null) {
                if (mOnDialogClickListener.onVoiceClick()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });

        // Scheduling stays clickable even when mEnable is false.
        llSchedule.setOnClickListener(v -> {
            if (mOnDialogClickListener != null) {
                if (mOnDialogClickListener.onScheduleClick()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });

        // Cancel closes the dialog before notifying the listener, whatever the listener does.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onVideoVoiceChooseClickCancel();
            }
        });
        // Fills the note from whatever zone or member info is already known; showUI refreshes it
        // when member info arrives.
        updateTargetTime();
    }

    @Override
    public void setAvatar(String selfAliId, String nickName) {
        // Stores the nickname; once the views exist it marks the avatar as loaded without fetching
        // a portrait, so a later loadBigAvatar call does nothing.
        if (isAvatarLoaded) {
            return;
        }
        mNickName = nickName;
        if (mAvatar == null) {
            return;
        }
        isAvatarLoaded = true;
    }

    @Override
    public void setTargetAliId(String targetAliId, @Nullable String chatToken) {
        loadBigAvatar(targetAliId, chatToken);
        // Elsewhere the call options stay enabled.
        if (ImUtils.buyerApp()) {
            // Passes mSelfAliId as it is now, so setSelfAliId has to be called first.
            loadSellerLabelInfo(mSelfAliId, targetAliId, chatToken);
        } else {
            mEnable = true;
        }

    }

    @Override
    public void show() {
        // BadTokenException is thrown when the window token is no longer valid; it and
        // NullPointerException are swallowed rather than propagated to the caller.
        try {
            super.show();
            // Applies member info that arrived before the dialog was visible.
            if (mSellerMemberInfo != null) {
                showUI();
            }
        } catch (WindowManager.BadTokenException | NullPointerException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    public void showUI(){
        if (mSellerMemberInfo == null){
            return;
        }

        // Verified and assurance flags count as true only for the exact string "true".
        if (!isLabelInfoLoaded){
            CustomerLabelInfo.Builder builder = new CustomerLabelInfo.Builder(true)
                    .setSellerVerifiedInfo("true".equals(mSellerMemberInfo.verified), mSellerMemberInfo.verifiedIcon)
                    .setSellerCountry(mSellerMemberInfo.countryCode, mSellerMemberInfo.countryIcon)
                    .setSellerShowAssurance("true".equals(mSellerMemberInfo.displayAssurance));

            // Joining years of "0" are left off the banner; a null value still passes this check
            // and is handed to the builder.
            if (!"0".equals(mSellerMemberInfo.joiningYears)){
                builder.setSellerYears(mSellerMemberInfo.joiningYears);
            }

            mCustomerLabelBannerView.refresh(builder.build());
            isLabelInfoLoaded = true;
        }

        // Recolours on every call so that the current mEnable is reflected.
        enableStatus(mEnable);

        updateTargetTime();
    }

    public VideoVoiceChooseDialog(Context context) {
        super(context);
    }

    public VideoVoiceChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * On error nothing changes: mEnable keeps its previous value and the banner stays empty.
     */
    private void loadSellerLabelInfo(String selfAliId, String targetAliId, String chatToken){
        CloudMeetingInterface.getInstance().queryMembersInfo(selfAliId, targetAliId, false, chatToken,new CloudMeetingInterface.OnMtopResultListener<MemberInfo>(){
            @Override
            public void onSuccess(MemberInfo result) {
                // Query results are stored on arrival but applied only while the dialog is showing;
                // if info arrives before that, show() applies it through showUI() once visible.
                if (result == null) {
                    return;
                }
                mSellerMemberInfo = result;
                MemberInfo.VideoSettingImInfo videoSettingImInfo = result.videoSettingImInfo;
                // Only an explicit "false" disables the call options; a missing settings object or
                // any other value enables them.
                if (videoSettingImInfo != null && "false".equals(videoSettingImInfo.existTimeInner)) {
                    mEnable = false;
                }else {
                    mEnable = true;
                }
                if (!isShowing()) {
                    return;
                }
                showUI();
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_video_voice_choose;
    }

    @Override
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    public void setTargetTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    @Override
    public void showDialog() {
        show();
    }

    /**
     * Looks up the target's account info through an asynchronous network task and loads its
     * original portrait.
     */
    private void loadBigAvatar(String targetAliId, String chatToken){
        if (isAvatarLoaded) {
            return;
        }
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }

        // mSelfAliId is read when the task runs, not when it is queued.
        Async.on(() -> {
            ChatCoreParam param = new ChatCoreParam.Builder()
                    .selfAliId(mSelfAliId)
                    .targetAliId(targetAliId)
                    .chatToken(chatToken)
                    .fromPage("VideoVoiceChooseDialog")
                    .build();

            return BizChatUtil.getInstance().getAccountInfoByRelationNew(param);
        }).success(contactInfo -> {
            if (contactInfo == null) {
                return;
            }

            // If the dialog is not showing, the result is dropped and the flag stays false, so a
            // later call fetches the portrait again.
            if (isShowing()){
                try {
                    // A RuntimeException while loading is swallowed, and the avatar still counts
                    // as loaded.
                    mAvatar.loadAvatar(contactInfo.originalPortraitPath, mNickName);
                }catch (RuntimeException e){
                    ApplicationUtil.ignoreRuntimeException(e);
                }
                isAvatarLoaded = true;
            }
        }).fireNetworkAsync();
    }

    private void updateTargetTime() {
        if (mTvNotes == null) {
            return;
        }

        // Outside the buyer app the note is hidden entirely.
        if (!ImUtils.buyerApp()) {
            mTvNotes.setVisibility(View.GONE);
            return;
        }

        // Derives a zone from the seller's whole-hour offset: "8" gives GMT+8 and "-5" gives
        // GMT-5. A non-numeric value leaves mTimeZone null.
        if (mTimeZone == null) {
            if (mSellerMemberInfo != null) {
                if (mSellerMemberInfo.currentTimeZone != null) {
                    try {
                        int parseInt = Integer.parseInt(mSellerMemberInfo.currentTimeZone);
                        if (parseInt >= 0) {
                            mTimeZone = TimeZone.getTimeZone("GMT+" + parseInt);
                        } else {
                            mTimeZone = TimeZone.getTimeZone("GMT-" + Math.abs(parseInt));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When video settings exist they decide the note and the method ends here, even if a zone
        // was found.
        if (mSellerMemberInfo != null) {
            MemberInfo.VideoSettingImInfo videoSettingImInfo = mSellerMemberInfo.videoSettingImInfo;
            if (videoSettingImInfo != null) {
                String localeTime = videoSettingImInfo.localeTime;
                // Without a locale time the note keeps its previous text.
                if (localeTime == null) {
                    return;
                }

                // Inside reception hours, or when no hours are given, the note shows the target's
                // time. Otherwise it shows the weekday range, plus the weekend range when that is
                // also present. For example, existTimeInner "false", a receptionTimeRange and an
                // empty weekReceptionTimeRange pick the second template.
                if ("true".equals(videoSettingImInfo.existTimeInner) || (TextUtils.isEmpty(videoSettingImInfo.receptionTimeRange))) {
                    mTvNotes.setText(getContext().getString(R.string.asc_meeting_in_time_remind).replace("{0}", localeTime));
                } else if (TextUtils.isEmpty(videoSettingImInfo.weekReceptionTimeRange) && !TextUtils.isEmpty(videoSettingImInfo.receptionTimeRange)) {
                    mTvNotes.setText(getContext().getString(R.string.asc_meeting_week_time_range).replace("{{0}}", localeTime).replace("{{1}}", videoSettingImInfo.receptionTimeRange));
                } else if (!TextUtils.isEmpty(videoSettingImInfo.receptionTimeRange) && !TextUtils.isEmpty(videoSettingImInfo.weekReceptionTimeRange)) {
                    mTvNotes.setText(getContext().getString(R.string.asc_meeting_weekend_time_range).replace("{{0}}", localeTime).replace("{{1}}", videoSettingImInfo.receptionTimeRange).replace("{{2}}", videoSettingImInfo.weekReceptionTimeRange));
                }

                return;
            }
        }

        // With neither video settings nor a zone, a generic call title is shown.
        if (mTimeZone == null) {
            mTvNotes.setText(R.string.asc_meeting_call_title);
            return;
        }

        // Formats the current instant in the target zone; for example, 00:30 UTC is shown as 08:30
        // for GMT+8.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", LocaleUtil.getSystemLocale());
        dateFormat.setTimeZone(mTimeZone);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mTimeZone);
        String format = dateFormat.format(mCalendar.getTime());
        mTvNotes.setText(getContext().getString(R.string.asc_meeting_in_time_remind).replace("{0}", format));
    }

    /**
     * Read by both loads that setTargetAliId starts.
     */
    public void setSelfAliId(String selfAliId) {
        mSelfAliId = selfAliId;
    }
}
