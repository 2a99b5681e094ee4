/*
 * Loads sub-accounts for the sub-account list screen, either from the local database or through a
 * server sync. It also gathers related data: QTask entries of the SUB_ACCOUNT type, and the roles
 * granted to each sub-account. Every public method except loadPermissionGrants submits a
 * background job. All of them answer by posting an event on MsgBus rather than returning a value.
 * The server load refreshes permissions, then roles, then each role's permissions, and finally the
 * sub-accounts, in that order.
 */
package com.taobao.daldafen.controller.setting;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskManager;
import com.taobao.daldafen.biz.setting.SubAccountManager;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.SubAccountEntity;
import com.taobao.daldafen.domain.SubAccountGrantEntity;
import com.taobao.steelorm.dao.DBProvider;

import java.util.LinkedList;
import java.util.List;

/**
 *子账户列表Controller
 */
public class SubAccountListController extends BaseController {

    private static final String LOAD_ACCOUNTS_DB_TASK = "load accounts from db";
    private static final String LOAD_ACCOUNTS_SERVER_TASK = "load accounts from server";
    private static final String QUERY_QTASK_TASK = "query qtask";
    private DBProvider mDaldafenDAO = DBManager.getDBProvider();
    SubAccountManager subAccountManager = new SubAccountManager();
    QTaskManager qTaskManager = new QTaskManager();

    static {
        ReportUtil.by(-1986046292);
    }

    public void loadAccountsFromDB(final long userId) {
        submitJob(LOAD_ACCOUNTS_DB_TASK, new Runnable() {
            @Override
            public void run() {
                AccountsDBEvent event = new AccountsDBEvent();
                String[] args = new String[1];
                args[0] = String.valueOf(userId);
                // Selects SubAccountEntity rows whose USER_ID equals userId, with the id bound as
                // a string argument.
                event.subAccounts = mDaldafenDAO.queryForList(SubAccountEntity.class, "USER_ID = ? ", args, null);
                MsgBus.postMsg(event);
            }
        });
    }

    public void loadAccountsFromServer(final long userId) {
        submitJob(LOAD_ACCOUNTS_SERVER_TASK, new Runnable() {
            @Override
            public void run() {
                AccountsServerEvent event = new AccountsServerEvent();
                // Permissions are synced before roles. A failure in either posts isSuccess false
                // with that call's error code and message, and skips every later step.
                APIResult<List<PermissionEntity>> result = subAccountManager.syncPermissions(userId);
                if (result.getStatus() != APIResult.Status.OK) {
                    event.isSuccess = false;
                    event.errorCode = result.getErrorCode();
                    event.errMsg = result.getErrorString();
                    MsgBus.postMsg(event);
                    return;
                }

                APIResult<List<RoleEntity>> roleResult = subAccountManager.syncRoles(userId);
                if (roleResult.getStatus() != APIResult.Status.OK) {
                    event.isSuccess = false;
                    event.errorCode = roleResult.getErrorCode();
                    event.errMsg = roleResult.getErrorString();
                    MsgBus.postMsg(event);
                    return;
                }


                List<RoleEntity> roles = roleResult.getResult();
                // If a role's permission sync does not return OK, the loop stops and the remaining
                // roles are not synced. The event is not marked as failed, and the sub-account
                // sync below still runs.
                for (RoleEntity role : roles) {
                    APIResult<?> rolePermissionResult = subAccountManager.syncRolePermissions(userId, role.getRoleId());
                    if (rolePermissionResult.getStatus() != APIResult.Status.OK) {
                        break;
                    }
                }

                APIResult<List<SubAccountEntity>> accoutResult = subAccountManager.syncSubAccounts(userId);

                // Once the earlier syncs have passed, only this final sync decides isSuccess.
                if (accoutResult.getStatus() != APIResult.Status.OK) {
                    event.isSuccess = false;
                    event.errorCode = accoutResult.getErrorCode();
                    event.errMsg = accoutResult.getErrorString();
                } else {
                    event.isSuccess = true;
                }
                // Set from the sync result whether or not the sync succeeded.
                event.subAccounts = accoutResult.getResult();
                MsgBus.postMsg(event);
            }
        });
    }

    public void queryQTask(final long userId) {
        submitJob(QUERY_QTASK_TASK, new Runnable() {
            @Override
            public void run() {
                // The returned tasks are posted in qtasks of the event.
                QueryQTaskEvent event = new QueryQTaskEvent();
                // Filters the tasks by the string form of QTaskBizType.SUB_ACCOUNT.
                event.qtasks = qTaskManager.listTasksByType(userId, QTaskBizType.SUB_ACCOUNT.toString());
                MsgBus.postMsg(event);
            }
        });
    }


    /**
     * The job makes no request. It only posts a RequestQTaskEvent with isSuccess false and qtasks
     * null.
     */
    public void requestQTask() {
        submitJob("", new Runnable() {
            @Override
            public void run() {
                RequestQTaskEvent event = new RequestQTaskEvent();
                event.isSuccess = false;
                MsgBus.postMsg(event);
            }
        });
    }




    /**
     * Runs on the calling thread rather than as a submitted job. It indexes roles by role id, then
     * groups each qualifying grant's role under the grant's sub id. Example: roles 3 and 5 with
     * type-0 grants (sub 7, role 3), (sub 7, role 5) and (sub 8, role 9) give 7 → [3, 5]. Sub 8
     * gets no entry because role 9 is not in the index.
     */
    public void loadPermissionGrants(long userId){
         GetPemissionEvent  event=new  GetPemissionEvent();

        List<SubAccountGrantEntity> grantList = subAccountManager.getSubAccountGrants(userId);
        List<RoleEntity> roles = subAccountManager.loadRoles(userId);
        LongSparseArray<List<RoleEntity>> roleMap=new LongSparseArray<List<RoleEntity>>();

        // When roles is null, the grants are ignored and an empty map is posted.
        if (roles != null) {
            LongSparseArray<RoleEntity> roleHash = new LongSparseArray<RoleEntity>(roles.size());
            for (RoleEntity role : roles) {
                roleHash.put(role.getRoleId(), role);
            }
            if (grantList != null) {
                for (SubAccountGrantEntity grant : grantList) {


                   RoleEntity roleEntity = roleHash.get(grant.getGrantedId());
                    // only grants of type 0 that point at a known role are collected
                    if (grant.getGrantedType() == 0 && roleEntity != null) {
                        List<RoleEntity> currRoles = roleMap.get(grant.getSubId());
                        if (currRoles == null) {
                            currRoles = new LinkedList<RoleEntity>();
                            roleMap.put(grant.getSubId(), currRoles);
                        }
                        currRoles.add(roleEntity);
                    }
                }
            }
        }
        event.roleGrants=roleMap;
        MsgBus.postMsg(event);
    }

    public static class GetPemissionEvent extends  MsgRoot{

          /**
           * Keyed by sub-account id. A sub-account with no matching role grant has no entry.
           */
          public LongSparseArray<List<RoleEntity>> roleGrants=null;

        static {
            ReportUtil.by(-824362047);
        }
    }


    public static class AccountsDBEvent extends MsgRoot {
        public List<SubAccountEntity> subAccounts = null;

        static {
            ReportUtil.by(-2113030146);
        }
    }

    public static class AccountsServerEvent extends MsgRoot {
        public List<SubAccountEntity> subAccounts = null;
        public boolean isSuccess = false;
        /**
         * errorCode and errMsg stay empty strings when the load succeeds.
         */
        public String errorCode = "";
        public String errMsg = "";

        static {
            ReportUtil.by(138558265);
        }
    }

    /**
     * Posted by queryQTask, which sets qtasks to the fetched tasks.
     */
    public static class QueryQTaskEvent extends MsgRoot {
        public List<QTask> qtasks = null;

        static {
            ReportUtil.by(-1030681740);
        }
    }


    public static class RequestQTaskEvent extends MsgRoot {
        public List<QTask> qtasks = null;
        public boolean isSuccess = false;
        public String errMsg = "";

        static {
            ReportUtil.by(-1693860229);
        }
    }

}
