/*
 * Holds the cache keys and six-hour lifetime for mine modules, a call that resets a user's stored
 * last-load time, and the event that carries one loaded mine item.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.daldafen.module.settings.model.MineModule;

public class MinePageController extends BaseController {

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six hours.
     */
    private static final long CACHE_EXPIRED_TIME = 6 * 60 * 60 * 1000;
    private static final String LAST_TIME_MINE_MODULE = "last_time_mine_module";
    private static final String LAST_TIME_MINE_MODULE_DATA = "last_time_mine_module_data_";

    public void expiredCache(long userId) {
        // Writes 0 under a key built from the prefix, the user id and the string form of
        // Utils.isEnterpriseLogin(), so each user and login kind has its own entry.
        PriviVel.global(true).putLong(LAST_TIME_MINE_MODULE + userId + Utils.isEnterpriseLogin(), 0);
    }

    /**
     * The loaded data of one mine item: isSuccess tells whether the load worked, a holds the module.
     */
    public static class EventLoadMineItemData extends MsgRoot {
        public boolean isSuccess;
        public MineModule a;
    }

}
