/*
 * Shows a chat message that records a video or voice call, and lets the user start a new call of
 * the same kind by tapping it. onBindView reads the holder from the view tag and parses the
 * message content into a VideoVoiceTalkInfo. It sets the summary text, with colour and gravity
 * chosen by direction, and picks an icon through getRes. getRes also stores the parsed info in
 * mInfo, which onItemClick later reads to call startVideoTalk or startVoiceTalk on the presenter.
 * A bind must therefore come before a click for the tap to do more than the base handling.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.utils.VideoTalkUtil;
import android.alibaba.im.videotalk.model.VideoVoiceTalkInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

@Deprecated
public class VideoVoiceTalkChattingItem extends ContactsChattingItem {

    private VideoVoiceTalkInfo mInfo;

    public final int maxWidth;

    public final int minWidth;

    public VideoVoiceTalkChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean send) {
        super(context, message, type, presenterChat, pageTrackInfo, send);
        // Derived from the screen width less 130dp. For example, a 1080px-wide screen at density 3
        // gives 1080 - 390 = 690px, while minWidth is 80dp = 240px.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 130);
        minWidth = DensityUtil.dip2px(context, 80);
    }

    /**
     * Call records answer false here, so the base item is told not to show a send-failed state for
     * them.
     */
    @Override
    protected boolean isNeedShowSendFailed() {
        return false;
    }

    @Override
    protected boolean isNeedSowSendReadStatusText() {
        return false;
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSend) {
        // The holder was attached by VideoVoiceTalkChattingType.onCreateView; a view inflated by
        // another type would fail this cast.
        VideoVoiceTalkChattingType.VideoTalkItemHolder holder = (VideoVoiceTalkChattingType.VideoTalkItemHolder) view.getTag();

        // The parsed info feeds both the summary text and the icon choice below, so both reflect
        // the same content string.
        VideoVoiceTalkInfo info = VideoTalkUtil.getVideoTalkInfo(message.getMessageElement().content());

        TextView tv = holder.videoTalkContentTv;

        if (isSend) {
            tv.setTextColor(colorWhite);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            tv.setTextColor(colorGrey);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // getSummary gets the direction as well, so the same call record can be worded differently
        // for the sender and the receiver.
        tv.setText(VideoTalkUtil.getSummary(info, isSend));

        int res = getRes(info, isSend);

        // getRes returns 0 for a missing info or an unknown customType; GONE then collapses the
        // icon instead of leaving an empty gap.
        if (res <= 0) {
            holder.videoTalkIconIc.setVisibility(View.GONE);
        } else {
            holder.videoTalkIconIc.setVisibility(View.VISIBLE);
            holder.videoTalkIconIc.setImageResource(res);
        }
    }


    @Override
    protected boolean isNeedShowProgressBar() {
        return false;
    }

    /**
     * Returning false means showing this item does not by itself mark the message read.
     */
    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    /**
     * Video codes 10000–10007 and 13000–13006 and voice codes 12000–12006 and 14000–14006 map to
     * an icon. It is white when sent and gray when received. Anything else returns 0. Side effect:
     * caches info in mInfo.
     */
    public int getRes(VideoVoiceTalkInfo info, boolean isSend) {
        // This assignment is the only place mInfo is set, so the icon and the later click action
        // always come from the most recent bind.
        mInfo = info;
        // Each guard falls through to 0. A null info, a null convertedInternal or an empty
        // customType all give no icon.
        if (info != null && info.convertedInternal != null && !TextUtils.isEmpty(info.convertedInternal.customType)) {
            switch (info.convertedInternal.customType) {
                case "10000":
                case "10001":
                case "10002":
                case "10003":
                case "10004":
                case "10005":
                case "10006":
                case "10007":
                case "13000":
                case "13001":
                case "13002":
                case "13003":
                case "13004":
                case "13005":
                case "13006":
                    return isSend ? R.drawable.ic_video_white : R.drawable.ic_video_gray;
                case "12000":
                case "12001":
                case "12002":
                case "12003":
                case "12004":
                case "12005":
                case "12006":
                case "14000":
                case "14001":
                case "14002":
                case "14003":
                case "14004":
                case "14005":
                case "14006":
                    return isSend ? R.drawable.ic_voice_white : R.drawable.ic_voice_gray;
                default:
                    break;
            }
        }
        return 0;
    }


    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Runs after the base click handling, so a null message still gets that handling but never
        // starts a call.
        if (mMessage == null) return;
        // Uses the same code groups as getRes. For example, "13004" starts a video talk, "14002"
        // starts a voice talk, and a code outside both groups such as "11000" does nothing.
        if (mInfo != null && mInfo.convertedInternal != null && !TextUtils.isEmpty(mInfo.convertedInternal.customType)) {
            switch (mInfo.convertedInternal.customType) {
                case "10000":
                case "10001":
                case "10002":
                case "10003":
                case "10004":
                case "10005":
                case "10006":
                case "10007":
                case "13000":
                case "13001":
                case "13002":
                case "13003":
                case "13004":
                case "13005":
                case "13006":
                    mPresenterChat.startVideoTalk();
                    break;
                case "12000":
                case "12001":
                case "12002":
                case "12003":
                case "12004":
                case "12005":
                case "12006":
                case "14000":
                case "14001":
                case "14002":
                case "14003":
                case "14004":
                case "14005":
                case "14006":
                    mPresenterChat.startVoiceTalk();
                    break;
                default:
                    break;
            }
        }
    }
}
