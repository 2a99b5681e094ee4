package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * Chat information of target users, as the server returns it for a list of login ids.
 */
public class TargetChatInfos {

    public List<ChatInfo> object;

    public static class ChatInfo {
        public String loginId;
        /**
         * Whether the user is an ifm seller.
         */
        public boolean ifm;
    }
}
