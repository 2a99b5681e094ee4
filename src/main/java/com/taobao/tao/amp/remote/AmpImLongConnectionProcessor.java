/*
 * Receives long-connection pushes and responses, decodes them, and routes each typed notify to the
 * services of the matching owner. onData moves each raw packet to a pool thread, where handleData
 * drops work outside the main process, opens a receive trace, and then either parks the packet in
 * a shared static queue while the owner id is empty or flushes that queue and dispatches.
 * dispatchData acks the packet when it carries a data id, records tracking data, and lets the
 * protocol util decode the envelope into exactly one typed callback. Each callback records the
 * notify on the trace, filters by owner and conversation code, and then triggers sync, refreshes
 * caches or forwards messages. onResponse decodes only successful replies from the im service.
 */
package com.taobao.tao.amp.remote;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.listener.conversation.MessageConversationInfoListener;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.amp.utils.ConfigCenterManager;
import com.taobao.wireless.amp.im.api.callback.NotifyCallback;
import com.taobao.wireless.amp.im.api.callback.RpcCallback;
import com.taobao.wireless.amp.im.api.enu.BizAckType;
import com.taobao.wireless.amp.im.api.enu.GroupUpdateType;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.enu.UpdateType;
import com.taobao.wireless.amp.im.api.model.AMPBizNotify;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessageList;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;
import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeDefaultServiceImpl;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;
import com.taobao.wireless.amp.im.api.util.AMPProtocoServicelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AmpImLongConnectionProcessor {

    private static final String TAG = "amp_sdk:AmpImLongConnectionProcessor";

    public static final String SERVER_ID_KEY = "serverId";
    public static final String KEY_DATA_ID = "dataId";

    /**
     * Static, so all processor instances share it; it holds packets that arrived with an empty
     * owner id until a packet with a real owner id flushes them, capped by handleData at 300
     * entries.
     */
    private static LinkedBlockingQueue<AccsMetaData> cacheDataQueue = new LinkedBlockingQueue<AccsMetaData>();

    /**
     * Does no work on the caller's thread: the bytes and extras are captured and processed later
     * by handleData on the Coordinator pool, so this returns at once and any failure shows up only
     * in logs and traces.
     */
    public void onData(final String ownerId, final byte[] data,final Map<String,String> extraInfo){

        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                handleData(ownerId,data,extraInfo);
            }
        });

    }

    /**
     * Runs on a pool thread. The receive counter and the trace code are created before the owner
     * check, so every packet, cached or not, is counted and has a trace code that later stages
     * (markReceived, recordNotify, success, failTrace) report against.
     */
    private static void handleData(String ownerId, byte[] data,Map<String,String> extraInfo){

        // Packets reaching any other process are dropped before they are counted or traced.
        if(!AmpManager.getParamsProvider().isMainProcess()){
            return;
        }
        MessageRecevieMonitor.commitReceiveCounter();
        String code = MessageRecevieMonitor.createTrace("daldafen",ownerId,null);

        // cache long connection data while no owner id is known yet
        if (TextUtils.isEmpty(ownerId)) {
            // The size check and the offer are separate steps, so the 300 limit is approximate
            // when several pool threads arrive at once; at or above it the packet is discarded and
            // its trace is failed with 2103.
            if (cacheDataQueue.size() < 300) {
                try {
                    // The trace code is stored with the packet so that a later flush reports the
                    // result under the trace opened when the packet first arrived.
                    cacheDataQueue.offer(new AccsMetaData(code, ownerId, data, extraInfo), 100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    MessageRecevieMonitor.failTrace(code,"3000","3110","add cacheDataQueue exception:"+e.toString());
                    AmpLog.logException(TAG, e, "onLazyHandleData: ");
                }
            }else{
                MessageRecevieMonitor.failTrace(code,"2000","2103","out of cacheDataQueue Size");
            }
        } else {
            // The queue is flushed before the current packet, so packets that arrived before the
            // owner was known are handed off first; they are dispatched with this packet's owner
            // id, because their own stored owner id is empty.
            drainCacheQueue(ownerId);
            dispatchData(code, ownerId, data, extraInfo);
        }
    }

    /**
     * Synchronized so that two pool threads with a known owner never drain the same queue at once.
     * Each poll waits at most 100 ms, and a null result ends the loop even if another thread is
     * still adding entries.
     */
    private static synchronized void drainCacheQueue(final String ownerId) {
        try {
            while (!cacheDataQueue.isEmpty()) {
                AccsMetaData meta = cacheDataQueue.poll(100, TimeUnit.MILLISECONDS);
                if (meta == null)
                    break;

                if (meta != null) {
                    // Each cached packet becomes its own pool task and is not awaited, so cached
                    // packets can finish after the current packet, which handleData dispatches
                    // directly on its own thread.
                    Coordinator.executeInPool(new MsgRunnable() {
                        @Override
                        public void execute() {
                            // ownerId here is the argument of drainCacheQueue, the owner of the
                            // packet that triggered the flush, not the empty id stored in the
                            // entry.
                            dispatchData(meta.getCode(), ownerId, meta.getData(), meta.getExtraInfo());
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            AmpLog.logException(TAG, e, "onProcessDataQueue: ");
        }
    }

    /**
     * Three stages in a fixed order: an optional delivery ack to the server, tracking of the raw
     * packet, then envelope decoding that calls exactly one method of the NotifyCallback below, or
     * its onException. A failed ack is only logged and does not stop the later stages.
     */
    private static void dispatchData(final String code,final String ownerId, final byte[] data,final Map<String,String> extraInfo){
        AmpLog.logDebug(TAG, "IServiceReceiver.onData|userId=", ownerId,
                ";serviceId=", (data == null ? "" : new String(data)), ";extrainfo=", JSON.toJSONString(extraInfo));
        // An ack is sent only when an upper sender is registered, extraInfo carries a non-empty
        // data id, and the config switch reads "1"; the switch defaults to "1", so acks are on
        // unless configured off.
        if(AmpManager.getLongConnectionUpper()!=null&&extraInfo!=null
                &&!TextUtils.isEmpty(extraInfo.get(KEY_DATA_ID))
                &&"1".equals(ConfigCenterManager.getConfig("android_messagebox", "isImAccsSendAck", "1"))){
            try{
                BizAck bizAck = new BizAck();
                bizAck.setDataId(extraInfo.get(KEY_DATA_ID));
                bizAck.setAckType(BizAckType.reviceNotify.code());
                bizAck.setSuccess(true);

                // The ack is packed with the default envelope service, and the packed bytes in
                // result.getValue() are sent back on the channel named by the serverId extra,
                // tagged with the same data id.
                Result result = AMPProtocoServicelUtil.packMessage(bizAck, AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
                AmpManager.getLongConnectionUpper().sendData(AmpManager.getParamsProvider().getContext(),
                        ownerId, extraInfo.get(SERVER_ID_KEY), (byte[]) result.getValue(), extraInfo.get(KEY_DATA_ID));
            }catch (Exception e){
                AmpLog.logError(TAG, "IServiceReceiver.send ack error;", e.getMessage());
            }

        }

        // java.util.Properties is a Hashtable and rejects null values, which is why every missing
        // field is replaced by an empty string before put.
        Properties prop = new Properties();
        if (extraInfo != null) {
            prop.put("serverId", extraInfo.get("serverId") == null ? "" : extraInfo.get("serverId"));
            prop.put("dataId", extraInfo.get("dataId") == null ? "" : extraInfo.get("dataId"));
        }
        prop.put("userId", ownerId == null ? "" : ownerId);
        prop.put("data", data == null ? "" : new String(data));
        AmpTracker.commitEvent("receive_data", prop);
        AmpTracker.commitCounter("amp", "accs-sdk-R", AmpSdkUtil.getTimestamp(AmpTimeStampManager.getInstance().getCurrentTimeStamp()) + "", 1.0);
        //notify
        MessageRecevieMonitor.markReceived(code);
        AMPProtocoServicelUtil.dispatchEnvelope(data, new NotifyCallback() {
            @Override
            public void notify(final AMPNotifySync ampNotifySync) {
                MessageRecevieMonitor.recordNotify(code,ampNotifySync);
                // A null notify skips the owner filter here and then does nothing except a debug
                // log, because the sync below is guarded by the same null check.
                if (ampNotifySync != null && !matchReceiver(ownerId, String.valueOf(ampNotifySync.getOwnerUserId()))) {
                    return;
                }
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifySync=", (ampNotifySync != null ? JSONObject.toJSONString(ampNotifySync) : ""));
                if (ampNotifySync != null) {
                    AmpTracker.commitCounter("amp", "accs-R", AmpSdkUtil.getTimestamp(ampNotifySync.getTime()) + "", 1.0);
                    AmpManager.getAmpManager(ownerId).getSyncService().triggerSync(ampNotifySync.getOwnerUserId(), -1L, false, 1, code);
                }
            }

            @Override
            public void notify(final AMPNotifyGroupSync ampNotifyGroupSync) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyGroupSync);
                if (ampNotifyGroupSync != null && (!matchReceiver(ownerId, String.valueOf(ampNotifyGroupSync.getOwnerUserId())) || !isSupported(ampNotifyGroupSync.getCcode()))) {
                    return;
                }
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupSync=", (ampNotifyGroupSync != null ? ampNotifyGroupSync.getCcode() : ""));
                if (ampNotifyGroupSync != null) {
                    AmpManager.getAmpManager(ownerId).getSyncService().triggerSync(ampNotifyGroupSync.getOwnerUserId(), -1L, false, 2, code);
                }
            }

            @Override
            public void notify(AMPNotifyTrigger ampNotifyTrigger) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyTrigger);
                MessageRecevieMonitor.success(code);
                if (ampNotifyTrigger != null && !matchReceiver(ownerId, String.valueOf(ampNotifyTrigger.getOwnerUserId()))) {
                    return;
                }
                if (ampNotifyTrigger != null) {
                    try {
                        // Order matters: each cache is cleared before the matching fetch, so the
                        // fetch goes to the remote channel instead of returning stale local data.
                        // The manager is looked up by the notify's owner, which the filter above
                        // has already checked equals this connection's owner.
                        AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyTrigger=", ampNotifyTrigger.getTriggerType());
                        AmpManager.getAmpManager(ampNotifyTrigger.getOwnerUserId() + "").getAccountInfoService().clearAccountCache(ampNotifyTrigger
                                .getTriggerUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                        AmpManager.getAmpManager(ampNotifyTrigger.getOwnerUserId() + "").getAccountInfoService().getAccountInfo(ampNotifyTrigger
                                .getTriggerUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID, null);
                        // The trigger carries no conversation code, so the private-chat code is
                        // built from the relation user and the trigger user.
                        final String ccode = AmpSdkUtil.createPrivateCcode(ampNotifyTrigger.getRelationUserId(),
                                ampNotifyTrigger.getTriggerUserId());
                        AmpManager.getAmpManager(ampNotifyTrigger.getOwnerUserId() + "").getConversationService()
                                .clearConversationCache(ccode, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                        AmpManager.getAmpManager(ampNotifyTrigger.getOwnerUserId() + "").getConversationService().getConversationInfo(ccode,
                                Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), new MessageConversationInfoListener() {
                                    @Override
                                    public void onConversations(List<Conversation> conversations) {
                                        // The trigger event is posted only after the conversation
                                        // info has loaded; on a conversation error nothing is
                                        // posted.
                                        AmpEventPostHelper.postTriggerMsg(ccode,
                                                ampNotifyTrigger.getTriggerType(), ownerId);
                                    }

                                    @Override
                                    public void onConversationError(int reason) {

                                    }
                                });
                    } catch (Exception e) {
                        AmpLog.logException(TAG, e, "notify AMPNotifyTrigger: ");
                    }
                } else {
                    AmpLog.logError(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyTrigger is null");
                }
            }

            @Override
            public void notify(AMPBizNotify ampBizNotify) {

            }

            @Override
            public void notify(final AMPNotifyAddFriend ampNotifyAddFriend) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyAddFriend);
                MessageRecevieMonitor.success(code);
                if (ampNotifyAddFriend != null && (!matchReceiver(ownerId, String.valueOf(ampNotifyAddFriend.getOwnerUserId())) || !isSupported(ampNotifyAddFriend.getCcode()))) {
                    return;
                }
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyAddFriend=", (ampNotifyAddFriend !=
                        null ? JSONObject.toJSONString(ampNotifyAddFriend) : ""));
                if (ampNotifyAddFriend != null) {
                    // Counts receipt against the notify's send time, which is bucketed by
                    // AmpSdkUtil.getTimestamp.
                    AmpTracker.commitCounter("amp", "accs-R", AmpSdkUtil.getTimestamp(ampNotifyAddFriend.getSendTime()) +
                            "", 1.0);
                    AmpManager.getAmpManager(ampNotifyAddFriend.getOwnerUserId() + "").getAccountInfoService().clearAccountCache
                            (ampNotifyAddFriend.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    AmpManager.getAmpManager(ampNotifyAddFriend.getOwnerUserId() + "").getAccountInfoService().getAccountInfo
                            (ampNotifyAddFriend.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID, null);
                    AmpManager.getAmpManager(ampNotifyAddFriend.getOwnerUserId() + "").getConversationService().clearConversationCache(ampNotifyAddFriend.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    AmpManager.getAmpManager(ampNotifyAddFriend.getOwnerUserId() + "").getConversationService().getConversationInfo(ampNotifyAddFriend.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), new MessageConversationInfoListener() {
                        @Override
                        public void onConversations(List<Conversation> conversations) {
                            AmpManager.getAmpManager(ownerId).getConversationService().handleAddFriend(ampNotifyAddFriend);
                        }

                        @Override
                        public void onConversationError(int reason) {

                        }
                    });
                }
            }

            @Override
            public void notify(final AMPNotifyGroupUpdate ampNotifyGroupUpdate) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyGroupUpdate);
                MessageRecevieMonitor.success(code);
                if (ampNotifyGroupUpdate != null && (!matchReceiver(ownerId, String.valueOf(ampNotifyGroupUpdate.getOwnerUserId())) || !isSupported(ampNotifyGroupUpdate.getCcode()))) {
                    return;
                }
                if (ampNotifyGroupUpdate != null) {
                    AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUpdate=", ampNotifyGroupUpdate.getCcode());
                    // Repeats the isSupported check from the filter above, so for a non-null
                    // notify this return is never taken.
                    if (!isSupported(ampNotifyGroupUpdate.getCcode())) {
                        return;
                    }
                    if (GroupUpdateType.add.code().equals(ampNotifyGroupUpdate.getType())) {

                    } else if (GroupUpdateType.delete.code().equals(ampNotifyGroupUpdate.getType())) {
                        // The operator equals the owner when the owner deleted the group from this
                        // account, so the local state is assumed to be already handled and neither
                        // deleteGroup nor handleGroupUpdate runs.
                        if (ampNotifyGroupUpdate.getOperatorUserId() != null && ampNotifyGroupUpdate.getOperatorUserId().equals(ampNotifyGroupUpdate
                                .getOwnerUserId())) {
                            //被自己操作，不需要进行后续处理
                            return;
                        } else {//群组被删除
                            AmpManager.getAmpManager(ownerId).getGroupService().deleteGroup(ampNotifyGroupUpdate.getCcode());
                        }
                    } else if (GroupUpdateType.modify.code().equals(ampNotifyGroupUpdate.getType())) {
                        AmpManager.getAmpManager(ownerId).getGroupService().refreshGroup(ampNotifyGroupUpdate.getCcode());

                    } else {
                        AmpLog.logError(TAG, "unsupported GroupUpdateType: ", ampNotifyGroupUpdate.getType());
                    }
                    AmpManager.getAmpManager(ownerId).getMsgService().handleGroupUpdate(ampNotifyGroupUpdate);
                } else {
                    AmpLog.logError(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUpdate is null");
                }
            }

            @Override
            public void notify(final AMPNotifyGroupUserUpdate ampNotifyGroupUserUpdate) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyGroupUserUpdate);
                MessageRecevieMonitor.success(code);
                // Studio conversation codes bypass the owner and code filter, so a studio member
                // update is processed even when its owner id differs from this connection's owner.
                if (ampNotifyGroupUserUpdate != null
                        && !MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeCode(ampNotifyGroupUserUpdate.getCcode()))
                        && (!matchReceiver(ownerId, String.valueOf(ampNotifyGroupUserUpdate.getOwnerUserId())) || !isSupported(ampNotifyGroupUserUpdate.getCcode()))) {
                    return;
                }
                if (ampNotifyGroupUserUpdate != null) {
                    AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUserUpdate=",
                            ampNotifyGroupUserUpdate.getCcode(), ";", ampNotifyGroupUserUpdate.getUserIdList(), ";", ampNotifyGroupUserUpdate.getUpdateType());
                    if (!isSupported(ampNotifyGroupUserUpdate.getCcode())) {
                        return;
                    }
                    AmpManager.getAmpManager(ownerId).getGroupService().refreshGroup(ampNotifyGroupUserUpdate.getCcode());
                    List<Long> userIds = new ArrayList<Long>();
                    // add and delete add nothing here; the affected members come only from the
                    // user id list appended below.
                    if (GroupUserUpdateType.add.code().equals(ampNotifyGroupUserUpdate.getUpdateType())
                            || GroupUserUpdateType.delete.code().equals(ampNotifyGroupUserUpdate.getUpdateType())) {

                    } else if (GroupUserUpdateType.leave.code().equals(ampNotifyGroupUserUpdate.getUpdateType())) {
                        // For leave, when the operator is the owner the owner left from this
                        // account and the method returns before any member refresh. Otherwise the
                        // owner is added to the refresh list: for example, operator 200 and owner
                        // 100 give userIds [100] plus the notify's own list.
                        if (ampNotifyGroupUserUpdate.getOperatorUserId() != null && ampNotifyGroupUserUpdate
                                .getOperatorUserId().equals(ampNotifyGroupUserUpdate.getOwnerUserId())) {
                            return;
                        } else {
                            userIds.add(ampNotifyGroupUserUpdate.getOwnerUserId());
                        }
                    } else if (GroupUserUpdateType.modify.code().equals(ampNotifyGroupUserUpdate.getUpdateType())) {
                        //nothing to do
                    } else {
                        AmpLog.logError(TAG, "unsupported GroupUserUpdateType: ", ampNotifyGroupUserUpdate.getUpdateType());
                    }

                    if (ampNotifyGroupUserUpdate.getUserIdList() != null && ampNotifyGroupUserUpdate.getUserIdList().size() > 0) {
                        userIds.addAll(ampNotifyGroupUserUpdate.getUserIdList());
                    }
                    // userIds may be empty, for example on modify with no user id list; it is
                    // passed on as is.
                    AmpManager.getAmpManager(ownerId).getGroupService().refreshGroupUsers(ampNotifyGroupUserUpdate.getCcode(), userIds);
                    AmpManager.getAmpManager(ownerId).getMsgService().handleGroupUserUpdate(ampNotifyGroupUserUpdate);
                } else {
                    AmpLog.logError(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUserUpdate is null");
                }
            }

            @Override
            public void notify(AMPNotifyUpdate ampNotifyUpdate) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyUpdate);
                MessageRecevieMonitor.success(code);
                if (ampNotifyUpdate != null && (!matchReceiver(ownerId, String.valueOf(ampNotifyUpdate.getOwnerUserId())) || !isSupported(ampNotifyUpdate.getCcode()))) {
                    return;
                }
                if (ampNotifyUpdate != null) {
                    AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyUpdate=",
                            ampNotifyUpdate.getCcode(), " ; ", ampNotifyUpdate.getType());
                    if (UpdateType.cvs.code().equals(ampNotifyUpdate.getType())) {
                        AmpManager.getAmpManager(ownerId).getConversationService().refreshConversation(ampNotifyUpdate.getCcode(),
                                Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    } else if (UpdateType.user.code().equals(ampNotifyUpdate.getType())) {
                        AmpManager.getAmpManager(String.valueOf(ampNotifyUpdate.getOwnerUserId())).getAccountInfoService
                                ().refreshAccountInfo(ampNotifyUpdate.getTargetUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID);
                    }
                } else {
                    AmpLog.logError(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyUpdate is null");
                }
            }

            @Override
            public void notify(AMPNotifyContent ampNotifyContent) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyContent);
                MessageRecevieMonitor.success(code);
                if (ampNotifyContent != null && (!matchReceiver(ownerId, String.valueOf(ampNotifyContent.getOwnerUserId())) || !isSupported(ampNotifyContent.getCcode()))) {
                    return;
                }
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyContent=",
                        ampNotifyContent.getCcode(), ";", ampNotifyContent.getContent());
                AmpManager.getAmpManager(ownerId).getMsgService().handleNotifyContent(ampNotifyContent);
            }

            @Override
            public void notify(AMPMessage ampMessage) {
                MessageRecevieMonitor.recordNotify(code,ampMessage);
                AmpLog.logInfo(TAG, "notify---- direct push message");
                if (ampMessage != null) {
                    AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPMessage=",
                            ampMessage.getCcode(), "|type=", ampMessage.getType());
                }
                dispatchMessage(code, ampMessage, ownerId);
            }

            @Override
            public void notify(AMPMessageList ampMessageList) {
                MessageRecevieMonitor.recordNotify(code,ampMessageList);
                MessageRecevieMonitor.success(code);
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPMessageList=");
                if (ampMessageList != null && ampMessageList.getList() != null) {
                    for (int i = 0; i < ampMessageList.getList().size(); i++) {
                        AMPMessage message = AMPMessageUtil.fromMap((Map) ampMessageList.getList().get(i));
                        dispatchMessage(code, message, ownerId);
                    }
                }
            }

            @Override
            public void notify(AMPNotifyCheck ampNotifyCheck) {

            }

            @Override
            public void notify(AMPNotifyBizCount ampNotifyUpdate) {
                MessageRecevieMonitor.recordNotify(code,ampNotifyUpdate);
                MessageRecevieMonitor.success(code);
                if (ampNotifyUpdate != null) {
                    long badgeCount = ampNotifyUpdate.getCount();
                    String bizType = ampNotifyUpdate.getCcode();
                    AmpBroadcastHelper.sendBizCountBroadcast(AmpManager.getParamsProvider().getContext(), bizType, badgeCount);
                }
            }

            @Override
            public void notify(AMPPushNotify ampPushNotify) {
                MessageRecevieMonitor.recordNotify(code,ampPushNotify);
                MessageRecevieMonitor.success(code);
                AmpLog.logDebug(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPPushNotify=");
                AmpEventPostHelper.postInnerPush(ampPushNotify, ownerId);
            }

            @Override
            public void onException(NotifyError error, String info, Exception e, final AMPProtocolHead head) {
                AmpLog.logError(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|onException=", error);
                String appendMessage="";
                if(head!=null){
                    appendMessage+="|getEnvelopeId="+head.getSeqId();
                    appendMessage+="|getTypeId="+head.getChecksum();
                    appendMessage+="|getVersionId="+head.getFlags();
                }
                if(error!=null) {
                    AmpTracker.commitFail("amp", "parse message error", error.name(), appendMessage);
                }
                // The fail code defaults to 3101, so PARSE_ERROR, a null error and any other
                // NotifyError all report 3101; only NOT_SUPPORT_VERSION (3102) and
                // NOT_FOUND_METHOD (3103) differ.
                String failCode="3101";
                if(error!=null){
                    if(NotifyError.NOT_SUPPORT_VERSION.equals(error)){
                        failCode="3102";
                    }else if(NotifyError.NOT_FOUND_METHOD.equals(error)){
                        failCode="3103";
                    }else if(NotifyError.PARSE_ERROR.equals(error)){
                        failCode="3101";
                    }
                }
                if(info!=null){
                    appendMessage+="|info="+info;
                }
                if(e!=null) {
                    try {
                        String stacks = Log.getStackTraceString(e);
                        // A stack trace is kept whole up to 120 characters; anything longer is cut
                        // to its first 100 characters, so a 500-character trace adds 100 to the
                        // message.
                        if (stacks != null && stacks.length() > 120) {
                            stacks = stacks.substring(0, 100);
                        }
                        appendMessage += "|trace=" + stacks;
                    }catch(Exception ex){

                    }
                }

                MessageRecevieMonitor.failTrace(code,"3000",failCode,appendMessage);
            }
        });


    }

    /**
     * Messages of any type except studio must pass the owner and code filters; studio messages
     * skip them. Only user and group messages reach the check service, so chatroom and studio
     * messages pass the filter but are not forwarded.
     */
    private static void dispatchMessage(String code,final AMPMessage message, String ownerId) {
        if (message != null && !MessageType.studio.code().equals(message.getType())) {
            if (!matchReceiver(ownerId, String.valueOf(message.getOwnerUserId())) || !isSupported(message.getCcode())) {
                return;
            }
        }

        if (message != null) {
            // A message whose sender is the owner was sent from another device of the same
            // account, so it is marked as sent: for example, sender 1001 and owner 1001 set the
            // direction to send.
            if (message.getSenderId().toString().equals(String.valueOf(message.getOwnerUserId()))) {
                //owner send message from other terminal
                message.setDirection(MessageDirection.send.code());
            }
            if (MessageType.user.code().equals(message.getType()) || MessageType.group.code().equals(message.getType())) {
                AmpManager.getAmpManager(ownerId).getCheckService().receiveMessage(message.getOwnerUserId(), message, false, code);
            }


        }
    }

    /**
     * Only a 200 error code whose serverId extra is "im" leads to RPC decoding, on a pool thread;
     * every other response is only logged.
     */
    public void onResponse(int errorCode, final byte[] data, Map<String, String> extraInfo) {
        String serviceId = "";
        if(extraInfo != null)
            serviceId = extraInfo.get(SERVER_ID_KEY);
        AmpLog.logDebug(TAG, "onResponse|serviceId=", serviceId, ";errorCode=", errorCode, ";data=", (data == null ? "" : new String(data)), ";extrainfo=", JSON.toJSONString(extraInfo));

        if(errorCode == 200){
            if("im".equals(serviceId)){
                Coordinator.executeInPool(new MsgRunnable() {
                    @Override
                    public void execute() {
                        // The decoded RPC data and ack callbacks are empty, so the decoding has no
                        // effect beyond a debug log when it throws.
                        AMPProtocoServicelUtil.invokeRpc(data, new RpcCallback() {
                            @Override
                            public void callback(RPCData rpcData) {

                            }

                            @Override
                            public void callback(BizAck bizAck) {
                                // not use
                            }

                            @Override
                            public void onException(NotifyError error, String code, Exception e, AMPProtocolHead head) {
                                AmpLog.logDebug(TAG, "invokeRpc onException: " + error);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Parses the message type from the conversation code; only group, user, chatroom and studio
     * codes are accepted, and every other code makes the callers drop the notify.
     */
    private static boolean isSupported(String ccode) {
        String messageType = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.group.code().equals(messageType) || MessageType.user.code().equals(messageType)
                || MessageType.chatroom.code().equals(messageType) || MessageType.studio.code().equals(messageType)) {
            AmpLog.logDebug(TAG, "amp notify supported, ccode=", ccode);
            return true;
        } else {
            AmpLog.logDebug(TAG, "amp notify not supported, ccode=", ccode);
            return false;
        }
    }

    /**
     * Callers pass the connection's owner id first and the owner id from the notify second, as a
     * string. The comparison is null-safe through TextUtils.equals, and each mismatch adds one to
     * the accsWrongPack counter.
     */
    private static boolean matchReceiver(String msgOwnerId, String ownerId) {
        AmpLog.logDebug(TAG, " isReceiverMatched msgOwnerId=", msgOwnerId, "ownerId=", ownerId);

        if (TextUtils.equals(msgOwnerId, ownerId)) {
            return true;
        } else {
            AmpTracker.commitCounter("messageBox", "accsWrongPack", null, 1.0);
            return false;
        }
    }


    /**
     * Snapshot of one cached packet: the trace code opened on arrival, the empty owner id it came
     * with, the raw bytes and the extras. drainCacheQueue uses it to dispatch the packet later
     * under its original trace.
     */
    static class AccsMetaData {
        private String code;
        private String ownerId;
        private byte[] data;
        private Map<String, String> extraInfo;

        AccsMetaData(String code, String ownerId, byte[] data, Map<String, String> extraInfo) {
            this.code = code;
            this.ownerId = ownerId;
            this.data = data;
            this.extraInfo = extraInfo;
        }

        public String getCode() {
            return this.code;
        }

        public String getOwnerId() {
            return this.ownerId;
        }

        public byte[] getData() {
            return this.data;
        }

        public Map<String, String> getExtraInfo() {
            return this.extraInfo;
        }
    }
}
