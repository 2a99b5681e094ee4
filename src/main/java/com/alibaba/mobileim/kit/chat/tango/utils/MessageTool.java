/*
 * Provides chat text helpers: one renders a label with smiley spans sized to a column-width
 * dimension, and one builds a string key identifying a message.
 */
package com.alibaba.mobileim.kit.chat.tango.utils;

import android.alibaba.openatm.model.ImMessage;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class MessageTool {
    public static CharSequence getSmilySpan(Context context, String label) {
        int maxWidth = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
        IMSmilyCache smilyCache = IMSmilyCache.getInstance();
        // A null or empty label, or a missing smiley cache, yields null; a label longer than 5000
        // characters also yields null instead of a span.
        if (TextUtils.isEmpty(label) || smilyCache == null) {
            return null;
        }
        if (label.length() <= 5000) {
            return smilyCache.getSmilySpan(context, label, maxWidth, true);
        } else {
            return null;
        }

    }

    public static String getMessageIdentity(ImMessage msg) {
        if (msg == null) {
            return "";
        }
        // The key is the conversation id and the message id joined with no separator; a null
        // message yields an empty key.
        return msg.getConversationId() + msg.getId();
    }
}
