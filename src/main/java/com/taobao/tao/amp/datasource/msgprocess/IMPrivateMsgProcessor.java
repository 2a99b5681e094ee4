/*
 * Stores a batch of received private messages for one user and raises arrival events for them. The
 * first pass compares each message's server-side contact and conversation modify times with the
 * local copies. It refreshes stale records and collects the conversation codes that need contact
 * or conversation sync. The second pass groups messages by peer and batch-fetches contact info for
 * those peers. Each group is then sorted by send time, inserted into the local store and used to
 * update its conversation. Arrival events are held one group behind, and every failure path posts
 * any held event before returning false.
 */
package com.taobao.tao.amp.datasource.msgprocess;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageStatus;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * handle private message
 *
 */
public class IMPrivateMsgProcessor implements IMsgProcessor {
	private String TAG = "amp_sdk:IMPrivateMsgProcessor";

    static {
        ReportUtil.by(-651065554);
        ReportUtil.by(625197752);
    }
	
	/**
	 * The given userId replaces the default log tag for this instance.
	 */
	public IMPrivateMsgProcessor(String userId){
		TAG = userId;
	}

    /**
     * Returns true when private messages are disabled, without processing anything, or when every
     * group was handled. Returns false for a null or empty list, an empty uid, a failed batch
     * contact fetch, a failed insert or an exception while updating a conversation.
     */
    @Override
    public boolean handleReceivedMessage(String uid, List<AMPMessage> list,
            boolean shouldNotify, String source) {
        
        // This runs before input validation, so when private messages are disabled even an empty
        // list returns true.
        if(AmpManager.getSdkProvider().isDisablePrivate()){
        	return true;
        }
        
        if(list == null || list.isEmpty() || TextUtils.isEmpty(uid)){
            return false;
        }
        
        Set<String> fetchConversations = new HashSet<String>();
        Set<String> updateConversations = new HashSet<String>();
        for( AMPMessage item : list ){
            if(item == null){
                continue;
            }
            
            // Missing modify times count as 0, and the "> 0" guards below mean a zero server
            // version never marks an existing local record as stale.
            long contactSV = item.getUserModifyTime() == null ? 0 : item.getUserModifyTime();
            long conversationSV = item.getCvsModifyTime() == null ? 0 : item.getCvsModifyTime();
            boolean isContactNeedUpdate = false, isConversationNeedUpdate = false;
            
            // check sender updatetime in local 
            Contact contact = AmpManager.getInstance(uid).getAccountInfoService().getContact(item.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            AmpLog.debug(TAG, "handleReceivedMessage private: contactSV=", contactSV, ", localContact=", contact == null ? "null" : contact.getServerVersion());
            // A missing local contact only sets the flag; fetchContact is called only when a local
            // contact exists but its server version is older than the message's.
            if(contact == null ){
                isContactNeedUpdate = true;
            }else if( contactSV > 0 && contact.getServerVersion() < contactSV && item.getSenderId() != null){
                // need update contact
                isContactNeedUpdate = true;
                AmpManager.getInstance(uid).getAccountInfoService().fetchContact(item.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            }
            
            // check sender conversation in local
            Conversation conversation = AmpManager.getInstance(uid).getConversationService().getConversation(item.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            AmpLog.debug(TAG, "handleReceivedMessage private: conversationSV=", conversationSV, ", localConversation=", conversation == null ? "null" : conversation.getServerVersion());
            // As with contacts, a missing conversation only sets the flag, while an existing but
            // stale conversation is reset.
            if(conversation == null){
                isConversationNeedUpdate = true;
            }else if(conversation != null && conversationSV > 0 && conversation.getServerVersion() < conversationSV ){
                // need update conversation
                isConversationNeedUpdate = true;
                AmpManager.getInstance(uid).getConversationService().resetConversation(item.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            }
            
            // Only user-type messages feed the sync sets, and contact sync is requested only for
            // conversations that also need conversation sync. Example: a missing conversation plus
            // a stale sender puts the ccode in both sets, but a stale sender with an up-to-date
            // conversation puts it in neither.
            if(item.getType().equals(MessageType.user.code())){
                if( isConversationNeedUpdate){
                    // need sync conversation
                    updateConversations.add(item.getCcode());
                    if(isContactNeedUpdate){
                        // need sync contact
                        fetchConversations.add(item.getCcode());
                    }
                }
            }
            
        }

        // The sets deduplicate ccodes, so a conversation with several messages in the batch is
        // requested once.
        AmpManager.getInstance(uid).getConversationService().updateContactSync(new ArrayList<String>(fetchConversations));
        AmpManager.getInstance(uid).getConversationService().updateConversationSync(new ArrayList<String>(updateConversations));

        // split list by conversation
        Map<Long, List<AMPMessage>> groups = AmpSdkUtil.groupMessagesByPeer(list, uid);

        List<Long> userList = new ArrayList<Long>(groups.keySet());
        // If this batch fetch fails, the method returns before any message is stored.
        if(!AmpManager.getInstance(uid).getAccountInfoService().fetchContactsInfoBatch(userList)){ // check contact in batch
            MessageRecevieMonitor.failTrace(source, "4000", "4103", "syncFetchContactsInfoBatch fail");
            return false;
        }

        // handle p2p message
        Set<Map.Entry<Long, List<AMPMessage>>> groupEntrySet = groups.entrySet();
        Iterator<Map.Entry<Long, List<AMPMessage>>> groupIterator = groupEntrySet.iterator();
        Map.Entry<Long, List<AMPMessage>> entry = null;
        String pendingPeer = null;
        List<AMPMessage> pendingMessages = null;
        boolean pendingRemind = false;
        while (groupIterator.hasNext()) {
            entry = groupIterator.next();

            List<AMPMessage> groupMessages = entry.getValue();

            // The list is sorted in place, so the ordered list stored in the map is also the one
            // later posted in the arrival event.
            Collections.sort(groupMessages, AmpSdkUtil.getSendTimeComparator());// sort messages before insert to local db

            // convert amp message to db message model
            List<ImMessage> messages = new ArrayList<ImMessage>();
            AMPMessage firstUnreadMsg = null;
            boolean isGen = false;
            boolean isRemindMe = false;
            for( int i = 0; i < groupMessages.size(); i ++ ){
                AMPMessage ioItem = groupMessages.get(i);
                ioItem.setOwnerUserId(Long.parseLong(uid));
                // firstUnreadMsg ends up as the earliest unread message by send time, skipping
                // messages of the conversation that is currently open.
                if(!ioItem.getCcode().equals(AmpManager.getSdkProvider().getCurrentContactCCode(uid))){ // current conversation messages are always read
                    if(ioItem.getStatus().equals(MessageStatus.unread.code()))
                        if(firstUnreadMsg == null)
                            firstUnreadMsg = ioItem;
                }
                
                // isGen becomes true if any message's remind type is not "S", including a null
                // one; isRemindMe becomes true if any message's remind type is "A".
                isGen = isGen || !"S".equals(ioItem.getRemindType());
                isRemindMe = isRemindMe || "A".equals(ioItem.getRemindType());
                
                // Messages that cannot be converted are dropped and never inserted.
                ImMessage imMessage = AmpSdkUtil.toImMessage(ioItem);
                if( imMessage != null )
                    messages.add(imMessage);
            }

            // batch insert into local db
            List<ImMessage> insertedMessages = AmpManager.getInstance(uid).getMsgService().insertMessages(messages);
            // A null result means the insert failed; an empty result is handled separately below.
            if(insertedMessages == null){
                AmpLog.debug(TAG, "add message batch failed");
                MessageRecevieMonitor.failTrace(source, "4000", "4104", "add message batch failed");
                // The previous group was stored successfully, so its held event is still posted,
                // without notification, before the method gives up.
                if(pendingMessages != null){
                    AmpEventPostHelper.postMsgArrive(pendingPeer, pendingMessages, false, pendingRemind, false, uid);
                }
                return false;    
            }

            // A group with nothing inserted gets no conversation update and no event, and the
            // event held from an earlier group stays pending.
            if(insertedMessages.size() == 0){
                continue;
            }

            // create conversation by ImMessage
            int[] ret = new int[]{0 , 0};
            try{
                // The last element of the inserted list drives the conversation update.
                ImMessage message = insertedMessages.get(insertedMessages.size() - 1);
                
                boolean isCurrConversation = message.getCcode().equals(AmpManager.getSdkProvider().getCurrentContactCCode(uid))? true : false;
                if(!isCurrConversation){
                    ret = AmpSdkUtil.countUnreadMessages(insertedMessages);
                }

                Map<String , Object> extralInfo = new HashMap<String , Object>();
                extralInfo.put("key_gen", isGen?"1":"0");
                extralInfo.put("key_unread_goods_num", ret[1]);
                extralInfo.put("key_unread_msg", firstUnreadMsg);

                AmpManager.getInstance(uid).getConversationService().updateConversation(message , ret[0] , extralInfo);

            }catch(Exception e){
                MessageRecevieMonitor.failTrace(source, "3000", "4106", "addConversationByImMessage fail:" + e.toString());
                if(pendingMessages != null){
                    AmpEventPostHelper.postMsgArrive(pendingPeer, pendingMessages, false, pendingRemind, false, uid);
                }
                return false;
            }

            // notify msgArrive
            String peer = null;
            // If building the ccode throws, peer stays null and the group's event is still held
            // and posted with a null peer.
            try{
                peer = AmpSdkUtil.createPrivateCcode(Long.parseLong(uid), entry.getKey());
            }catch(NumberFormatException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Only the last peer group with new messages may notify, so a batch raises at most one
            // notification. The remind flag also needs at least one unread message.
            if(pendingMessages != null){
                AmpEventPostHelper.postMsgArrive(pendingPeer, pendingMessages, false, pendingRemind, false, uid);
            }
            // This group becomes the held event and is posted when a later group succeeds or
            // fails, or after the loop ends.
            pendingPeer = peer;
            pendingMessages = groupMessages;
            // For the currently open conversation ret[0] is 0, so its group never sets the remind
            // flag.
            pendingRemind = isRemindMe && ret[0] > 0;

        }
        // If no group inserted anything, no event is posted, yet the method still returns true.
        if(pendingMessages != null){
            AmpEventPostHelper.postMsgArrive(pendingPeer, pendingMessages, shouldNotify, pendingRemind, false, uid);
        }
        return true;
    }

}
