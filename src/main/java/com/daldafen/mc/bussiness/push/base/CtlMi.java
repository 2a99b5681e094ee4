package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.util.List;

/**
 * Push control through the Mi push channel. Opening sets the account's alias on the Mi channel and
 * registers it for push on the server; closing undoes both; pulling fetches its messages. A null
 * account stands for every online account.
 */
class CtlMi implements ICtl {

    private final OptMiPush miPush;
    private final OptTpnPush tpnPush;
    private final OptPullData pullData;
    private final OptPullNoticeSettingsForMiPush noticeSettings;
    private final OptWormhole wormhole;

    CtlMi(OptProvider.Client client) {
        miPush = client.createMiPush();
        tpnPush = client.createTpnPush();
        pullData = client.createPullData();
        noticeSettings = client.createPullNoticeSettingsForMiPush();
        wormhole = client.getWormhole();
    }

    @Override
    public boolean open(Account account) {
        // Both steps run even when the first fails.
        boolean aliased = miPush.doPushJob(account, true);
        boolean registered = tpnPush.registerPush(account, true);
        noticeSettings.pullNoticeSoundSettings(account);
        wormhole.checkResources(account);
        return aliased && registered;
    }

    @Override
    public boolean openAll() {
        return open(null);
    }

    @Override
    public boolean close(Account account) {
        boolean unaliased = miPush.doPushJob(account, false);
        boolean unregistered = tpnPush.registerPush(account, false);
        return unaliased && unregistered;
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

    /** Adds the users whose alias is set on the Mi channel. */
    @Override
    public boolean diagnose(List<Long> userIds) {
        return miPush.listAlias(userIds);
    }
}
