/*
 * Builds a forward node from a business-card message by reading id, parentId and md5 from the
 * query string of its content URI. It returns null if the message is not a card or if any of those
 * values is missing or invalid.
 */
package com.alibaba.mobileim.kit.chat.oss;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;

public class OssMsgFileNode {
    public String md5;
    public String id;
    public String parentId;
    public YWMessage message;

    public static OssMsgFileNode newInstanceFromMessage(YWMessage message) {
        OssMsgFileNode node = null;
        if (BusinessCardUtils.isBusinessCardMessage(message)) {
            Uri uri = Uri.parse(message.getContent());
            String id = uri.getQueryParameter("id");
            String parentId = uri.getQueryParameter("parentId");
            String md5 = uri.getQueryParameter("md5");
            // isDigitsOnly on the joined string checks both ids at once: id 12 and parentId 34
            // give 1234 and pass, while 12a fails.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(md5) && TextUtils.isDigitsOnly(id + parentId)) {
                node = new OssMsgFileNode();
                node.id = id;
                node.parentId = parentId;
                node.md5 = md5;
                node.message = message;
            }
        }
        return node;
    }
}
