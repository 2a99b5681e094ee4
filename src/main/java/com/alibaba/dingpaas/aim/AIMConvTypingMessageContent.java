/*
 * Its only member is a static constant typed as this class itself.
 */
package com.alibaba.dingpaas.aim;

public class AIMConvTypingMessageContent {
    public static final com.alibaba.dingpaas.aim.AIMConvTypingMessageContent CONV_TYPING_MESSAGE_TYPE_TEXT = null;
}
