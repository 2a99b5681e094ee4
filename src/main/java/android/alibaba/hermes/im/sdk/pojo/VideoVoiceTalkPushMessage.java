package android.alibaba.hermes.im.sdk.pojo;

import com.alibaba.intl.android.notification.pojo.PushMessage;

/**
 * The push of an incoming video or voice call: the call room and the caller.
 */
public class VideoVoiceTalkPushMessage extends PushMessage {

    /** Kind of call message, e.g. "10001". */
    public String customType;
    public String roomId;
    public String nick;
    public String senderId;
    public String avatarUrl;
}
