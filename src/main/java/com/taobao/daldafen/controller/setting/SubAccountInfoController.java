/*
 * Loads what the sub-account info screen shows for one sub-account: its entity, freshly synced
 * from the server, plus its roles and permissions. Everything runs in one submitted job that posts
 * a single RolePermissionEvent on MsgBus. The permission list merges the locally stored
 * permissions with those from syncAdditionalPermissions, de-duplicated by permission id. The
 * event's status reflects only that additional-permission sync.
 */
package com.taobao.daldafen.controller.setting;

import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.setting.SubAccountManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.SubAccountEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubAccountInfoController extends BaseController {


    SubAccountManager subAccountManager = new SubAccountManager();

    private AccountManager mAccountManager = AccountManager.getInstance();
    private static final String GET_ROLE_PERMISSION_TASK = "SubAccountInfoController get role permission task";

    /**
     * Keys into the SparseArray in RolePermissionEvent.result: SA_KEY_ROLES maps to a
     * List<RoleEntity>, and SA_KEY_PERMS maps to a List<PermissionEntity>.
     */
    private static final int SA_KEY_ROLES = 1;
    private static final int SA_KEY_PERMS = 2;

    static {
        ReportUtil.by(1075328700);
    }

    public void loadRolePermissions(final long subId) {
        submitJob(GET_ROLE_PERMISSION_TASK, new Runnable() {
            @Override
            public void run() {
                RolePermissionEvent event = new RolePermissionEvent();
                long foreAccountUserId = mAccountManager.getForeAccountUserId();

                // A failed sub-account sync does not stop the job; mSubAccountEntity simply stays
                // null.
                APIResult<SubAccountEntity> getSubAccountRet= subAccountManager.syncSubAccount(mAccountManager.getForeAccountUserId(), subId);
                if(getSubAccountRet.getStatus()== APIResult.Status.OK){
                    event.mSubAccountEntity= getSubAccountRet.getResult();
                }


                APIResult<SparseArray<Object>> result = new APIResult<SparseArray<Object>>();

                SparseArray<Object> localResult = new SparseArray<Object>(2);


                List<RoleEntity> roleEntityList = subAccountManager.getSubAccountRoles(foreAccountUserId, subId);
                localResult.put(SA_KEY_ROLES, roleEntityList);

                List<PermissionEntity> permissionEntityList = subAccountManager.getSubAccountPermissions(foreAccountUserId, subId);


                // Ids of the permissions already held, so the merge below adds each extra
                // permission at most once.
                Set<Long> hasIdList = new HashSet<Long>();
                if (permissionEntityList != null && permissionEntityList.size() > 0) {
                    for (PermissionEntity permissionEntity : permissionEntityList) {
                        hasIdList.add(permissionEntity.getPermissionId());
                    }
                }


                APIResult<List<PermissionEntity>> permissionEntityAPIResult = subAccountManager.syncAdditionalPermissions(foreAccountUserId, subId);
                // The status and error fields come from the additional-permission sync alone. The
                // roles and local permissions are filled into the result whether that sync
                // succeeded or not.
                result.setStatus(permissionEntityAPIResult.getStatus());
                result.setErrorCode(permissionEntityAPIResult.getErrorCode());
                result.setErrorString(permissionEntityAPIResult.getErrorString());
                List<PermissionEntity> returnResult = permissionEntityAPIResult.getResult();
                // Example: stored permissions with ids 1 and 2, plus an additional sync returning
                // ids 2 and 4, give a merged list of 1, 2, 4.
                if (returnResult != null) {
                    for (PermissionEntity permissionEntity : returnResult) {
                        if (!hasIdList.contains(permissionEntity.getPermissionId())) {
                            // Appends in place to the list returned by getSubAccountPermissions,
                            // or to a new list when none is stored.
                            if (permissionEntityList == null) {
                                permissionEntityList = new ArrayList<PermissionEntity>();
                            }
                            permissionEntityList.add(permissionEntity);
                        }
                    }
                }
                localResult.put(SA_KEY_PERMS, permissionEntityList);
                result.setResult(localResult);
                event.result = result;

                MsgBus.postMsg(event);

            }
        });
    }


    public static class RolePermissionEvent extends MsgRoot {
        public APIResult<SparseArray<Object>> result = null;
        /**
         * Null when the sub-account sync did not return OK.
         */
        public SubAccountEntity mSubAccountEntity = null;

        static {
            ReportUtil.by(-545197907);
        }
    }

}
