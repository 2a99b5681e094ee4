/*
 * Turns a JSON message body into a VideoVoiceTalkInfo and renders it as summary text or an icon
 * for video and voice call messages. getVideoTalkInfo parses the outer object, then validate
 * parses its internal JSON string into convertedInternal. getToolbarSummary, getSummary and
 * getTypeRes all read convertedInternal.customType, so info must pass through validate before they
 * can match a code. Codes come in pairs, such as "10003" and "13003", that give the same output;
 * 10xxx/13xxx codes select video strings and 12xxx/14xxx codes select voice strings. Unlisted
 * codes fall back to header.summary, then to a generic unsupported-message string.
 */
package android.alibaba.im.common.utils;

import android.alibaba.im.videotalk.model.VideoVoiceTalkInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;

@Deprecated
public class VideoTalkUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private VideoTalkUtil() {

    }

    /**
     * Returns null when parsing throws. Info that fails validate is still returned, possibly with
     * a null convertedInternal, so the summary methods take their fallback paths.
     */
    public static VideoVoiceTalkInfo getVideoTalkInfo(String json) {
        try {
            VideoVoiceTalkInfo info = JsonMapper.json2pojo(json, VideoVoiceTalkInfo.class);
            // 解析内部数据,校验结果不影响返回值
            validate(info);
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assigns info.convertedInternal from the internal JSON string as a side effect. Returns true
     * only when that parse succeeds and isValidate passes. A parsed object that fails isValidate
     * stays assigned even though false is returned.
     */
    public static boolean validate(VideoVoiceTalkInfo info) {
        try {
            if (info != null) {
                info.convertedInternal = JsonMapper.json2pojo(info.internal, VideoVoiceTalkInfo.VideoVoiceTalkInternal.class);
                if (info.convertedInternal != null && info.convertedInternal.isValidate()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getVideoTalkInfo swallows its own parse errors, so bad json reaches getToolbarSummary as
     * null and gets the unsupported-message string there. This catch covers exceptions thrown
     * during the summary lookup itself.
     */
    public static String getVideoTalkToolbarMsg(String json, boolean isSelf) {
        try {
            VideoVoiceTalkInfo info = getVideoTalkInfo(json);
            return getToolbarSummary(info, isSelf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_pro_message_unsupport);
    }

    /**
     * Takes the text from getSummary. When getTypeRes finds an icon, it appends a space and a
     * placeholder word that an ImageSpan draws as the icon. For "12003" the result is the voice
     * refused text, a space, then the voice icon. For "13005" getSummary gives "" and getTypeRes
     * gives 0, so an empty string comes back.
     */
    public static CharSequence getVideoTalkToolbarMsgWithIcon(String json, boolean isSelf) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        try {
            VideoVoiceTalkInfo info = getVideoTalkInfo(json);
            String summary = getSummary(info, isSelf);
            int resId = getTypeRes(info);
            if (resId > 0) {
                // 占位文本替换为类型图标
                SpannableStringBuilder builder = new SpannableStringBuilder(summary);
                builder.append(" ");
                int start = builder.length();
                // The span covers exactly start to end and draws in place of these characters, so
                // the placeholder only has to be non-empty.
                builder.append("video_voice_type");
                int end = builder.length();

                // Both bounds use this one dimension, so the icon is a square of that pixel size.
                int size = context.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable);
                builder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return builder;
            }
            return summary;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return context.getResources().getString(R.string.video_voice_talk_unknown_message);
    }

    /**
     * 工具栏摘要
     */
    public static String getToolbarSummary(VideoVoiceTalkInfo info, boolean isSelf) {
        // Differs from getSummary in two branches. The room-start codes give one waiting-to-join
        // string whatever isSelf is. The 05 codes give accepted-chat text instead of an empty
        // string.
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (info != null && info.convertedInternal != null
                && !TextUtils.isEmpty(info.convertedInternal.customType)) {
            String customType = info.convertedInternal.customType;
            switch (customType) {
                // 无应答
                case "10000":
                case "13000":
                    return context.getString(isSelf ? R.string.video_talk_no_response_other : R.string.video_talk_no_response_self);
                // 取消
                case "10002":
                case "13002":
                    return context.getString(R.string.video_talk_canceled);
                // 拒绝
                case "10003":
                case "13003":
                    return context.getString(isSelf ? R.string.video_talk_refused_self : R.string.video_talk_refused_other);
                // 退出房间
                case "10004":
                case "13004":
                    // A non-empty duration is appended after one space, so duration "02:15" yields
                    // the closed text followed by " 02:15". A null or empty duration leaves the
                    // closed text alone.
                    if (!TextUtils.isEmpty(info.convertedInternal.duration)) {
                        return context.getString(R.string.video_talk_closed) + " " + info.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.video_talk_closed);
                    }
                // 发起房间
                case "10001":
                case "13001":
                    return context.getString(R.string.aliyw_videochat_waiting_for_you_join_in_video_chat);
                // 无应答
                case "12000":
                case "14000":
                    return context.getString(isSelf ? R.string.voice_talk_no_reponse_other : R.string.voice_talk_no_reponse_self);
                // 取消
                case "12002":
                case "14002":
                    return context.getString(R.string.voice_talk_canceled);
                // 拒绝
                case "12003":
                case "14003":
                    return context.getString(isSelf ? R.string.voice_talk_refused_self : R.string.voice_talk_refused_other);
                // 退出房间
                case "12004":
                case "14004":
                    if (!TextUtils.isEmpty(info.convertedInternal.duration)) {
                        return context.getString(R.string.voice_talk_closed) + " " + info.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.voice_talk_closed);
                    }
                // 发起房间
                case "12001":
                case "14001":
                    return context.getString(R.string.aliyw_videochat_waiting_for_you_join_in_voice_chat);
                // 已接通视频通话
                case "10005":
                case "13005":
                    return context.getString(R.string.accepted_video_chat);
                // 已接通音频通话
                case "12005":
                case "14005":
                    return context.getString(R.string.accepted_audio_chat);
                default:
                    break;
            }
        }

        // 回退到消息头摘要
        if (info != null && info.header != null
                && !TextUtils.isEmpty(info.header.summary)) {
            // Reached when info or convertedInternal is null, customType is empty, or the code is
            // not listed above.
            return info.header.summary;
        }

        return context.getString(R.string.im_pro_message_unsupport);
    }

    /**
     * 摘要
     */
    public static String getSummary(VideoVoiceTalkInfo info, boolean isSelf) {
        // Uses the same code table as getToolbarSummary, except that room-start text depends on
        // isSelf and the 05 codes return an empty string.
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (info != null && info.convertedInternal != null
                && !TextUtils.isEmpty(info.convertedInternal.customType)) {
            String customType = info.convertedInternal.customType;
            switch (customType) {
                // 无应答
                case "10000":
                case "13000":
                    return context.getString(isSelf ? R.string.video_talk_no_response_other : R.string.video_talk_no_response_self);
                // 取消
                case "10002":
                case "13002":
                    return context.getString(R.string.video_talk_canceled);
                // 拒绝
                case "10003":
                case "13003":
                    return context.getString(isSelf ? R.string.video_talk_refused_self : R.string.video_talk_refused_other);
                // 退出房间
                case "10004":
                case "13004":
                    if (!TextUtils.isEmpty(info.convertedInternal.duration)) {
                        return context.getString(R.string.video_talk_closed) + " " + info.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.video_talk_closed);
                    }
                // 发起房间
                case "10001":
                case "13001":
                    return context.getString(isSelf ? R.string.video_talk_sened_self : R.string.video_talk_sened_other);
                // 无应答
                case "12000":
                case "14000":
                    return context.getString(isSelf ? R.string.voice_talk_no_reponse_other : R.string.voice_talk_no_reponse_self);
                // 取消
                case "12002":
                case "14002":
                    return context.getString(R.string.voice_talk_canceled);
                // 拒绝
                case "12003":
                case "14003":
                    return context.getString(isSelf ? R.string.voice_talk_refused_self : R.string.voice_talk_refused_other);
                // 退出房间
                case "12004":
                case "14004":
                    if (!TextUtils.isEmpty(info.convertedInternal.duration)) {
                        return context.getString(R.string.voice_talk_closed) + " " + info.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.voice_talk_closed);
                    }
                // 发起房间
                case "12001":
                case "14001":
                    return context.getString(isSelf ? R.string.voice_talk_sended_self : R.string.voice_talk_sened_other);
                // 已接通视频/音频通话
                case "10005":
                case "13005":
                case "12005":
                case "14005":
                    // This empty string is returned as is rather than falling through to
                    // header.summary. getVideoTalkToolbarMsgWithIcon then returns it unchanged,
                    // since getTypeRes gives these codes no icon.
                    return "";
                default:
                    break;
            }

        }
        // 回退到消息头摘要
        if (info != null && info.header != null
                && !TextUtils.isEmpty(info.header.summary)) {
            return info.header.summary;
        }

        return context.getString(R.string.im_pro_message_unsupport);
    }


    /**
     * Returns a drawable id for every code that getSummary matches except the 05 codes, and 0
     * otherwise. The icon variant treats any value not greater than 0 as no icon.
     */
    public static int getTypeRes(VideoVoiceTalkInfo info) {
        if (info != null && info.convertedInternal != null
                && !TextUtils.isEmpty(info.convertedInternal.customType)) {
            String customType = info.convertedInternal.customType;
            switch (customType) {
                // 无应答
                case "10000":
                // These cases fall through to the shared return, so a code added anywhere in this
                // group gets the video icon.
                case "13000":
                    // 取消
                case "10002":
                case "13002":
                    // 拒绝
                case "10003":
                case "13003":
                    // 退出房间
                case "10004":
                case "13004":
                    // 发起房间
                case "10001":
                case "13001":
                    return R.drawable.ic_video_gray;
                // 无应答
                case "12000":
                case "14000":
                    // 取消
                case "12002":
                case "14002":
                    // 拒绝
                case "12003":
                case "14003":
                    // 退出房间
                case "12004":
                case "14004":
                    // 发起房间
                case "12001":
                case "14001":
                    return R.drawable.ic_voice_gray;
                default:
                    break;
            }
        }
        return 0;
    }
}
