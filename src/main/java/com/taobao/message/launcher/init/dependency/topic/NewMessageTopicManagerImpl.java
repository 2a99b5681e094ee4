/*
 * Keeps, for each message topic, the latest send time of stored messages so callers can ask
 * whether a topic has anything newer than a given time. saveFromMessage takes the topic from each
 * message, raises an in-memory per-topic maximum, and then writes the index rows to the database
 * on a background task. compareTopicLastTime checks that in-memory map first and otherwise queries
 * the newest stored row for the topic. The map is created under a lock by the first save that
 * yields at least one topic, so until then every comparison goes to the database.
 */
package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.MessageTopicInvertedIndexPODao;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewMessageTopicManagerImpl implements NewMessageTopicManager {
    /**
     * Selects the DatabaseManager instance used for both the query and the background write.
     */
    private String mIdentifier;
    /**
     * key : topic, value is the message last sendTime;
     */
    private Map<String, Long> mTopicCache;
    public NewMessageTopicManagerImpl(String identifier){
        mIdentifier=identifier;
    }
    @Override
    public int compareTopicLastTime(String topic, long time) {
        // Read the field once so the null check and the lookup use the same map, which may be
        // created concurrently by saveFromMessage.
        Map<String, Long> topicCache = mTopicCache;
        if (topicCache != null) {
            Long sendTime = topicCache.get(topic);
            // The cache only proves the "newer" answer: a cached time strictly greater than time
            // returns 1 at once (cache 100, time 90 gives 1). An equal or older cached value still
            // falls through to the database, which may hold rows newer than anything saved in this
            // process.
            if (sendTime != null && sendTime > time) {
                return 1;
            }
        }
        // Newest row for the topic: sorted by SendTime descending and limited to one, so unique()
        // yields that row or null.
        MessageTopicInvertedIndexPO messageTopicInvertedIndexPO = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao()
                .queryBuilder()
                .where(MessageTopicInvertedIndexPODao.Properties.Topic.eq(topic))
                .orderDesc(MessageTopicInvertedIndexPODao.Properties.SendTime)
                .limit(1)
                .build()
                .unique();
        // No stored row answers -1, the same as older. Otherwise the stored time decides: row 50
        // with time 50 gives 0, row 40 gives -1, row 60 gives 1.
        if(messageTopicInvertedIndexPO==null) {
            return -1;
        }else if(messageTopicInvertedIndexPO.getSendTime()>time){
            return 1;
        }else if(messageTopicInvertedIndexPO.getSendTime()==time){
            return 0;
        }else{
            return -1;
        }

    }

    @Override
    public void saveFromMessage(List<Message> messageList) {
        // A null list is ignored; an empty list leaves finalList null and returns at the later
        // check.
        if(messageList==null){
            return;
        }
        List<MessageTopicInvertedIndexPO> finalList=null;
        for(Message message:messageList){
            MessageTopicInvertedIndexPO tempMessageTopicInvertedIndexPO=new MessageTopicInvertedIndexPO();
            String topic = NewMessageTopicHelper.getTopic(message);
            // Messages whose topic is empty are skipped and neither cached nor stored.
            if(!TextUtils.isEmpty(topic)) {
                if(finalList==null) {
                    finalList = new ArrayList<>(2);
                }
                tempMessageTopicInvertedIndexPO.setTopic(topic);
                // Without a code the row keeps no message id but is still indexed by topic and
                // send time.
                if(message.getCode()!=null){
                    tempMessageTopicInvertedIndexPO.setMsgId(message.getCode().getMessageId());
                }
                tempMessageTopicInvertedIndexPO.setSendTime(message.getSendTime());
                finalList.add(tempMessageTopicInvertedIndexPO);
            }
        }
        if(finalList==null){
            return;
        }
        // The lock serialises lazy creation of the map and each read-then-put of the maximum;
        // readers in compareTopicLastTime take no lock and rely on ConcurrentHashMap.
        synchronized (this) {
            if (mTopicCache == null) {
                mTopicCache = new ConcurrentHashMap<>();
            }
            for (int i = 0; i < finalList.size(); i++) {
                MessageTopicInvertedIndexPO messageTopicInvertedIndexPO = finalList.get(i);
                Long sendTime = mTopicCache.get(messageTopicInvertedIndexPO.getTopic());
                // Keeps the largest time per topic: cached 100 with incoming 90 stays 100,
                // incoming 120 replaces it.
                if (sendTime == null || messageTopicInvertedIndexPO.getSendTime() > sendTime) {
                    mTopicCache.put(messageTopicInvertedIndexPO.getTopic(), messageTopicInvertedIndexPO.getSendTime());
                }
            }
        }
        final List<MessageTopicInvertedIndexPO> finalList1 = finalList;
        // The database write is queued after the cache update, so a comparison made before the
        // write finishes can still answer 1 from the cache.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao();
                if(!finalList1.isEmpty()) {
                    messageTopicInvertedIndexPODao.saveInTx(finalList1);
                }
            }
        });
    }
}
