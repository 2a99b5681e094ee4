/*
 * Keeps two kinds of local message rows in the message provider: one pending friend-request row
 * per sender in the shared "sysfrdreq" conversation with mimeType 0, and one contact tip row in
 * each sender's own conversation with mimeType -1. Each insert first looks for an existing
 * undeleted row of its kind and returns null if one is found, so repeated calls do not add a
 * second row. New rows are unread, with hasSend 2 and time set to the account's server time
 * divided by 1000. updateSysFrdReqMimeType moves pending requests off mimeType 0, after which
 * getSysFrdReqMsgUri no longer finds them and a new request can be inserted.
 */
package com.alibaba.icbu.app.seller.provider.datamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.AtmManager;
import com.alibaba.icbu.app.seller.atm.data.AtmMessage;
import com.alibaba.icbu.app.seller.provider.MessageProvider;
import com.alibaba.icbu.app.seller.util.LogUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.mobileim.channel.util.l;

/**
 * Every member is static and reaches the provider through the application context's
 * ContentResolver, so instances hold no state.
 */
public class AtmSysFrdReqDataManager extends BaseDataManager {
    private static final String logTag = AtmSysFrdReqDataManager.class.getSimpleName();

    /**
     * Picks the string resource that insertAddedTipMessage formats; each of the three constants
     * maps to exactly one resource.
     */
    public enum AddedTipEnum {
        contactAddU,
        contactAcceptU,
        uAcceptContact
    }

    /**
     * Returns null when senderId is empty, when a pending request from that sender already exists,
     * or when the provider insert returns null; otherwise returns a message carrying the same id,
     * content, mime type, sender and time as the stored row.
     */
    public static com.alibaba.mobileim.channel.message.e insertSysFrdReqMessage(String senderId, String title) {
        if (!StringUtil.isEmpty(senderId)) {
            // This duplicate check only sees rows that are still mimeType 0 and not deleted, so a
            // request that was already handled does not block a new one.
            if (getSysFrdReqMsgUri(senderId) != null) {
                return null;
            }
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("messageId", Long.valueOf(l.a()));
            values.put("conversationId", "sysfrdreq");
            values.put("conversationIdType", Integer.valueOf(0));
            values.put("sendId", senderId);
            values.put("content", title);
            values.put("mimeType", Integer.valueOf(0));
            values.put("hasRead", Integer.valueOf(0));
            values.put("hasSend", Integer.valueOf(2));
            values.put("time", Long.valueOf(AtmManager.getInstance().getAccount().getServerTime() / 1000));
            values.put("isCloudMsg", Integer.valueOf(0));
            values.put("deleted", Integer.valueOf(0));
            // The message is filled from the same ContentValues that are inserted, so the caller's
            // copy matches the row, but it is handed back only when the insert succeeds.
            AtmMessage msg = new AtmMessage();
            msg.setMessageId(values.getAsLong("messageId").longValue());
            msg.setContent(values.getAsString("content"));
            msg.setMimeType(values.getAsInteger("mimeType").intValue());
            msg.setSendId(values.getAsString("sendId"));
            msg.setTime(values.getAsLong("time").longValue());
            if (resolver.insert(MessageProvider.CONTENT_URI, values) != null) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Only rows in the "sysfrdreq" conversation from this sender that are still at mimeType 0
     * change, to 101 when isReq is true and 100 when false. For example, isReq false sets 100, and
     * getSysFrdReqMsgUri then returns null for that sender. This selection does not check the
     * deleted column.
     */
    public static void updateSysFrdReqMimeType(String senderId, boolean isReq) {
        if (!StringUtil.isEmpty(senderId)) {
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("mimeType", Integer.valueOf(isReq ? 101 : 100));
            StringBuilder builder = new StringBuilder();
            builder.append("conversationId").append("=? and ").append("sendId").append("=? and ").append("mimeType").append("=0");
            resolver.update(MessageProvider.CONTENT_URI, values, builder.toString(), new String[]{"sysfrdreq", senderId});
        }
    }

    /**
     * The tip goes into the sender's own conversation, because conversationId is set to senderId.
     * Returns null when senderId is empty or type is null (msg stays null), when a tip row already
     * exists in that conversation, or when the insert fails.
     */
    public static com.alibaba.mobileim.channel.message.e insertAddedTipMessage(String senderId, String title, AddedTipEnum type) {
        AtmMessage msg = null;
        if (!StringUtil.isEmpty(senderId) && type != null) {
            if (getAddContactTipMsgUri(senderId) != null) {
                return null;
            }
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("messageId", Long.valueOf(l.a()));
            values.put("conversationId", senderId);
            values.put("conversationIdType", Integer.valueOf(0));
            values.put("sendId", senderId);
            // All three enum constants are handled, and a null type is excluded above, so the -1
            // default never reaches getString.
            int stringId = -1;
            switch (type) {
                case contactAddU:
                    stringId = R.string.friend_add_info;
                    break;
                case contactAcceptU:
                    stringId = R.string.friend_accept_info;
                    break;
                case uAcceptContact:
                    stringId = R.string.friend_verify_info;
                    break;
            }
            String tip = AppContext.getInstance().getContext().getResources().getString(stringId);
            // The resource's placeholder gets the title when one is given; with an empty title it
            // gets the result of a_2.k applied to senderId.
            if (StringUtil.isEmpty(title)) {
                tip = String.format(tip, new Object[]{com.alibaba.mobileim.channel.util.a_2.k(senderId)});
            } else {
                tip = String.format(tip, new Object[]{title});
            }
            values.put("content", tip);
            // mimeType -1 is the marker that getAddContactTipMsgUri looks for, which is what keeps
            // this tip to one per conversation.
            values.put("mimeType", Integer.valueOf(-1));
            values.put("hasRead", Integer.valueOf(0));
            values.put("hasSend", Integer.valueOf(2));
            values.put("time", Long.valueOf(AtmManager.getInstance().getAccount().getServerTime() / 1000));
            values.put("isCloudMsg", Integer.valueOf(0));
            values.put("deleted", Integer.valueOf(0));
            msg = new AtmMessage();
            msg.setMessageId(values.getAsLong("messageId").longValue());
            msg.setContent(values.getAsString("content"));
            msg.setMimeType(values.getAsInteger("mimeType").intValue());
            msg.setSendId(values.getAsString("sendId"));
            msg.setTime(values.getAsLong("time").longValue());
            if (resolver.insert(MessageProvider.CONTENT_URI, values) == null) {
                return null;
            }
        }
        return msg;
    }

    public static Uri getSysFrdReqMsgUri(String senderId) {
        if (StringUtil.isEmpty(senderId)) {
            return null;
        }
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        StringBuilder builder = new StringBuilder();
        // The selection matches conversationId 'sysfrdreq', mimeType 0, deleted 0, and the sender
        // bound as the only argument.
        builder.append("conversationId").append("='").append("sysfrdreq").append("' and ").append("mimeType").append("=").append(0).append(" and ").append("sendId").append("=? and ").append("deleted").append("=0 ");
        Cursor cursor = null;
        try {
            cursor = resolver.query(MessageProvider.CONTENT_URI, null, builder.toString(), new String[]{senderId}, null);
            Uri uri = null;
            // The loop keeps the URI of the last matching row, built from column 0 of the full
            // projection. For example, rows 5 and 9 give CONTENT_URI/9, and no rows give null.
            while (cursor.moveToNext()) {
                uri = Uri.withAppendedPath(MessageProvider.CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
            if (cursor != null) {
                cursor.close();
            }
            return uri;
        } catch (Exception e) {
            LogUtil.error(logTag, "getSysFrdReqMsgUri exception", e);
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public static Uri getAddContactTipMsgUri(String senderId) {
        if (StringUtil.isEmpty(senderId)) {
            return null;
        }
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        StringBuilder builder = new StringBuilder();
        // This matches on conversationId alone, not sendId. That is enough because
        // insertAddedTipMessage stores the tip with conversationId equal to the sender.
        builder.append("conversationId").append("=? and ").append("mimeType").append("=").append(-1).append(" and ").append("deleted").append("=0 ");
        Cursor cursor = null;
        try {
            cursor = resolver.query(MessageProvider.CONTENT_URI, null, builder.toString(), new String[]{senderId}, null);
            Uri uri = null;
            // As in getSysFrdReqMsgUri, the last matching row's URI wins, and a null cursor or a
            // query error is logged and gives null.
            while (cursor.moveToNext()) {
                uri = Uri.withAppendedPath(MessageProvider.CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
            if (cursor != null) {
                cursor.close();
            }
            return uri;
        } catch (Exception e) {
            LogUtil.error(logTag, "getAddContactTipMsgUri exception", e);
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
