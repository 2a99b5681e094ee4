/*
 * Shows a bottom sheet for calling a seller by video or voice, or for scheduling a call.
 * setTargetLoginId starts two network loads: one for the account portrait and one for seller
 * member info through BizMtopMsgApi. The seller-info callback stores the result, derives mEnable
 * from existTimeInner and calls showUI. showUI refreshes the label banner once, recolours the
 * video and voice options and rewrites the notes line through updateTargetTime. init binds the
 * view fields and must run before showUI or enableStatus, which use those fields without null
 * checks. Results that arrive while the dialog is not showing are dropped, and show() re-applies
 * seller info kept from an earlier showing.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.dialog.BottomDialog;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerMemberInfo;
import com.alibaba.icbu.privetec.inner.mtop.bean.VideoSettingImInfo;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoVoiceChooseDialog extends BottomDialog {

    /**
     * Receives option taps; a callback that returns true dismisses the dialog.
     */
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * The seller's zone for the local-time note; if null, updateTargetTime may derive it from the
     * seller's numeric GMT offset.
     */
    private TimeZone mTimeZone;
    /**
     * Gates the video and voice taps. It starts false, so those taps do nothing until seller info
     * has loaded, and it stays false when existTimeInner is "false".
     */
    private boolean mEnable;
    /**
     * Set only by a successful load that lands while the dialog is showing; showUI does nothing
     * while it is null.
     */
    private SellerMemberInfo mSellerMemberInfo;
    private String mTargetLoginId;
    private String mNickName;
    private CustomerLabelBannerView mCustomerLabelBannerView;
    private BizMtopMsgApi mBizMtopMsgApi;
    /**
     * Once true, later setAvatar and loadBigAvatar calls return at once.
     */
    private boolean isAvatarLoaded = false;
    /**
     * Keeps the label banner from being rebuilt on each showUI call.
     */
    private boolean isLabelInfoLoaded = false;
    private TextView mTvName;
    private CircleImageView mAvatar;
    private TextView mTvNotes;
    private TextView mTvVideoTitle;
    private TextView mTvVoiceTitle;
    private ImageView mIvVideoIcon;
    private ImageView mIvVoiceIcon;

    public VideoVoiceChooseDialog(Context context) {
        super(context);
        mBizMtopMsgApi = new BizMtopMsgApi();
    }

    public VideoVoiceChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mBizMtopMsgApi = new BizMtopMsgApi();
    }

    /**
     * The name is shown by init and used by loadAvatar, so call this before init for the name to
     * appear.
     */
    public void setAvatar(String url, String name) {
        if (isAvatarLoaded) {
            return;
        }
        mNickName = name;
        if (mAvatar != null) {
            isAvatarLoaded = true;
        }
    }

    public void setTargetTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * Both loads read the dialog's showing state when their results arrive, so results are kept
     * only if the dialog is on screen by then.
     */
    public void setTargetLoginId(String loginId) {
        mTargetLoginId = loginId;
        loadBigAvatar(loginId);
        loadSellerLabelInfo(loginId);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
    }

    /**
     * Seller info is stored only while showing, so this applies data kept from an earlier showing.
     */
    public void show() {
        super.show();
        if (mSellerMemberInfo != null) {
            showUI();
        }
    }

    /**
     * Chooses the notes text from seller info, the zone or a generic title, and returns early if
     * init has not bound the notes view.
     */
    private void updateTargetTime() {
        if (mTvNotes == null) {
            return;
        }
        if (mTimeZone == null) {
            if (mSellerMemberInfo != null && mSellerMemberInfo.getObject() != null && mSellerMemberInfo.getObject().getCurrentTimeZone() != null) {
                // 将卖家的GMT时区偏移转换为TimeZone
                try {
                    // The offset is a whole number of hours: "8" gives "GMT+8" and "-5" gives
                    // "GMT-5". A non-numeric value leaves mTimeZone null.
                    int timeZoneValue = Integer.parseInt(mSellerMemberInfo.getObject().getCurrentTimeZone());
                    if (timeZoneValue >= 0) {
                        mTimeZone = TimeZone.getTimeZone("GMT+" + timeZoneValue);
                    } else {
                        mTimeZone = TimeZone.getTimeZone("GMT-" + Math.abs(timeZoneValue));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // When video settings exist, the server's localeTime is shown instead of the device clock.
        // A null localeTime leaves the previous text.
        if (mSellerMemberInfo != null && mSellerMemberInfo.getObject() != null && mSellerMemberInfo.getObject().videoSettingImInfo != null) {
            VideoSettingImInfo videoInfo = mSellerMemberInfo.getObject().videoSettingImInfo;
            String sellerCurrentTime = videoInfo.localeTime;
            if (sellerCurrentTime == null) {
                return;
            }
            // This text is used when the seller is inside reception hours or has no weekday range.
            if ("true".equals(mSellerMemberInfo.getObject().videoSettingImInfo.existTimeInner) || TextUtils.isEmpty(videoInfo.receptionTimeRange)) {
                mTvNotes.setText(getContext().getString(R.string.asc_meeting_in_time_remind).replace("{0}", sellerCurrentTime));
            } else if (TextUtils.isEmpty(videoInfo.weekReceptionTimeRange) && !TextUtils.isEmpty(videoInfo.receptionTimeRange)) {//工作日会面有数据，周末会面为空，
                mTvNotes.setText(getContext().getString(R.string.asc_meeting_week_time_range).replace("{{0}}", sellerCurrentTime).replace("{{1}}", videoInfo.receptionTimeRange));
            } else if (!TextUtils.isEmpty(videoInfo.receptionTimeRange) && !TextUtils.isEmpty(videoInfo.weekReceptionTimeRange)) {//工作日与周末会面都有数据
                mTvNotes.setText(getContext().getString(R.string.asc_meeting_weekend_time_range).replace("{{0}}", sellerCurrentTime).replace("{{1}}", videoInfo.receptionTimeRange).replace("{{2}}", videoInfo.weekReceptionTimeRange));
            }
        } else if (mTimeZone == null) {
            mTvNotes.setText(R.string.asc_meeting_call_title);
        } else {
            // Formats now in the target zone; for example, 02:30 UTC with GMT+8 gives "10:30".
            SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm", LocaleUtil.getSystemLocale());
            timeFormater.setTimeZone(mTimeZone);
            Calendar currentTargetCal = Calendar.getInstance();
            currentTargetCal.setTimeZone(mTimeZone);
            String sellerCurrentTime = timeFormater.format(currentTargetCal.getTime());
            mTvNotes.setText(getContext().getString(R.string.asc_meeting_in_time_remind).replace("{0}", sellerCurrentTime));
        }
    }

    public int getLayoutResId() {
        return R.layout.dialog_video_voice_choose;
    }

    /**
     * Binds views and handlers. The closing updateTargetTime fills the notes before seller info
     * arrives, with the zone clock or the generic title.
     */
    public void init() {
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        LinearLayout voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        LinearLayout scheduleLayout = (LinearLayout) findViewById(R.id.ll_schedule);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        mTvNotes = (TextView) findViewById(R.id.tv_notes);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        mAvatar.setNeedBorderInside(false);
        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mTvVoiceTitle = (TextView) findViewById(R.id.tv_voice_title);
        mIvVideoIcon = (ImageView) findViewById(R.id.iv_video_icon);
        mIvVoiceIcon = (ImageView) findViewById(R.id.iv_voice_icon);
        mTvName.setText(mNickName);
        mCustomerLabelBannerView = (CustomerLabelBannerView) findViewById(R.id.clb_seller_label);
        // Ignored while mEnable is false. Otherwise the dialog dismisses when no listener is set
        // or when onVideoClick returns true.
        videoLayout.setOnClickListener(v -> {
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
        voiceLayout.setOnClickListener(v -> {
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
        // Unlike video and voice, scheduling is not gated by mEnable.
        scheduleLayout.setOnClickListener(v -> {
            if (mOnDialogClickListener != null) {
                if (mOnDialogClickListener.onScheduleClick()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
        updateTargetTime();
    }

    /**
     * Fetches account info by relation on a network thread, then loads the original portrait into
     * mAvatar. A null result or a hidden dialog leaves the avatar unloaded, so a later call can
     * retry.
     */
    private void loadBigAvatar(String targetLoginId) {
        if (isAvatarLoaded) {
            return;
        }
        if (targetLoginId != null) {
            Async.on(() -> {
                return MemberInterface.getInstance().getAccountInfoByRelation(mTargetLoginId);
            }).success((accountInfo) -> {
                if (accountInfo == null || !VideoVoiceChooseDialog.this.isShowing()) {
                    return;
                }
                mAvatar.loadAvatar(accountInfo.originalPortraitPath, mNickName);
                isAvatarLoaded = true;
            }).fireNetworkAsync();
        }
    }


    /**
     * The result is stored only when the dialog is showing and the payload object is non-null;
     * errors leave the state unchanged.
     */
    private void loadSellerLabelInfo(String targetLoginId) {
        mBizMtopMsgApi.queryMemberInfoByLoginId("get_seller_member_info", targetLoginId, new BizMtopMsgApi.HttpResultListener<SellerMemberInfo>() {
            public void success(SellerMemberInfo result) {
                if (VideoVoiceChooseDialog.this.isShowing() && result != null && result.getObject() != null) {
                    mSellerMemberInfo = result;
                    // Only the exact string "false" disables the options; missing settings or any
                    // other value enable them.
                    if (mSellerMemberInfo.getObject() != null && mSellerMemberInfo.getObject().videoSettingImInfo != null && "false".equals(mSellerMemberInfo.getObject().videoSettingImInfo.existTimeInner)) {
                        mEnable = false;
                    } else {
                        mEnable = true;
                    }
                    VideoVoiceChooseDialog.this.showUI();
                }
            }

            public void error(String errCode, String errMsg) {
            }
        });
    }

    /**
     * Refreshes the label banner, the option colours and the notes from the stored seller info. It
     * depends on init having bound the views.
     */
    public void showUI() {
        if (mSellerMemberInfo == null) {
            return;
        }
        if (!isLabelInfoLoaded) {
            CustomerLabelInfo.Builder sellerLabelInfoBuilder = new CustomerLabelInfo.Builder(true).setSellerVerifiedInfo("true".equals(mSellerMemberInfo.getObject().getVerified()), mSellerMemberInfo.getObject().getVerifiedIcon()).setSellerCountry(mSellerMemberInfo.getObject().getCountryCode(), mSellerMemberInfo.getObject().getCountryIcon()).setSellerShowAssurance("true".equals(mSellerMemberInfo.getObject().getDisplayAssurance()));
            // A joining-years value of "0" is left off the banner.
            if (!"0".equals(mSellerMemberInfo.getObject().getJoiningYears())) {
                sellerLabelInfoBuilder.setSellerYears(mSellerMemberInfo.getObject().getJoiningYears());
            }
            mCustomerLabelBannerView.refresh(sellerLabelInfoBuilder.build());
            isLabelInfoLoaded = true;
        }
        enableStatus(mEnable);
        updateTargetTime();
    }

    /**
     * Applies one colour to both titles and both icon tints: the title colour when enabled, the
     * disabled orange otherwise.
     */
    public void enableStatus(boolean enable) {
        mTvVoiceTitle.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.color_title : R.color.bg_orange_disabled));
        mTvVideoTitle.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.color_title : R.color.bg_orange_disabled));
        mIvVoiceIcon.setColorFilter(ContextCompat.getColor(getContext(), enable ? R.color.color_title : R.color.bg_orange_disabled));
        mIvVideoIcon.setColorFilter(ContextCompat.getColor(getContext(), enable ? R.color.color_title : R.color.bg_orange_disabled));
    }

    /**
     * Each callback returns whether the dialog should dismiss itself after the tap.
     */
    public interface OnDialogClickListener {
        boolean onVideoClick();

        boolean onVoiceClick();

        boolean onScheduleClick();
    }
}
