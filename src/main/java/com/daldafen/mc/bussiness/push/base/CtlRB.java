package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.util.List;

/**
 * Push control through the rainbow channel. Opening binds the account on the channel and registers
 * it for push on the server; closing undoes both; pulling fetches its messages; diagnosing lists
 * the users bound on the channel. A null account stands for every online account.
 */
class CtlRB implements ICtl {

    private final OptRBBind rbBind;
    private final OptTpnPush tpnPush;
    private final OptPullData pullData;
    private final OptPullNoticeSettingsForRB noticeSettings;
    private final OptWormhole wormhole;

    CtlRB(OptProvider.Client client) {
        rbBind = client.createRBBind();
        tpnPush = client.createTpnPush();
        pullData = client.createPullData();
        noticeSettings = client.createPullNoticeSettingsForRB();
        wormhole = client.getWormhole();
    }

    @Override
    public boolean open(Account account) {
        // Both steps run even when the first fails.
        boolean bound = rbBind.bind(account);
        boolean registered = tpnPush.registerPush(account, true);
        noticeSettings.pullNoticeDuration(account);
        wormhole.checkResources(account);
        return bound && registered;
    }

    @Override
    public boolean openAll() {
        return open(null);
    }

    @Override
    public boolean close(Account account) {
        boolean unbound = rbBind.unbind(account);
        boolean unregistered = tpnPush.registerPush(account, false);
        return unbound && unregistered;
    }

    @Override
    public boolean closeAll() {
        return close(null);
    }

    @Override
    public boolean pull(Account account, boolean isForce) {
        return pullData.pull(account == null || account.getUserId() == null ? 0 : account.getUserId(), isForce);
    }

    @Override
    public boolean pullAll(boolean isForce) {
        return pullData.pull(0, isForce);
    }

    @Override
    public boolean diagnose(List<Long> userIds) {
        return rbBind.selectBoundUsers(userIds);
    }
}
