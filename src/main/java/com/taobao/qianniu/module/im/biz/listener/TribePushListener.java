/*
 * Handles a batch of tribe messages pushed to one account. It finds the newest message overall and
 * the newest one written by someone else. For that second message it raises a new-message hint and
 * a lock-screen notice, unless the account is already chatting in the tribe. An @-mention aimed at
 * this account raises a separate tribe-at event. Whatever the alerts decide, the newest message of
 * the batch is saved as the tribe's last message. The hint service is looked up lazily and kept in
 * a field.
 */
package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.conversation.amp.AmpTribe;
import com.taobao.qianniu.module.im.biz.LockScreenNotification;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.ProcessPushMessage;
import com.taobao.qianniu.module.im.domain.ConversationType;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.utils.KeyguardHelper;

import java.util.List;

public class TribePushListener implements IYWTribePushListener {

    private static final String TAG = "TribePushListener";

    String accountId;

    private IHintService hintService;

    protected ProcessPushMessage mProcessPushMessage = new ProcessPushMessage();

    protected OpenIMManager openIMManager = OpenIMManager.getInstance();

    LockScreenNotification lockScreenNotification;

    public TribePushListener(String accountId) {
        this.accountId = accountId;
        lockScreenNotification = new LockScreenNotification();
    }

    @Override
    public void onPushMessage(YWTribe tribe, List<YWMessage> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        WxLog.d(TAG, accountId + " tribe push msg ----");
        // Starting from the first element lets latestMsg track the newest message by time,
        // including the account's own messages.
        YWMessage latestMsg = list.get(0);
        YWMessage lastMsg = null;
        for (YWMessage msg : list) {
            String authorId;
            if (msg.getTime() > latestMsg.getTime()){
                latestMsg = msg;
            }
            // lastMsg becomes the newest message not written by this account. For times 5 (other),
            // 9 (self) and 7 (other) in that order: 5 is taken, 9 is skipped as the account's own,
            // and 7 replaces 5. So lastMsg is the message at 7, while latestMsg is the one at 9.
            if (lastMsg == null || msg.getTime() > lastMsg.getTime()) {
                authorId = msg.getAuthorId();
                if (!StringUtils.equals(accountId, authorId)){
                    lastMsg = msg;
                }
            }
        }

        // When every message came from this account, no alert is raised and only the save at the
        // end runs.
        if (lastMsg != null) {
            String authorId = lastMsg.getAuthorId();

            String tribeId = String.valueOf(tribe.getTribeId());

            // AMP tribes are addressed by their own string id, which then keys both the chatting
            // check and the hint events.
            boolean isAmp = (tribe instanceof AmpTribe);
            if (isAmp){
                tribeId = ((AmpTribe) tribe).getAmpTribeId();
            }

            if (!StringUtils.equals(accountId, authorId)) {
                if (!openIMManager.isChatting(accountId,tribeId)){
                    //提醒设置为可消息可提示
                    if (2 == tribe.getMsgRecType() && checkHintService()) {
                        boolean shouldAuto = false;
                        if (tribe != null && isAmp) {
                            hintService.post(hintService.buildWWNewMsgEvent(accountId, tribeId, WWConversationType.AMP_TRIBE.getType(),shouldAuto, lastMsg.getMsgId(), lastMsg.getTime()), false);
                        }else {
                            hintService.post(hintService.buildWWNewMsgEvent(accountId, tribeId, WWConversationType.TRIBE_NORMAL.getType(),shouldAuto, lastMsg.getMsgId(), lastMsg.getTime()), false);
                        }
                    }

                    //设置锁屏消息展示
                    if (KeyguardHelper.isShownLockScreen() && tribe.getMsgRecType() == 2) {
                        // The lock-screen notice uses the numeric tribe id and the Tribe type,
                        // even for AMP tribes.
                        lockScreenNotification.notifyLockScreenChat(String.valueOf(tribe.getTribeId()), accountId, YWConversationType.Tribe);
                    }
                }
            }

            // The at-check does not depend on the receive type, so a mention still raises an event
            // when normal hints are off, though not while the tribe is open in a chat.
            String myId = AccountUtils.getShortUserID(accountId);
            if (lastMsg.getAtFlag() > 0 && Utils.isWWMessageToMe(lastMsg.getContent(), myId)
                    && !openIMManager.isChatting(accountId,tribeId)){
                if (checkHintService()) {
                    hintService.post(hintService.buildWWTribeAtEvent(accountId,tribeId, lastMsg.getAuthorId(), lastMsg.getContent(), lastMsg.getMsgExInfo("nickname")), false);
                }
            }
        }

        // Runs for every non-empty batch, even when no alert was sent.
        mProcessPushMessage.saveLastMessage(accountId, ConversationType.TRIBE, latestMsg);
    }

    /**
     * Repeats the ServiceManager lookup on each call until it finds a service, so a service
     * registered later is still picked up.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }

        return hintService != null;
    }
}
