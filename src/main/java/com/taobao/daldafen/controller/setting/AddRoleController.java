/*
 * Adds a sub-account role for a user. addRole wraps the work in a Runnable handed to submitJob,
 * and the job calls SubAccountManager.addRole and posts an AddRoleEvent holding the returned
 * APIResult. Callers learn the outcome only by listening for that event.
 */
package com.taobao.daldafen.controller.setting;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.setting.SubAccountManager;
import com.taobao.daldafen.domain.RoleEntity;

public class AddRoleController extends BaseController {
    SubAccountManager subAccountManager = new SubAccountManager();
    private static final String ADD_ROLE_TASK = "AddRoleController add tole task";

    static {
        ReportUtil.by(-1550342994);
    }

    public void addRole(final String roleName, final long userId) {

        submitJob(ADD_ROLE_TASK, new Runnable() {
            @Override
            public void run() {
                AddRoleEvent event = new AddRoleEvent();
                // The result is posted whatever its status; no error branch runs here, so
                // listeners must check the APIResult themselves.
                event.result = subAccountManager.addRole(userId, roleName);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Posted once per addRole job; result starts null and is replaced by the manager's return
     * value before posting.
     */
    public static class AddRoleEvent extends MsgRoot {
        public APIResult<RoleEntity> result = null;

        static {
            ReportUtil.by(1649134713);
        }
    }
}
