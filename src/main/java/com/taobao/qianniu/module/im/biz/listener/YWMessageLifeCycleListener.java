/*
 * Stamps each outgoing message with an extension entry that holds display names, and after a send
 * reports the message's send state to monitoring and notifies the IM business service. Before a
 * send, a JSON object is built with a "user" map from ids to names and, for group conversations, a
 * "tribe" map from the group id to the conversation name. That JSON is stored as a string under
 * the "nickname" key. After a send, trackSendStatus records the message type, content, MIME type
 * and state under one monitoring node, and the business service, if registered, is told that a
 * send finished.
 */
package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuImBusinessService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.tribe.conversation.TribeConversation;

import org.json.JSONException;
import org.json.JSONObject;

public class YWMessageLifeCycleListener implements IYWMessageLifeCycleListener {


    /**
     * Account whose display name goes into the user map of every outgoing message; it is set once
     * at construction.
     */
    private String accountId;

    public YWMessageLifeCycleListener(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public YWMessage onMessageLifeBeforeSend(YWConversation ywConversation, YWMessage ywMessage) {
        // When either argument is null, the message is returned as is and no extension entry is
        // attached.
        if (ywConversation == null || ywMessage == null) {
            return ywMessage;
        }
        JSONObject nickNameJSON = new JSONObject();
        try {
            // If the account is not found, the user map simply has no sender entry.
            IAccount sourceAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
            JSONObject userJSON = new JSONObject();
            if (sourceAccount != null) {
                userJSON.put(accountId, sourceAccount.getDisplayName());
            }
            // P2P adds the peer's short id under its full id; Tribe adds a group entry instead;
            // any other conversation type keeps only the sender entry.
            if (ywConversation.getConversationType() == YWConversationType.P2P) {
                P2PConversation p2PConversation = (P2PConversation) ywConversation;
                userJSON.put(p2PConversation.getTargetId(), UserNickHelper.getShortUserId(p2PConversation.getTargetId()));
            } else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
                // The group map is keyed by the numeric tribe id as text, e.g. tribe 123 gives
                // {"123": conversation name}.
                TribeConversation tribeConversation = (TribeConversation) ywConversation;
                JSONObject tribeJSON = new JSONObject();
                tribeJSON.put(String.valueOf(tribeConversation.getTribeId()), tribeConversation.getConversationName());
                nickNameJSON.put(MSG_EXT_INFO_TRIBE, tribeJSON);
            }
            // The user map is written even when it is empty, unless a JSONException was thrown
            // earlier.
            nickNameJSON.put(MSG_EXT_INFO_USER, userJSON);
        } catch (JSONException e) {
            WxLog.e("YWMessageLifeCycleListener", e.getMessage(), e);
        }
        // This runs even after a JSONException, so the stored string holds only the keys put
        // before the failure, which may be just "{}".
        ywMessage.addMsgExInfo(MSG_EXT_INFO, nickNameJSON.toString());
        return ywMessage;

    }

    @Override
    public void onMessageLifeFinishSend(final YWConversation ywConversation, YWMessage ywMessage, YWMessageType.SendState sendState) {

        // The sendState argument is not used; the state that gets reported is read from the
        // message itself.
        trackSendStatus(ywMessage);


        // The service is looked up on every finished send; if it is absent, only the notification
        // is skipped.
        IcbuImBusinessService imBusinessService = ServiceManager.getInstance().getService(IcbuImBusinessService.class);

        if (imBusinessService != null) {
            imBusinessService.onMessageLifeFinishSend();
        }

    }

    /**
     * MSG_EXT_INFO is the extension key on the message; the other two are the keys of the group
     * and user maps inside its JSON value.
     */
    public static final String MSG_EXT_INFO = "nickname";
    public static final String MSG_EXT_INFO_TRIBE = "tribe";
    public static final String MSG_EXT_INFO_USER = "user";


    /**
     * Sends at most one monitoring event per call. The status comes from getHasSend: sended maps
     * to "success", failed to "fail", and init, readed, sending and received keep their own names.
     * Messages without a send state are skipped.
     */
    public void trackSendStatus(YWMessage message) {

        if (message == null || message.getHasSend() == null) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        try {
            // The first two entries are added before the cast to Message is evaluated, so if the
            // cast throws, the map keeps messageType and content and the status is still reported.
            trackMap.addMap("messageType", String.valueOf(message.getSubType())).addMap("content", message.getContent()).addMap("mimeType", ((Message) message).getMimeType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A state that matches no case sends no event.
        switch (message.getHasSend()) {

            case sended:
                trackMap.addMap("status", "success");
                String nodeName = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName, trackMap);
                break;
            case init:
                trackMap.addMap("status", "init");
                String nodeName1 = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName1, trackMap);
                break;
            case failed:
                trackMap.addMap("status", "fail");
                String nodeName2 = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName2, trackMap);
                break;
            case readed:
                trackMap.addMap("status", "readed");
                String nodeName3 = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName3, trackMap);
                break;
            case sending:
                trackMap.addMap("status", "sending");
                String nodeName4 = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName4, trackMap);
                break;
            case received:
                trackMap.addMap("status", "received");
                String nodeName5 = "ImSendTypeMonitor";
                IcbuTrack.icbuMonitorTrack(nodeName5, trackMap);
                break;


        }
    }
}
