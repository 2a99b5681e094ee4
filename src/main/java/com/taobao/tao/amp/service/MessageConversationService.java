/*
 * Scopes conversation storage and sync for whichever account the AmpContext names as current
 * owner, mostly by forwarding to one MessageConversationDataSource with
 * ampContext.getCurrentOwnerId() added. A few methods do a read, change and write:
 * markConversationRead, updateLastSendState and markVideoPlayed load a Conversation, call asParam,
 * change fields, then save it through updateConversation. getMergedConversations joins the contact
 * and group conversation lists, cut to a count when asked. handleAddFriendNotify looks up the
 * sender's account, and on success builds a received text message, saves it, adds it to its
 * conversation and posts a system-message event. Many later methods are aliases that route to the
 * same data source calls.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.datasource.MessageConversationDataSource;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.event.AmpSystemMsgArriveEvent;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageConversationService {

    /**
     * Log tag used by updateLastSendState and handleAddFriendNotify.
     */
    private String TAG = "amp_sdk:MessageConversationService";

    /**
     * Gives the owner id for nearly every data source call; the id is read again on each call and
     * never cached in this class.
     */
    private AmpContext ampContext;

    //@未读key
    public static final String AT_MSG_KEY = "key_at_msg";

    //是否有未读@所有人消息
    public static final String AT_ALL_MSG_KEY = "key_is_at_all_msg";

    //是否有未读消息
    public static final String UNREAD_MSG_KEY = "key_unread_msg";

    //消息在消息内容中的版本号
    public static final String GEN_KEY = "key_gen";

    //未读商品数
    public static final String UNREAD_GOODS_NUM_KEY = "key_unread_goods_num";
    /**
     * One data source per service instance, shared by all methods; it is package-private, not
     * private.
     */
    MessageConversationDataSource dataSource = new MessageConversationDataSource();

    static {
        ReportUtil.by(-836381040);
    }

    public MessageConversationService(AmpContext ampContext) {
        super();
        this.ampContext = ampContext;
    }

    public void queryConversation(String ccode, int channelType, MessageConversationInfoListener listener){
        dataSource.getConversationInfo(ccode, ampContext.getCurrentOwnerId(), channelType, listener);
    }
    public void createConversation(long targetId, String targetCode, String ccode, Map<String,String> ext, int channelType, MessageConversationInfoListener listener){
        dataSource.createConversation(targetId, targetCode, ccode, ext, channelType, ampContext.getCurrentOwnerId(), listener);
    }
    public Conversation getConversation(String ccode, int channelType){
        return dataSource.getConversationByCcode(ccode, ampContext.getCurrentOwnerId(), channelType);
    }
    public long getUnreadCount(boolean clear){
        return dataSource.getLastConversationTime(ampContext.getCurrentOwnerId(), clear);
    }

    public Conversation createOrUpdateConversation(int targetId, String targetCode, String ccode, Boolean full, boolean isFirstStart){

        return dataSource.getLastConversation(ampContext.getCurrentOwnerId(), targetId, targetCode, ccode, full, isFirstStart);
    }

    public List<Conversation> getConversations(int startIndex, List<String> cmodelList, List<String> contentTypelist, List<String> groupCodelList) {
        return dataSource.getConversationsWithMsg(ampContext.getCurrentOwnerId(), startIndex, cmodelList, contentTypelist, groupCodelList);
    }
    /**
     * Keys come from the two data source maps, whose key type is a wildcard, hence Object. The
     * result is a HashMap, so it keeps no order; the merge order only decides which entries get
     * in.
     */
    public HashMap<Object, Conversation> getMergedConversations(int startIndex, List<String> cmodelList, List<String> contentTypelist, List<String> groupCodelList){
        HashMap<Object, Conversation> results = new HashMap<>();
        IndexedLinkedHashMap<?, Conversation> contactNews = dataSource.getContactConversations(ampContext.getCurrentOwnerId(), startIndex, cmodelList, contentTypelist, groupCodelList);
        IndexedLinkedHashMap<?, Conversation> groupNews = dataSource.getGroupConversations(ampContext.getCurrentOwnerId(), startIndex, cmodelList, contentTypelist, groupCodelList);
        // The whole of both lists is taken when either is null, when startIndex is zero or
        // negative, or when the two together hold no more than startIndex entries. Example: 3
        // contacts, 2 groups, startIndex 5 gives 5 <= 5, so all 5 are returned.
        if(contactNews==null || groupNews==null || startIndex<=0 || contactNews.size()+groupNews.size()<=startIndex) {
            if(contactNews != null && contactNews.size() > 0){
                results.putAll(contactNews);
            }
            if(groupNews != null && groupNews.size() > 0){
                results.putAll(groupNews);
            }
        }else{
            // merge both lists by last contact time until startIndex entries are collected
            int i=0;
            // i walks contactNews and j walks groupNews. Each step takes the head with the later
            // getLastContactTime, so the newest entries win only if each list is itself sorted
            // newest first.
            int j=0;
            while(true){
                // Example: contact times [9, 5], group times [7], startIndex 2. 9 >= 7 takes
                // contact 0 (i=1); 5 < 7 takes group 0 (j=1); the size is now 2, so the loop
                // stops. On a tie the contact side goes first.
                if(i<contactNews.size() || j<groupNews.size()){
                    if(j>=groupNews.size() && i<contactNews.size()){
                        results.put(contactNews.getKeyByIndex(i),contactNews.getByIndex(i));
                        i++;
                    }else if(i>=contactNews.size() && j<groupNews.size()){
                        results.put(groupNews.getKeyByIndex(j),groupNews.getByIndex(j));
                        j++;
                    }else if(contactNews.getByIndex(i).getLastContactTime() >= groupNews.getByIndex(j).getLastContactTime()){
                        results.put(contactNews.getKeyByIndex(i),contactNews.getByIndex(i));
                        i++;
                    }else{
                        results.put(groupNews.getKeyByIndex(j),groupNews.getByIndex(j));
                        j++;
                    }
                }else{
                    break;
                }
                // The normal exit, since this branch runs only when the lists together exceed
                // startIndex. A key found in both lists overwrites instead of adding, so the size
                // can lag. Then the outer else ends the loop once both lists run out.
                if(results.size() == startIndex){
                    break;
                }
            }
        }

        return results;
    }

    public boolean saveConversation(Conversation conversation){
        return dataSource.saveConversation(conversation);
    }
    /**
     * Passes no owner id. Compare removeConversation(ccode, owner), which
     * deleteConversationMessages uses below.
     */
    public boolean removeConversation(String ccode){
        return dataSource.removeConversation(ccode);
    }
    /**
     * Goes through markConversationNoMsg, not a removal call; deleteConversation(String, int)
     * further down does something else.
     */
    public boolean deleteConversation(String ccode){
        return dataSource.markConversationNoMsg(ccode, ampContext.getCurrentOwnerId());
    }
    public boolean deleteConversationMessages(String ccode){
        return dataSource.removeConversation(ccode, ampContext.getCurrentOwnerId());
    }
    public boolean removeConversations(List<String> ccodes){
        return dataSource.deleteConversations(ampContext.getCurrentOwnerId(), ccodes);
    }

    public boolean updateConversation(Conversation conversation){
        return dataSource.updateConversation(conversation);
    }
    /**
     * Fills in the owner only when it is null or empty; an owner already set is kept. A null
     * conversation is still passed on.
     */
    public void performConversationOperation(Conversation conversation, Map<String,String> clearInfo, MessageConversationOperationListener listener){
        if(conversation!=null && TextUtils.isEmpty(conversation.getOwnerId())){
            conversation.setOwnerId(ampContext.getCurrentOwnerId());
        }
        dataSource.updateConversationRemote(conversation, clearInfo, listener);
    }

    public boolean markAllConversationsRead() {
        return dataSource.clearUnReadMessageNum(ampContext.getCurrentOwnerId());
    }

    /**
     * Returns true in every case, even when no conversation is found on the SYNIC channel or the
     * update fails.
     */
    public boolean markConversationRead(String ccode){
        Conversation conversation = getConversation(ccode, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
        if(conversation != null){
            // asParam runs before any field is changed, in the same way as updateLastSendState and
            // markVideoPlayed.
            conversation.asParam();

            if(conversation.getExtra() != null){
                conversation.getExtra().unReadGoodsNum = 0;
                conversation.getExtra().lastVisitTime = AmpTimeStampManager
                        .getInstance().getCurrentTimeStamp();
                conversation.getExtra().unReadAtMessageCode = "";
                conversation.getExtra().unReadMessageCode = "";
                // The extra object is changed in place and then handed back through setExtra
                // before the write below.
                conversation.setExtra(conversation.getExtra());
            }
            // A count of zero or below is left as it is.
            if(conversation.getUnReadMessageNum() > 0){
                conversation.setUnReadMessageNum(0);
            }
            // The update's boolean result is dropped.
            this.updateConversation(conversation);
        }
        return true;
    }

    public int countConversationMessages(String messageType, int startIndex, List<String> cmodelList, List<String> contentTypelist, List<String> groupCodelList, boolean upIndex,Boolean unReadFilter) {
        return dataSource.countConversations(messageType, ampContext.getCurrentOwnerId(), startIndex, cmodelList, contentTypelist, groupCodelList, upIndex,unReadFilter);
    }

    public  boolean deleteConversationsByCodes(List<String> conversationCodes) {
        return dataSource.syncConversations(conversationCodes, ampContext.getCurrentOwnerId(), null);
    }

    /**
     * Same call as updateConversationSync, but without its early return for a null or empty list.
     */
    public boolean hideConversations(List<String> conversationCodes) {
        return dataSource.syncConversationsOrFull(conversationCodes, ampContext.getCurrentOwnerId(), null, false);
    }

    public boolean markConversationDeleted(String targetCode, int channelId) {
        return dataSource.invalidateConversationLocal(targetCode, ampContext.getCurrentOwnerId(), channelId, true);
    }

    /**
     * The invalidation runs first and its result is ignored. The listener then gets the
     * conversation read after that.
     */
    public void refreshConversation(String targetCode, int channelId, MessageConversationInfoListener listener) {
        dataSource.invalidateConversationLocal(targetCode, ampContext.getCurrentOwnerId(), channelId, true);
        dataSource.getConversationInfo(targetCode, ampContext.getCurrentOwnerId(), channelId, listener);
    }

    public void addMessageToConversation(ImMessage imMessage, int channelType, Map<String,Object> conversationDefaultExt) {
        dataSource.updateConversationByMessage(imMessage, channelType, conversationDefaultExt);
    }

    /**
     * Goes through the AmpManager of the message's own owner, not this service's ampContext, so it
     * can update another account's conversation.
     */
    public boolean updateLastSendState(ImMessage imMessage){
        if(imMessage == null) return false;
        Conversation conversation = AmpManager
                .getInstance(imMessage.getOwnerId()).getConversationService().getConversation(imMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
        if(conversation != null && conversation.getExtra() != null){
            conversation.asParam();
            // Only the message recorded as lastSendMessageCode may change the stored send state. A
            // status for any other message is logged and returns false.
            if(!imMessage.getCode().equals(conversation.getExtra().lastSendMessageCode)){
                AmpLog.Logd(TAG,"updateConversationLastSendState failed,oldCode="+
                        conversation.getExtra().lastSendMessageCode+";newCode="+imMessage.getCode());
                return false;
            }else{
                conversation.setLastSendMessageState(imMessage.getStatus());
                conversation.getExtra().lastSendMessageTime = imMessage.getSendTime();
                conversation.setExtra(conversation.getExtra());
                return this.updateConversation(conversation);
            }
        }else{
            AmpLog.Logd(TAG,"updateConversationLastSendState failed,conversation null");

        }
        return false;
    }

    /**
     * videoId is passed as the ccode to getConversation, and type as the channel. Empty input, or
     * an empty current owner, returns false before any read.
     */
    public boolean markVideoPlayed(String videoId, String messageCode, int type) {
        if(TextUtils.isEmpty(videoId) || TextUtils.isEmpty(messageCode) ||TextUtils.isEmpty(ampContext.getCurrentOwnerId())){
            return false;
        }
        Conversation conversation = this.getConversation(videoId,type);
        if(conversation == null) return false;
        conversation.asParam();
        // Only the conversation's last-contact message may set the played flag.
        if(messageCode.equals(conversation.getLastContactCode())){
            conversation.setVideoPlay(true);
            return this.updateConversation(conversation);
        }else{
            return false;
        }
    }

    /**
     * handleOwnOperate runs only when the invalidation reports success.
     */
    public void clearConversation(String ccode,int channel){
        if(dataSource.invalidateConversationLocal(ccode, ampContext.getCurrentOwnerId(), channel, true)){
            dataSource.handleOwnOperate(ccode, ampContext.getCurrentOwnerId(), channel);
        }
    }

    public void handleAddFriendNotify(final AMPNotifyAddFriend notify){
        // The current owner id must parse as a long, or Long.parseLong throws. A notify for any
        // other receiver is only logged.
        if(notify!=null&&notify.getReceiverId()==Long.parseLong(ampContext.getCurrentOwnerId())){
            AmpManager.getInstance(notify.getReceiverId().toString()).getAccountInfoService().getAccountInfo(notify.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID, new MessageAccountInfoListener() {
                @Override
                public void onGetAccountInfoSuccess(Contact message) {
                    // Builds a received text message from the notify. Any exception inside is
                    // logged.
                    try {
                        ImMessage n = new ImMessage();
                        n.setDirection(MessageDirection.receive.code());
                        n.setSendTime(notify.getSendTime());
                        // The ccode and message code are derived from the sender and receiver ids
                        // (plus send time for the code), so this message lands in the private
                        // conversation between the two.
                        n.setCcode(AmpSdkUtil.createPrivateCcode(notify.getReceiverId(),notify.getSenderId()));
                        n.setSenderId(notify.getSenderId());
                        n.setOwnerId(""+notify.getReceiverId());
                        n.setContent(notify.getContent());
                        n.setType("U");
                        n.setContentType(MessageContentType.text.code());
                        n.setSyncId(0L);
                        n.setCode(AmpSdkUtil.createPrivateMessageCode(notify.getSenderId(), notify.getReceiverId(), notify.getSendTime()));
                        n.setStatus(MessageStatusEx.send.code());
                        // The conversation is updated and the event posted only if the save
                        // succeeds. The guard above already checked that this owner is the
                        // notify's receiver.
                        if (AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMsgService().saveMessage(n)){
                            addMessageToConversation(n, 1, null);
                            AmpEventPostHelper.postSystemMsgArrive(n.getCcode(), AmpSdkUtil.toAmpMessage(n), AmpSystemMsgArriveEvent.AmpSystemMsgType.MESSAE_ADD_FRIEND,true, ampContext.getCurrentOwnerId());
                        }
                    }catch (Exception e){
                        AmpLog.Loge(TAG,"handleAddFriendNotify save friend message error:"+e);
                    }
                }

                @Override
                public MessageAccountInfoHook getAccountInfoHook() {
                    return null;
                }

                // A failed account lookup creates no message.
                @Override
                public void onGetAccountInfoFailed(String errorMsg) {

                }

                @Override
                public void onGetBatchAccountInfoSuccess(Map<String, Contact> messages) {

                }
            });

        }else{
            AmpLog.Loge(TAG,"添加淘友消息错误");
        }
    }

    /**
     * The setters keep the caller's list reference, so later changes to that list show through
     * here.
     */
    private java.util.List<String> mConversationsToRefresh;
    private java.util.List<String> mGroupsToRefresh;

    public void setConversationsToRefresh(java.util.List<String> value) {
        mConversationsToRefresh = value;
    }

    public void setGroupsToRefresh(java.util.List<String> value) {
        mGroupsToRefresh = value;
    }

    /**
     * Marks the stored conversation deleted on that channel.
     */
    public boolean deleteConversation(String ccode, int channelId) {
        return markConversationDeleted(ccode, channelId);
    }

    /**
     * Puts the message into its conversation as the last one, as
     * {@link MessageConversationDataSource#updateConversationByMessage} does.
     */
    public Conversation updateConversation(ImMessage imMessage, int pushType, Map<String, Object> ext) {
        return dataSource.updateConversationByMessage(imMessage, pushType, ext);
    }

    /**
     * Same call as updateConversation(ImMessage, int, Map); addMessageToConversation makes it too
     * but drops the result.
     */
    public Conversation addConversationByImMessage(ImMessage imMessage, int pushType, Map<String, Object> ext) {
        return dataSource.updateConversationByMessage(imMessage, pushType, ext);
    }

    public void getConversationInfo(String ccode, int channelId, MessageConversationInfoListener listener) {
        queryConversation(ccode, channelId, listener);
    }

    /**
     * Marks the stored conversation stale, so the next read fetches it.
     */
    public boolean clearConversationCache(String ccode, int channelId) {
        return dataSource.invalidateConversationLocal(ccode, ampContext.getCurrentOwnerId(), channelId, true);
    }

    /**
     * Alias of clearConversationCache, as is resetConversation below.
     */
    public boolean markConversationExpired(String ccode, int channelId) {
        return clearConversationCache(ccode, channelId);
    }

    public boolean resetConversation(String ccode, int channelId) {
        return clearConversationCache(ccode, channelId);
    }

    /**
     * Passes a null listener to the three-argument form.
     */
    public void refreshConversation(String ccode, int channelId) {
        refreshConversation(ccode, channelId, null);
    }

    public void handleAddFriend(AMPNotifyAddFriend notify) {
        handleAddFriendNotify(notify);
    }

    /**
     * Fetches the conversations with their peers' contacts from the server and stores them.
     */
    public boolean updateContactSync(List<String> ccodes) {
        // A null or empty list counts as success and makes no server call.
        if (ccodes == null || ccodes.isEmpty()) {
            return true;
        }
        // The only difference from updateConversationSync is the final flag: true here, false
        // there.
        return dataSource.syncConversationsOrFull(ccodes, ampContext.getCurrentOwnerId(), null, true);
    }

    /**
     * Fetches the conversations from the server and stores them.
     */
    public boolean updateConversationSync(List<String> ccodes) {
        if (ccodes == null || ccodes.isEmpty()) {
            return true;
        }
        return dataSource.syncConversationsOrFull(ccodes, ampContext.getCurrentOwnerId(), null, false);
    }
}
