/*
 * Builds a MessageModel in a fixed order: channel() creates the model, target() sets the
 * conversation and returns a ContentPartBuilder, whose content() and build() finish it.
 */
package com.taobao.msg.common.customize.model;

import android.text.TextUtils;

import com.taobao.msg.common.type.ConversationType;

import java.io.Serializable;

public class MessageBuilder {

    private MessageModel model;

    public MessageBuilder channel(String channel) {
        // channel() must be called first because it creates the model; calling it again starts a
        // fresh model.
        model = new MessageModel();
        if (!TextUtils.isEmpty(channel)) {
            model.channel = channel;
        }
        return this;
    }

    public ContentPartBuilder target(ConversationType conversationType, String conversationCode) {
        model.conversationType = conversationType;
        model.conversationCode = conversationCode;
        return new ContentPartBuilder();
    }

    public class ContentPartBuilder {

        public ContentPartBuilder content(String type, Serializable content) {
            model.type = type;
            model.content = content;
            return this;
        }

        public MessageModel build() {
            return model;
        }
    }

}
