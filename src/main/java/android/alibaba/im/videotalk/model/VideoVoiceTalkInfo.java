/*
 * Holds a video or voice call notice in public fields for fastjson mapping: a header with summary
 * text, an extra string, and an internal JSON string with its structured form. The structured
 * VideoVoiceTalkInternal carries a command code plus room, time and text fields. The code families
 * 10000, 12000, 13000 and 14000 are old video, old audio, new video and new audio; the last digits
 * name the event.
 */
package android.alibaba.im.videotalk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 反序列化类以及自定义消息谨慎修改
 */
@Deprecated
public class VideoVoiceTalkInfo {

    // header
    public VideoVoiceTalkHeader header;
    // 附加信息对象 ->序列化Json字符串
    public String extra;
    // - 交换字段 -> Json字符串
    public String internal;
    // -> json -> VideoVoiceTalkInternal
    public VideoVoiceTalkInternal convertedInternal;

    // inner class VideoVoiceTalkInternal
    public static class VideoVoiceTalkInternal {
        // 旧版视频通话通知命令字
        public static final String OLD_VIDEO_TALK_NO_RESPONSE = "10000";
        public static final String OLD_VIDEO_TALK_SEND = "10001";
        public static final String OLD_VIDEO_TALK_CANCEL = "10002";
        public static final String OLD_VIDEO_TALK_REFUSED = "10003";
        public static final String OLD_VIDEO_TALK_CLOSED = "10004";
        public static final String OLD_VIDEO_TALK_ACCEPTED = "10005";
        public static final String OLD_VIDEO_TALK_TOAST = "10006";
        public static final String OLD_VIDEO_TALK_CARD = "10007";

        /**
         * Audio codes repeat the video suffixes from NO_RESPONSE to TOAST, with no CARD entry.
         */
        public static final String OLD_AUDIO_TALK_NO_RESPONSE = "12000";
        public static final String OLD_AUDIO_TALK_SEND = "12001";
        public static final String OLD_AUDIO_TALK_CANCEL = "12002";
        public static final String OLD_AUDIO_TALK_REFUSED = "12003";
        public static final String OLD_AUDIO_TALK_CLOSED = "12004";
        public static final String OLD_AUDIO_TALK_ACCEPTED = "12005";
        public static final String OLD_AUDIO_TALK_TOAST = "12006";

        // 新版视频通话通知命令字
        public static final String VIDEO_TALK_NO_RESPONSE = "13000";
        public static final String VIDEO_TALK_SEND = "13001";
        public static final String VIDEO_TALK_CANCEL = "13002";
        public static final String VIDEO_TALK_REFUSED = "13003";
        public static final String VIDEO_TALK_CLOSED = "13004";
        public static final String VIDEO_TALK_ACCEPTED = "13005";
        public static final String VIDEO_TALK_TOAST = "13006";

        public static final String AUDIO_TALK_NO_RESPONSE = "14000";
        public static final String AUDIO_TALK_SEND = "14001";
        public static final String AUDIO_TALK_CANCEL = "14002";
        public static final String AUDIO_TALK_REFUSED = "14003";
        public static final String AUDIO_TALK_CLOSED = "14004";
        public static final String AUDIO_TALK_ACCEPTED = "14005";
        public static final String AUDIO_TALK_TOAST = "14006";

        // 命令字
        public String customType;
        // 通话通道ID
        public String roomId;
        // 视频通道时间
        public String duration;
        public String message;
        public String reason;
        public String uid;
        public String version;
        // 用于展示的文本 toast
        public String toast;

        /**
         * True for any non-empty command code; null and empty are both invalid, and the code is
         * not checked against the constants.
         */
        public boolean isValidate() {
            return !TextUtils.isEmpty(customType);
        }

        /**
         * 可以忽略
         */
        public boolean isIgnore() {
            // True only for the four ACCEPTED codes, e.g. 13005 or 12005; 13001 gives false, and a
            // null code gives false because TextUtils.equals is false when only one side is null.
            return TextUtils.equals(customType, VIDEO_TALK_ACCEPTED) || TextUtils.equals(customType, AUDIO_TALK_ACCEPTED) || TextUtils.equals(customType, OLD_AUDIO_TALK_ACCEPTED) || TextUtils.equals(customType, OLD_VIDEO_TALK_ACCEPTED);
        }
    }

    // inner class VideoVoiceTalkHeader
    public static class VideoVoiceTalkHeader {
        public String summary;

        public String cstmMsgTrans;

    }

    // inner class VideoVoiceTalkDegrade
    public static class VideoVoiceTalkDegrade {
        public String alternative;
        public VideoVoiceTalkStrategy strategy;
    }

    // inner class VideoVoiceTalkStrategy
    public static class VideoVoiceTalkStrategy {
        /**
         * Maps the JSON key "default", which cannot serve as a Java field name because it is a
         * keyword.
         */
        @JSONField(name = "default")
        public String defaultName;
    }
}
