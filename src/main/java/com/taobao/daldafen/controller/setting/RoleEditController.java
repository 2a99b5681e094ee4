/*
 * Loads all permissions and saves a role's name and permissions, each inside a job handed to
 * submitJob that posts one event with a manager result. A save makes up to three calls in order:
 * rename the role, remove unchecked permissions, then add the checked set. The first call whose
 * status is not OK ends the job and is posted. If every earlier step passes, the add call's result
 * is posted.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RoleEditController extends BaseController {
    SubAccountManager subAccountManager = new SubAccountManager();

    private static final String GET_ALL_PERMISSION_TASK = "RoleEditController get all permission task";
    private static final String SAVE_ROLE_PERMISSION_TASK = "RoleEditController save role permission task";

    static {
        ReportUtil.by(-1078581823);
    }

    /**
     * Posts GetAllPermissionEvent with whatever loadPermissions returns; nothing here checks it.
     */
    public void loadAllPermissions(final long userId) {
        submitJob(GET_ALL_PERMISSION_TASK, new Runnable() {
            @Override
            public void run() {
                GetAllPermissionEvent event = new GetAllPermissionEvent();
                event.permissions = subAccountManager.loadPermissions(userId);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Ids present in originPermissions but absent from checkedPermissions are removed; every id in
     * checkedPermissions is then added.
     */
    public void saveRolePermissions(final long userId, final long roleId, final String roleName,
                                    final List<PermissionEntity> originPermissions, final Set<Long> checkedPermissions) {

        submitJob(SAVE_ROLE_PERMISSION_TASK, new Runnable() {
            @Override
            public void run() {
                SaveRolePermissionEvent event = new SaveRolePermissionEvent();
                // Only the id and name are set on this RoleEntity, so updateRole receives nothing
                // else about the role.
                RoleEntity role = new RoleEntity();
                role.setRoleId(roleId);
                role.setName(roleName);

                APIResult<Boolean> updateRoleResult = subAccountManager.updateRole(userId, role);
                // A failed rename stops the save before any permission call is made.
                if (updateRoleResult.getStatus() != APIResult.Status.OK) {
                    event.result = updateRoleResult;
                    MsgBus.postMsg(event);
                    return;
                }

                // permissions that are no longer checked are removed before the checked ones are saved
                List<Long> removePermissions = new ArrayList<>();
                // Example: origin ids {1,2,3} with checked {2,4} gives removePermissions [1,3]; 2
                // and 4 are then sent to the add call.
                for (PermissionEntity pe : originPermissions) {
                    if (!checkedPermissions.contains(pe.getPermissionId())) {
                        removePermissions.add(pe.getPermissionId());
                    }
                }

                // Skipped when nothing was unchecked, so the remove call never gets an empty
                // iterator.
                if (!removePermissions.isEmpty()) {
                    APIResult<Boolean> removePermissionsResult = subAccountManager.removeRolePermissions(userId, roleId, removePermissions.iterator());
                    if (removePermissionsResult.getStatus() != APIResult.Status.OK) {
                        event.result = removePermissionsResult;
                        MsgBus.postMsg(event);
                        return;
                    }
                }

                // The whole checked set is sent, including ids the role already had, not just the
                // newly checked ones.
                APIResult<Boolean> addRolePermissionsResult = subAccountManager.addRolePermissions(userId, roleId, checkedPermissions.iterator());
                event.result = addRolePermissionsResult;
                MsgBus.postMsg(event);
                return;
            }
        });
    }


    public static class GetAllPermissionEvent extends MsgRoot {
        public List<PermissionEntity> permissions = null;

        static {
            ReportUtil.by(130387293);
        }
    }

    /**
     * Holds the first non-OK result from the save steps, or the add call's result when the earlier
     * steps passed.
     */
    public static class SaveRolePermissionEvent extends MsgRoot {
        public APIResult<Boolean> result = null;

        static {
            ReportUtil.by(1310570485);
        }
    }

}
