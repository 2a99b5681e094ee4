/*
 * Turns call-record message data into summary strings and icon resources for video and voice
 * calls. getVideoTalkInfo parses the JSON payload, then validate parses its nested internal JSON
 * into convertedInternal. The summary and icon methods switch on convertedInternal.customType: the
 * 10000 and 13000 code families map to video resources, and the 12000 and 14000 families map to
 * voice ones. The last digit picks no-response, sent, canceled, refused, closed or a final case.
 * Strings come from SourcingBase's application context. Unlisted or missing codes fall back to
 * header.summary, then to the unsupported-message string.
 */
package com.alibaba.im.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.videotalk.model.VideoVoiceTalkInfo;
import com.alibaba.intl.android.network.util.JsonMapper;

@Deprecated
public class VideoTalkUtil {

    /**
     * Builds the summary for a call record. For example, "13003" with isSelf true gives
     * video_talk_refused_self. For the codes ending in 0, isSelf true selects the _other string
     * and false the _self one. convertedInternal must already be filled, as validate does;
     * otherwise the fallback path below is used.
     */
    public static String getSummary(VideoVoiceTalkInfo mVideoTalkInfo, boolean isSelf) {
        // The context is fetched before any null checks, so SourcingBase must be initialised even
        // when the info is null.
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (mVideoTalkInfo != null && mVideoTalkInfo.convertedInternal != null
            && !TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.customType)) {
            switch (mVideoTalkInfo.convertedInternal.customType) {
                case "10000":
                case "13000":
                    return context.getString(isSelf ? R.string.video_talk_no_response_other : R.string.video_talk_no_response_self);
                case "10001":
                case "13001":
                    return context.getString(isSelf ? R.string.video_talk_sened_self : R.string.video_talk_sened_other);
                case "10002":
                case "13002":
                    return context.getString(R.string.video_talk_canceled);
                case "10003":
                case "13003":
                    return context.getString(isSelf ? R.string.video_talk_refused_self : R.string.video_talk_refused_other);
                case "10004":
                case "13004":
                    // A non-empty duration is appended after a single space; an empty one leaves
                    // the closed text alone.
                    if (!TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.duration)) {
                        return context.getString(R.string.video_talk_closed) + " " + mVideoTalkInfo.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.video_talk_closed);
                    }
                case "10005":
                case "13005":
                    // These codes give an empty string rather than falling through to the header
                    // summary.
                    return "";
                case "12000":
                case "14000":
                    return context.getString(isSelf ? R.string.voice_talk_no_reponse_other : R.string.voice_talk_no_reponse_self);
                case "12001":
                case "14001":
                    return context.getString(isSelf ? R.string.voice_talk_sended_self : R.string.voice_talk_sened_other);
                case "12002":
                case "14002":
                    return context.getString(R.string.voice_talk_canceled);
                case "12003":
                case "14003":
                    return context.getString(isSelf ? R.string.voice_talk_refused_self : R.string.voice_talk_refused_other);
                case "12004":
                case "14004":
                    if (!TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.duration)) {
                        return context.getString(R.string.voice_talk_closed) + " " + mVideoTalkInfo.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.voice_talk_closed);
                    }
                case "12005":
                case "14005":
                    return "";
            }
        }

        // Reached for null info, a null convertedInternal, an empty type, or any code not listed
        // in the switch.
        if (mVideoTalkInfo != null && mVideoTalkInfo.header != null && !TextUtils.isEmpty(mVideoTalkInfo.header.summary)) {
            return mVideoTalkInfo.header.summary;
        } else {
            return context.getString(R.string.im_pro_message_unsupport);
        }
    }

    /**
     * Uses the same code mapping as getSummary, with two differences. Codes ending in 1 give a
     * waiting-to-join string whatever isSelf is. Codes ending in 5 give the accepted_video_chat or
     * accepted_audio_chat text instead of an empty string.
     */
    public static String getToolbarSummary(VideoVoiceTalkInfo mVideoTalkInfo, boolean isSelf) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (mVideoTalkInfo != null && mVideoTalkInfo.convertedInternal != null
            && !TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.customType)) {
            switch (mVideoTalkInfo.convertedInternal.customType) {
                case "10000":
                case "13000":
                    return context.getString(isSelf ? R.string.video_talk_no_response_other : R.string.video_talk_no_response_self);
                case "10001":
                case "13001":
                    return context.getString(R.string.aliyw_videochat_waiting_for_you_join_in_video_chat);
                case "10002":
                case "13002":
                    return context.getString(R.string.video_talk_canceled);
                case "10003":
                case "13003":
                    return context.getString(isSelf ? R.string.video_talk_refused_self : R.string.video_talk_refused_other);
                case "10004":
                case "13004":
                    if (!TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.duration)) {
                        return context.getString(R.string.video_talk_closed) + " " + mVideoTalkInfo.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.video_talk_closed);
                    }
                case "10005":
                case "13005":
                    return context.getString(R.string.accepted_video_chat);

                case "12000":
                case "14000":
                    return context.getString(isSelf ? R.string.voice_talk_no_reponse_other : R.string.voice_talk_no_reponse_self);
                case "12001":
                case "14001":
                    return context.getString(R.string.aliyw_videochat_waiting_for_you_join_in_voice_chat);
                case "12002":
                case "14002":
                    return context.getString(R.string.voice_talk_canceled);
                case "12003":
                case "14003":
                    return context.getString(isSelf ? R.string.voice_talk_refused_self : R.string.voice_talk_refused_other);
                case "12004":
                case "14004":
                    if (!TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.duration)) {
                        return context.getString(R.string.voice_talk_closed) + " " + mVideoTalkInfo.convertedInternal.duration;
                    } else {
                        return context.getString(R.string.voice_talk_closed);
                    }
                case "12005":
                case "14005":
                    return context.getString(R.string.accepted_audio_chat);
            }
        }

        if (mVideoTalkInfo != null && mVideoTalkInfo.header != null && !TextUtils.isEmpty(mVideoTalkInfo.header.summary)) {
            return mVideoTalkInfo.header.summary;
        } else {
            return context.getString(R.string.im_pro_message_unsupport);
        }
    }

    /**
     * Returns the gray video icon for 10000 to 10004 and 13000 to 13004, and the gray voice icon
     * for 12000 to 12004 and 14000 to 14004. It returns 0 for everything else, including the codes
     * ending in 5, so 0 means no icon was chosen.
     */
    public static int getTypeRes(VideoVoiceTalkInfo mVideoTalkInfo) {
        if (mVideoTalkInfo != null && mVideoTalkInfo.convertedInternal != null
            && !TextUtils.isEmpty(mVideoTalkInfo.convertedInternal.customType)) {
            switch (mVideoTalkInfo.convertedInternal.customType) {
                case "10000":
                case "10001":
                case "10002":
                case "10003":
                case "10004":
                case "13000":
                case "13001":
                case "13002":
                case "13003":
                case "13004":
                    return R.drawable.ic_video_gray;
                case "12000":
                case "12001":
                case "12002":
                case "12003":
                case "12004":
                case "14000":
                case "14001":
                case "14002":
                case "14003":
                case "14004":
                    return R.drawable.ic_voice_gray;
            }
        }
        return 0;
    }

    /**
     * Parses the outer JSON, then fills convertedInternal through validate. The validate result is
     * not checked, so a parsed object is returned even when its inner data is missing or fails
     * isValidate. Only a failure in the outer parse leaves the result null.
     */
    public static VideoVoiceTalkInfo getVideoTalkInfo(String internalData) {
        VideoVoiceTalkInfo mVideoTalkInfo = null;
        try {
            mVideoTalkInfo = JsonMapper.json2pojo(internalData, VideoVoiceTalkInfo.class);
            VideoTalkUtil.validate(mVideoTalkInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mVideoTalkInfo;
    }

    /**
     * Any Throwable raised while parsing or building the text falls back to the
     * unsupported-message string.
     */
    public static String getVideoTalkToolbarMsg(String data, boolean isMine) {
        try {
            VideoVoiceTalkInfo mVideoTalkInfo = getVideoTalkInfo(data);
            return getToolbarSummary(mVideoTalkInfo, isMine);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_pro_message_unsupport);
    }

    /**
     * 验证数据合法性
     *
     * @param mVideoTalkInfo mVideoTalkInfo
     * @return 合法性返回true
     */
    public static boolean validate(VideoVoiceTalkInfo mVideoTalkInfo) {
        try {
            if (mVideoTalkInfo != null) {
                // This assignment is a side effect the summary and icon methods rely on, because
                // they read only convertedInternal.
                mVideoTalkInfo.convertedInternal = JsonMapper.json2pojo(mVideoTalkInfo.internal, VideoVoiceTalkInfo.VideoVoiceTalkInternal.class);
                if (mVideoTalkInfo.convertedInternal != null
                    && mVideoTalkInfo.convertedInternal.isValidate()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private VideoTalkUtil() {

    }
}
