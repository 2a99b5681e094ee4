/*
 * Writes and looks up two kinds of local message rows through the content provider at
 * MessageTable.CONTENT_URI: friend-request rows filed under the fixed conversation "sysfrdreq",
 * and per-contact tip rows marked with mimeType -1. Each insert first runs the matching lookup and
 * skips the insert, returning null, when an undeleted row of that kind already exists. A
 * friend-request row starts at mimeType 0, and updateSysFrdReqMimeType later moves it to 101 or
 * 100, which takes it out of the lookup because the lookup matches only 0. Returned records are
 * built from the inserted values, not read back from the provider.
 */
package com.alibaba.icbu.openatm.provider.datamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.provider.data.MessageRecord;
import com.alibaba.icbu.openatm.provider.table.MessageTable;
import com.alibaba.mobileim.channel.message.Message;
import com.alibaba.mobileim.channel.util.ContactNameUtil;
import com.alibaba.mobileim.channel.util.IdGenerator;

import pnf.this_.object.does.not.Exist;

public class AtmSysFrdReqDataManager extends BaseDataManager
{
  private static final String TAG = AtmSysFrdReqDataManager.class.getSimpleName();

  /**
   * Returns null when the sender is empty, when a pending request from that sender already exists,
   * or when the provider insert returns null; otherwise it returns the record built from the same
   * values.
   */
  public static Message insertSysFrdReqMsg(String senderId, String content)
  {
    Exist.b(Exist.a() ? 1 : 0);
    byte mimeType = 0;
    MessageRecord result = null;
    if ((!StringUtils2.isEmpty(senderId)) && (getSysFrdReqMsgUri(senderId) == null))
    {
      ContentResolver resolver = AppContext2.getContentResolver();
      ContentValues values = new ContentValues();
      values.put("messageId", Long.valueOf(IdGenerator.nextId()));
      values.put("conversationId", "sysfrdreq");
      values.put("conversationIdType", Integer.valueOf(0));
      values.put("sendId", senderId);
      values.put("content", content);
      values.put("mimeType", Integer.valueOf(mimeType));
      values.put("hasRead", Integer.valueOf(0));
      values.put("hasSend", Integer.valueOf(2));
      // Time is stored in seconds: the server time in milliseconds is divided by 1000, so
      // 1700000000123 becomes 1700000000.
      values.put("time", Long.valueOf(AccountManager.getInstance().getServerTime() / 1000L));
      values.put("isCloudMsg", Integer.valueOf(0));
      values.put("deleted", Integer.valueOf(0));
      // The record copies the values so it matches the inserted row, but result stays null unless
      // the insert returns a uri.
      MessageRecord record = new MessageRecord();
      record.setMsgId(values.getAsLong("messageId").longValue());
      record.setContent(values.getAsString("content"));
      record.setMimeType(values.getAsInteger("mimeType").intValue());
      record.setSenderId(values.getAsString("sendId"));
      record.setTime(values.getAsLong("time").longValue());
      if (resolver.insert(MessageTable.CONTENT_URI, values) != null)
        result = record;
    }
    return result;
  }

  /**
   * Returns null for an empty contact id, a null tipType, an existing tip for this contact or a
   * failed insert.
   */
  public static Message insertAddedTipMsg(String contactId, String nickName, AddedTipEnum tipType)
  {
    Exist.b(Exist.a() ? 1 : 0);
    MessageRecord record = null;
    // The lookup ignores the tip kind, so once any tip exists for a contact, a tip of a different
    // kind is not added.
    if ((!StringUtils2.isEmpty(contactId)) && (tipType != null) && (getAddContactTipMsgUri(contactId) == null))
    {
      ContentResolver resolver = AppContext2.getContentResolver();
      ContentValues values = new ContentValues();
      values.put("messageId", Long.valueOf(IdGenerator.nextId()));
      values.put("conversationId", contactId);
      values.put("conversationIdType", Integer.valueOf(0));
      values.put("sendId", contactId);
      int stringId = -1;
      // Each enum constant selects a format template with one placeholder, which is filled with
      // the name below.
      switch (tipType)
      {
      case contactAddU:
        stringId = StringIds.friend_add_info;
        break;
      case contactAcceptU:
        stringId = StringIds.friend_accept_info;
        break;
      case uAcceptContact:
        stringId = StringIds.friend_verify_info;
      }
      String template = AppContext2.getContext().getString(stringId);
      // Without a given name, the contact id's short form is shown instead
      if (StringUtils2.isEmpty(nickName))
        nickName = String.format(template, new Object[] { ContactNameUtil.getShortName(contactId) });
      else
        nickName = String.format(template, new Object[] { nickName });
      values.put("content", nickName);
      // The value -1 is what getAddContactTipMsgUri searches for, so it must stay in step with
      // that query.
      values.put("mimeType", Integer.valueOf(-1));
      values.put("hasRead", Integer.valueOf(0));
      values.put("hasSend", Integer.valueOf(2));
      values.put("time", Long.valueOf(AccountManager.getInstance().getServerTime() / 1000L));
      values.put("isCloudMsg", Integer.valueOf(0));
      values.put("deleted", Integer.valueOf(0));
      record = new MessageRecord();
      record.setMsgId(values.getAsLong("messageId").longValue());
      record.setContent(values.getAsString("content"));
      record.setMimeType(values.getAsInteger("mimeType").intValue());
      record.setSenderId(values.getAsString("sendId"));
      record.setTime(values.getAsLong("time").longValue());
      if (resolver.insert(MessageTable.CONTENT_URI, values) == null)
        record = null;
    }
    return record;
  }

  /**
   * Only rows still at mimeType 0 in the sysfrdreq conversation from this sender change, so
   * repeating the call after the request was accepted or rejected updates nothing.
   */
  public static void updateSysFrdReqMimeType(String senderId, boolean accepted)
  {
    Exist.b(Exist.a() ? 1 : 0);
    if (!StringUtils2.isEmpty(senderId))
    {
      ContentResolver resolver = AppContext2.getContentResolver();
      ContentValues values = new ContentValues();
      if (accepted)
        values.put("mimeType", Integer.valueOf(101));
      else
        values.put("mimeType", Integer.valueOf(100));
      StringBuilder selection = new StringBuilder();
      selection.append("conversationId").append("=? and ").append("sendId").append("=? and ").append("mimeType").append("=0");
      // The two placeholders are bound in order: the conversation first, then the sender.
      resolver.update(MessageTable.CONTENT_URI, values, selection.toString(), new String[] { "sysfrdreq", senderId });
    }
  }

  /**
   * Returns a content uri for a pending request row from the sender, or null when the id is empty,
   * nothing matches or the query throws.
   */
  public static Uri getSysFrdReqMsgUri(String senderId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    Uri uri = null;
    Cursor cursor = null;
    if (!StringUtils2.isEmpty(senderId))
    {
      ContentResolver resolver = AppContext2.getContentResolver();
      StringBuilder selection = new StringBuilder();
      // The conversation and mimeType are written into the selection as literals; only the sender
      // is a bound argument.
      selection.append("conversationId").append("='").append("sysfrdreq").append("' and ").append("mimeType").append("=").append(0).append(" and ").append("sendId").append("=? and ").append("deleted").append("=0 ");
      try
      {
        cursor = resolver.query(MessageTable.CONTENT_URI, null, selection.toString(), new String[] { senderId }, null);
        while (cursor.moveToNext())
        {
          // Column 0 of each row is taken as the row id; when several rows match, the uri of the
          // last row read is kept.
          long id = cursor.getLong(0);
          uri = Uri.withAppendedPath(MessageTable.CONTENT_URI, String.valueOf(id));
        }
      }
      catch (Exception exception)
      {
        AtmLog.error(TAG, "getSysFrdReqMsgUri exception", exception);
        return null;
      }
      finally
      {
        // The finally block closes the cursor on the exception path too, after the catch has
        // chosen null.
        if (cursor != null)
          cursor.close();
      }
    }
    return uri;
  }

  /**
   * Returns a content uri for an undeleted tip row in the contact's conversation, or null when the
   * id is empty, nothing matches or the query throws.
   */
  public static Uri getAddContactTipMsgUri(String contactId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    Uri uri = null;
    Cursor cursor = null;
    if (!StringUtils2.isEmpty(contactId))
    {
      ContentResolver resolver = AppContext2.getContentResolver();
      StringBuilder selection = new StringBuilder();
      // Only conversationId is bound; tip rows set both conversationId and sendId to the contact
      // id, so this finds them.
      selection.append("conversationId").append("=? and ").append("mimeType").append("=").append(-1).append(" and ").append("deleted").append("=0 ");
      try
      {
        cursor = resolver.query(MessageTable.CONTENT_URI, null, selection.toString(), new String[] { contactId }, null);
        while (cursor.moveToNext())
        {
          long id = cursor.getLong(0);
          uri = Uri.withAppendedPath(MessageTable.CONTENT_URI, String.valueOf(id));
        }
      }
      catch (Exception exception)
      {
        AtmLog.error(TAG, "getAddContactTipMsgUri exception", exception);
        return null;
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
    }
    return uri;
  }

  /**
   * These constants are what insertAddedTipMsg switches on to pick the tip text.
   */
  public enum AddedTipEnum
  {
    contactAddU,
    contactAcceptU,
    uAcceptContact
  }
}
