/*
 * Fetches one role and its permission list for a user inside a job handed to submitJob, and posts
 * a single SyncRolePermissionEvent carrying both results.
 */
package com.taobao.daldafen.controller.setting;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.setting.SubAccountManager;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;

import java.util.List;

public class RoleInfoController extends BaseController {
    SubAccountManager subAccountManager = new SubAccountManager();

    private static final String SYNC_ROLE_PERMISSION_TASK = "RoleInfoController sync role permission task";

    static {
        ReportUtil.by(-1732305051);
    }

    public void syncRolePermissions(final long roleId, final long userId) {
        submitJob(SYNC_ROLE_PERMISSION_TASK, new Runnable() {
            @Override
            public void run() {
                SyncRolePermissionEvent event = new SyncRolePermissionEvent();

                // loadRole runs before syncRolePermissions, and both values are posted as
                // returned. The role is filled even when the permission sync fails, so listeners
                // must check result's status.
                event.role = subAccountManager.loadRole(userId, roleId);
                event.result = subAccountManager.syncRolePermissions(userId, roleId);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * role holds the loaded RoleEntity and result the permission list wrapped in an APIResult;
     * both start null until the job sets them.
     */
    public static class SyncRolePermissionEvent extends MsgRoot {
        public APIResult<List<PermissionEntity>> result = null;
        public RoleEntity role = null;

        static {
            ReportUtil.by(-1585763397);
        }
    }
}
