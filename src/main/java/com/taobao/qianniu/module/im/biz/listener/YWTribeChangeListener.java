/*
 * Listens for group changes for one account. Joins, quits, info updates and role or manager
 * changes only write a debug log. An invitation, a member removal or a disbanded group posts a
 * new-message hint for the tribe system conversation. The hint service is looked up on first need
 * and cached.
 */
package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeChangeListener;
import com.taobao.daldafen.module.im.domain.WWConversationType;

public class YWTribeChangeListener implements IYWTribeChangeListener {
    private static final String TAG = "YWTribeChangeListener";
    private String accountId;
    private IHintService hintService;

    public YWTribeChangeListener(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        sendInviteNotify();
    }

    @Override
    public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        LogUtil.d(TAG, ywTribeMember.getShowName() + "--用户加入群");
    }

    @Override
    public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        LogUtil.d(TAG, ywTribeMember.getShowName() + "--用户退出群");
    }

    @Override
    public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        // A removal both logs and raises the hint, while a quit only logs.
        LogUtil.d(TAG, ywTribeMember.getShowName() + "--用户被请出群");
        sendInviteNotify();
    }

    @Override
    public void onTribeDestroyed(YWTribe ywTribe) {
        LogUtil.d(TAG, ywTribe.getTribeName() + "--停用群");
        sendInviteNotify();
    }

    @Override
    public void onTribeInfoUpdated(YWTribe ywTribe) {
        LogUtil.d(TAG, ywTribe.getTribeName() + "--群信息更新");
    }

    @Override
    public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        LogUtil.d(TAG, ywTribe.getTribeName() + "--讨论组群主变更--" + ywTribeMember.getTribeNick());
    }

    @Override
    public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
        LogUtil.d(TAG, ywTribe.getTribeName() + "--群管理员变更--" + ywTribeMember.getTribeNick());
    }

    protected void sendInviteNotify() {
        if (checkHintService()) {

            // Every hint uses the fixed id "sysTribe" and the tribe-system conversation type, so
            // all these group events point at one system conversation entry.
            hintService.post(hintService.buildWWNewMsgEvent(accountId, "sysTribe", WWConversationType.TRIBE_SYSTEM.getType(), false, 0L, 0L), false);
        }
    }


    /**
     * Returns true once a service is available. A null lookup leaves the field null, so the next
     * call tries again.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }
}
