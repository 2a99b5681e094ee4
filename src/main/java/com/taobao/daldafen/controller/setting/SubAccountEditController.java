/*
 * Backs the sub-account edit screen with two jobs. The first gathers a sub-account's current roles
 * and permissions along with everything the account could grant. The second turns the screen's
 * checkbox views into grant changes and saves them. Both run through submitJob and answer on
 * MsgBus, with LoadOptionalPermissionEvent or SaveSubAccountEvent respectively. All calls are
 * scoped to the foreground account from AccountManager. A save runs in this order: rename, remove
 * grants, add grants, re-sync. It stops at the first step whose result is not OK.
 */
package com.taobao.daldafen.controller.setting;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.app.seller.R;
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

public class SubAccountEditController extends BaseController {


    private static final String SAVE_SUBACCOUNT_TASK = "SubAccountEditController save subaccount task";
    private static final String GET_ROLE_PERMISSION_TASK = "SubAccountEditController get role role permission task";
    private static final String LOAD_OPTIONAL_PERMISSION_TASK = "SubAccountEditController load optional permission task";
    /**
     * Keys into LoadOptionalPermissionEvent.permissionsByType: 1 is the sub-account's roles, 2 its
     * permission grants, 3 its permissions, 4 all of the account's permissions, and 5 all of the
     * account's roles.
     */
    private static final int SA_KEY_ROLES = 1;
    private static final int SA_KEY_PERMS = 2;
    private static final int SA_KEY_ROLE_PERMS = 3;
    private static final int SA_KEY_ALL_PERMS = 4;
    private static final int SA_KEY_ALL_ROLES = 5;


    SubAccountManager subAccountManager = new SubAccountManager();
    private AccountManager mAccountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(1729051928);
    }


    public static class LoadOptionalPermissionEvent extends MsgRoot {
        /**
         * Holds RoleEntity and PermissionEntity lists side by side under the SA_KEY_ values, so
         * the value type is a raw List and readers must cast according to the key.
         */
        public SparseArray<List> permissionsByType = null;

        static {
            ReportUtil.by(-1618063079);
        }
    }


    public static class SaveSubAccountEvent extends MsgRoot {
        /**
         * Holds the result of whichever save step ran last: the rename, the removal, the addition,
         * or the final sync.
         */
        public APIResult<?> result = null;

        static {
            ReportUtil.by(-946218524);
        }
    }


    public void loadOptionalPermissions(final SubAccountEntity subAccount) {
        submitJob(LOAD_OPTIONAL_PERMISSION_TASK, new Runnable() {
            @Override
            public void run() {
                LoadOptionalPermissionEvent event = new LoadOptionalPermissionEvent();

                long foreAccountUserId = mAccountManager.getForeAccountUserId();

                event.permissionsByType = new SparseArray<List>();
                // Each manager result is stored exactly as returned. No filtering or merging
                // happens in this job.
                List<RoleEntity> rolesExisted = subAccountManager.getSubAccountRoles(foreAccountUserId, subAccount.getSubId());
                event.permissionsByType.put(SA_KEY_ROLES, rolesExisted);

                List<PermissionEntity> subPermissionsGrants = subAccountManager.getSubAccountPermissionGrants(foreAccountUserId, subAccount.getSubId());
                event.permissionsByType.put(SA_KEY_PERMS, subPermissionsGrants);

                List<PermissionEntity> subPermissionsExisted = subAccountManager.getSubAccountPermissions(foreAccountUserId, subAccount.getSubId());

                event.permissionsByType.put(SA_KEY_ROLE_PERMS, subPermissionsExisted);

                List<PermissionEntity> optionalPermission = subAccountManager.loadPermissions(foreAccountUserId);
                event.permissionsByType.put(SA_KEY_ALL_PERMS, optionalPermission);

                List<RoleEntity> optionalRoles = subAccountManager.loadRoles(foreAccountUserId);
                event.permissionsByType.put(SA_KEY_ALL_ROLES, optionalRoles);


                MsgBus.postMsg(event);

            }
        });
    }


    /**
     * Runs on the caller's thread and returns getRolePermissions for the foreground account and
     * the given subId.
     */
    public List<PermissionEntity> getPermissions(long subId){
        return subAccountManager.getRolePermissions(mAccountManager.getForeAccountUserId(),subId);
    }


    /**
     * The permissionViews must be tagged with Long permission ids, and the roleViews with
     * RoleEntity objects. Each view must contain a CheckBox with id check_box_grant. subRoles and
     * rolePermissions describe the state before editing and may be null. permissionViews and
     * roleViews are iterated without null checks.
     */
    public void saveSubAccount(final String name, final boolean isChangeName,
                               final SubAccountEntity subAccount,
                               final List<RoleEntity> subRoles,
                               final List<PermissionEntity> rolePermissions,
                               final List<View> permissionViews,
                               final List<View> roleViews) {

        submitJob(SAVE_SUBACCOUNT_TASK, new Runnable() {
            @Override
            public void run() {
                SaveSubAccountEvent event = new SaveSubAccountEvent();
                event.result = null;

                long foreAccountUserId = mAccountManager.getForeAccountUserId();


                // The rename runs first. If it fails, no grant changes are sent and the event
                // carries the rename result.
                if (isChangeName) {
                    SubAccountEntity newSubAccount = new SubAccountEntity();
                    newSubAccount.setSubId(subAccount.getSubId());
                    newSubAccount.setName(name);
                   event.result= subAccountManager.updateSubAccount(foreAccountUserId, newSubAccount);
                    if(event.result.getStatus()!= APIResult.Status.OK){
                        MsgBus.postMsg(event);
                        return;
                    }
                }


                // Collects the ids of roles the sub-account held before editing, so that checked
                // roles already granted are not added again.
                Set<Long> rolesSet = new HashSet<Long>();
                if (subRoles != null) {
                    for (RoleEntity role : subRoles) {
                        rolesSet.add(role.getRoleId());
                    }
                }

                // Collects the ids of permissions already covered by roles. A checked permission
                // in this set is not added as a separate grant.
                Set<Long> permissionsSet = new HashSet<Long>();
                if (rolePermissions != null) {
                    for (PermissionEntity perm : rolePermissions) {
                        permissionsSet.add(perm.getPermissionId());
                    }
                }

                List<Long> grantedPermsToDel = new ArrayList<Long>();
                List<Long> grantedPermsToAdd = new ArrayList<Long>();

                // Every unchecked box goes to removal, whether or not it was granted before. A
                // checked box is added only when it is enabled and its id is not in
                // permissionsSet. Example: with permissionsSet {10} and views 10 checked, 11
                // checked, 12 unchecked and 13 checked but disabled, the result is add [11] and
                // delete [12].
                for (View itemView : permissionViews) {
                    long itemId = (Long) itemView.getTag();
                    CheckBox cb = (CheckBox) itemView.findViewById(R.id.check_box_grant);

                    if (!cb.isChecked()) {
                        grantedPermsToDel.add(itemId);
                        continue;
                    }

                    // A checked box that is disabled is skipped even when its id is not in
                    // permissionsSet.
                    if (!cb.isEnabled() || permissionsSet.contains(itemId)) {
                        continue;
                    }

                    /// 不是原来的权限
                    grantedPermsToAdd.add((Long) itemView.getTag());
                }

                List<Long> grantedRolesToDel = new ArrayList<Long>();
                List<Long> grantedRolesToAdd = new ArrayList<Long>();

                // Roles follow the same rule: unchecked goes to removal, checked and already in
                // rolesSet is skipped, otherwise the role is added. Example: with subRoles {3} and
                // views 3 checked, 5 checked and 7 unchecked, the result is add [5] and delete
                // [7].
                for (View roleView : roleViews) {
                    CheckBox cb = (CheckBox) roleView.findViewById(R.id.check_box_grant);
                    RoleEntity role = (RoleEntity) roleView.getTag();


                    if (!cb.isChecked() || rolesSet.contains(role.getRoleId())) {
                        if (!cb.isChecked()) {
                            grantedRolesToDel.add(role.getRoleId());
                        }
                        continue;
                    }

                    grantedRolesToAdd.add(role.getRoleId());
                }


                // Removal runs before addition. If removal fails, the event carries the removal
                // result, and both the addition and the re-sync are skipped.
                event.result= subAccountManager.removeSubAccountGrants(foreAccountUserId,subAccount.getSubId(),
                        grantedPermsToDel,grantedRolesToDel);
                if(event.result.getStatus()!= APIResult.Status.OK){
                    MsgBus.postMsg(event);
                    return;
                }

                event.result= subAccountManager.addSubAccountGrants(foreAccountUserId,subAccount.getSubId(), grantedPermsToAdd, grantedRolesToAdd);
                if(event.result.getStatus()!= APIResult.Status.OK){
                    MsgBus.postMsg(event);
                    return;
                }


                // The sub-account is re-synced last, and this result is what the final
                // posted event carries.
                event.result= subAccountManager.syncSubAccount(foreAccountUserId,subAccount.getSubId());
                MsgBus.postMsg(event);

            }
        });
    }


}
