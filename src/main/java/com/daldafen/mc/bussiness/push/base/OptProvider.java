/*
 * Factory for the helpers a controller uses. Each Client is an inner instance, so its create
 * methods read the provider's fields. Every helper built from one provider therefore shares its
 * AccountManager, MCBizManager, NetProviderProxy and its single OptWormhole.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * 数据源依赖的功能提供者
 */

public class OptProvider {

    private AccountManager mAccountManager = AccountManager.getInstance();
    protected MCBizManager mcBizManager = new MCBizManager();
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    /**
     * There is one OptWormhole per provider, and every Client's getWormhole hands out that same
     * instance.
     */
    OptWormhole wormhole = new OptWormhole();

    static {
        ReportUtil.by(404431560);
    }

    /**
     * Ctl的功能的提供者
     */
    public class Client {

        public final static int CL_RAINBOW = 1;
        public final static int CL_MI = 2;

        private int clientType = 0;

        static {
            ReportUtil.by(-1673666233);
        }

        /**
         * MsgPushPipe passes CL_RAINBOW or CL_MI here; only createTpnPush reads clientType.
         */
        public Client(int clientType) {

            this.clientType = clientType;
        }

        /**
         * Each create method builds a new helper on every call, unlike getWormhole.
         */
        public OptRBBind createRBBind() {

            return new OptRBBind(mAccountManager);
        }

        public OptMiPush createMiPush() {
            return new OptMiPush(mAccountManager);
        }

        public OptPullData createPullData() {
            return new OptPullData(mcBizManager,mAccountManager);
        }

        public OptTpnPush createTpnPush() {
            return new OptTpnPush(netProvider, mAccountManager, clientType);
        }

        public OptPullNoticeSettingsForMiPush createPullNoticeSettingsForMiPush(){
            return new OptPullNoticeSettingsForMiPush();
        }

        public OptPullNoticeSettingsForRB createPullNoticeSettingsForRB(){
            return new OptPullNoticeSettingsForRB();
        }

        public OptWormhole getWormhole() {
            return wormhole;
        }
    }

    /**
     * Each call returns a new Client bound to this provider's shared fields.
     */
    public Client createClient(int clientType) {

        return new Client(clientType);
    }


}
