/*
 * Presents an ImMessage as a YWMessage. Wrappers come from a synchronized LRU cache of up to 20,
 * keyed by message id plus conversation id, so the same message yields the same wrapper while it
 * stays cached. Ids, times, author, content, send state and extra info are read from the wrapped
 * message; other YWMessage properties return fixed defaults or ignore their input. Adding the
 * "message_translate" extra also posts an EVENT_MSG_TRANSLATED event on MsgBus.
 */
package com.alibaba.mobileim.kit.chat.tango.model;

import android.alibaba.openatm.model.ImMessage;
import android.util.LruCache;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageDegradeInfo;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWPushInfo;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;

import java.util.Map;

import org.json.JSONArray;

public class TangoMessageImpl extends ITangoMessage {
    private static final String TAG = "tango_TangoMessageImpl";
    private static final int MAX_POOL_SIZE = 20;
    /**
     * LruCache evicts the least recently used wrapper after the twentieth entry; an evicted
     * message gets a new wrapper on its next obtain.
     */
    private static LruCache<String, TangoMessageImpl> mMsgPool = new LruCache<>(MAX_POOL_SIZE);
    private ImMessage mMessage;

    /**
     * The key is a plain concatenation, for example id "12" with conversation "a" gives "12a". A
     * hit returns the wrapper made from the first ImMessage seen for that key, even when a
     * different ImMessage object is passed now.
     */
    public static synchronized TangoMessageImpl obtain(ImMessage imMessage) {
        String key = imMessage.getId() + imMessage.getConversationId();
        TangoMessageImpl msg = mMsgPool.get(key);
        if (msg != null) {
            mMsgPool.put(key, msg);
            return msg;
        } else {
            msg = new TangoMessageImpl(imMessage);
            mMsgPool.put(key, msg);
            return msg;
        }
    }

    @Override
    public ImMessage getInnerMessage() {
        return this.mMessage;
    }

    private TangoMessageImpl(ImMessage message) {
        mMessage = message;
    }

    @Override
    public String getConversationId() {
        return mMessage.getConversationId();
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        // Both received and read map to readed; an unlisted status gives null, so callers must
        // handle a null state.
        switch (mMessage.getSendStatus()) {
            case _SEND_NONE:
                return YWMessageType.SendState.init;
            case _SEND_ING:
                return YWMessageType.SendState.sending;
            case _SEND_SUCCESS:
                return YWMessageType.SendState.sended;
            case _RECEIVED:
                return YWMessageType.SendState.readed;
            case _READED:
                return YWMessageType.SendState.readed;
            case _SEND_FAILED:
                return YWMessageType.SendState.failed;
            default:
                return null;
        }
    }

    @Override
    public long getMsgId() {
        // Long.parseLong throws NumberFormatException for a non-numeric id; equals relies on this
        // when comparing with other YWMessages.
        return Long.parseLong(mMessage.getId());
    }

    @Override
    public long getTime() {
        // Integer division drops the milliseconds, so 1500 ms gives 1.
        return mMessage.getSendTimeInMillisecond() / 1000;
    }

    @Override
    public long getTimeInMillisecond() {
        return mMessage.getSendTimeInMillisecond();
    }

    @Override
    public String getAuthorId() {
        // The fixed prefix is joined to the author's id without a separator, so an author id "42"
        // yields "enaliint42".
        return "enaliint" + mMessage.getAuthor().getId();
    }

    @Override
    public String getContent() {
        return mMessage.getMessageElement().content();
    }

    @Override
    public String getMsgExInfo(String key) {
        return mMessage.getMessageElement().getExtraInfo().get(key);
    }

    /**
     * The extra is written into the wrapped message's own map, so the change shows through every
     * wrapper and every holder of that ImMessage.
     */
    @Override
    public void addMsgExInfo(String key, String info) {
        mMessage.getMessageElement().getExtraInfo().put(key, info);
        // The event's params are the ImMessage, not this wrapper, so listeners receive the
        // underlying message.
        if ("message_translate".equals(key)) {
            MsgBus.postMsg(TangoEvent.obtain(TangoEvent.EVENT_MSG_TRANSLATED,
                    mMessage));
        }
    }

    /**
     * Returns the wrapped message's live map; changes made through it skip the translation event
     * that addMsgExInfo posts.
     */
    @Override
    public Map<String, String> getMsgExInfo() {
        return mMessage.getMessageElement().getExtraInfo();
    }

    /**
     * Delegates to the ImMessage, so equal wrappers must share the same wrapped message for
     * hashing to agree with equals.
     */
    @Override
    public int hashCode() {
        return mMessage.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // An ImMessage matches by string id; any YWMessage, including another TangoMessageImpl,
        // matches by numeric id. For example, ids "007" and "7" differ as strings but match as
        // YWMessages.
        if (o instanceof ImMessage) {
            return ((ImMessage) o).getId().equals(this.mMessage.getId());
        } else if (o instanceof YWMessage) {
            return ((YWMessage) o).getMsgId() == this.getMsgId();
        } else {
            return false;
        }
    }

    /**
     * From here on, the remaining YWMessage members are not backed by the ImMessage: setters
     * ignore their input and getters return 0, false or null.
     */
    @Override
    public void setMsgReadStatus(int i) {

    }

    @Override
    public int getMsgReadStatus() {
        return 0;
    }

    @Override
    public int getReadCount() {
        return 0;
    }

    @Override
    public void setContent(String s) {

    }

    @Override
    public void setPushInfo(YWPushInfo ywPushInfo) {

    }

    @Override
    public boolean getNeedSave() {
        return false;
    }

    @Override
    public void setNeedSave(boolean b) {

    }

    @Override
    public boolean getIsLocal() {
        return false;
    }

    @Override
    public void setIsLocal(boolean b) {

    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public void setLocalMessageUnreadCount(int i) {

    }

    @Override
    public YWEnum.SendImageResolutionType getSendImageResolutionType() {
        return null;
    }

    @Override
    public boolean isAtMsgAck() {
        return false;
    }

    @Override
    public int getAtFlag() {
        return 0;
    }

    @Override
    public boolean isAtMsgHasRead() {
        return false;
    }

    @Override
    public JSONArray getTribeMsgTargets() {
        return null;
    }

    @Override
    public void setCustomMsgSubType(int i) {

    }

    @Override
    public int getCustomMsgSubType() {
        return 0;
    }

    @Override
    public int getSubType() {
        return 0;
    }

    @Override
    public YWMessageBody getMessageBody() {
        return null;
    }

    @Override
    public void setMessageAuthor(IYWContact ywContact) {

    }

    @Override
    public void setLocallyHideMessage(boolean b) {

    }

    @Override
    public boolean isLocallyHideMessage() {
        return false;
    }

    @Override
    public String getAtMsgAckUUid() {
        return null;
    }

    @Override
    public String getAtMsgAckUid() {
        return null;
    }

    @Override
    public String getAuthorUserId() {
        return null;
    }

    @Override
    public String getAuthorAppkey() {
        return null;
    }

    @Override
    public String getAuthorUserName() {
        return null;
    }

    @Override
    public void setDegradeInfo(YWMessageDegradeInfo info) {

    }

    @Override
    public YWMessageDegradeInfo getDegradeInfo() {
        return null;
    }
}
