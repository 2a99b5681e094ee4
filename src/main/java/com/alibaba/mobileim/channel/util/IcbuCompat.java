package com.alibaba.mobileim.channel.util;

import com.alibaba.mobileim.channel.message.IMsg;

/** Steps that the channel applies to the messages of the international (enaliint) accounts. */
public class IcbuCompat {

    /**
     * Prepares a message whose content may carry rich text: a message without content gets an empty
     * one, so that the views that show it have text to work on.
     */
    public static final class RtfProcessor {
        private RtfProcessor() {
        }

        public static void processMessage(IMsg msg) {
            if (msg != null && msg.getContent() == null) {
                msg.setContent("");
            }
        }
    }
}
