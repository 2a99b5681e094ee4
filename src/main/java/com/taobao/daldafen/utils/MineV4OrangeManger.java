/*
 * Lazily created singleton that decides whether the V4 mine page is used. useMineV4 fetches
 * IcbuService and returns true only when the current account type is "cgs" or "cnfm", ignoring
 * case; a missing service or any exception gives false. A private helper resolves a remote
 * OrangeConfig switch against a locally stored boolean and stores the result back.
 */
package com.taobao.daldafen.utils;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.orange.OrangeConfig;

public class MineV4OrangeManger {
    private static final String ORANGE_KEY = "mine_v4_gray";
    private static final String PARAM_KEY = "useOld";
    public static final String OPEN_KV_KEY = "mine_v4_use_old";
    private MineV4OrangeManger (){}
    public static class Holder {
        private static final MineV4OrangeManger sInstance = new MineV4OrangeManger();

        private Holder() {}
    }
    public static MineV4OrangeManger getInstance() {
        return Holder.sInstance;
    }

    /**
     * 从透出获取开关状态，同时更新缓存的透出信息
     * */
    private boolean getAndCacheOraneKey() {
        boolean retValue = PriviVel.global().getBoolean(OPEN_KV_KEY,true);
        String retWord = OrangeConfig.getInstance().getConfig(ORANGE_KEY,PARAM_KEY,"none");
        // Only the exact words "true" or "false" override the stored value; the "none" default or
        // any other word keeps it, and the stored value starts as true.
        retValue = "true".equals(retWord) ? true : retValue;
        retValue = "false".equals(retWord) ? false : retValue;
        PriviVel.global().putBoolean(OPEN_KV_KEY,retValue);
        return retValue;
    }

    public boolean useMineV4() {
        try {
            IcbuService svc = ServiceManager.getInstance().getService(IcbuService.class);
            if(svc==null) {
                return false;
            }
            String sellerType = svc.getCurIcbuAccountType();
            if (!"cgs".equalsIgnoreCase(sellerType) &&
                    !"cnfm".equalsIgnoreCase(sellerType)
                    ) {
                return false;
            }
            return true;
        }catch (Exception ex){
            return false;
        }
    }
}
