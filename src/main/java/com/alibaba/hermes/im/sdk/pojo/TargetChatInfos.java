package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * Chat information of several target users.
 */
public class TargetChatInfos {

    public List<ChatInfo> object;

    public static class ChatInfo {

        public String aliId;

        /**
         * Whether the user is an interested buyer of the seller.
         */
        public boolean ifm;
    }
}
