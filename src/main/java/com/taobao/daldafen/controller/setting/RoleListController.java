/*
 * Loads the role list for a user, either from the local ROLE table or by syncing it from the
 * server. Each load runs as a background job submitted through BaseController.submitJob. Neither
 * method returns data to its caller. Each job posts exactly one event on MsgBus: RoleFromDBEvent
 * carries the queried rows, and RoleFromServerEvent carries only a status. The server path syncs
 * roles and then permissions, and stops at the first call that does not return OK.
 */
package com.taobao.daldafen.controller.setting;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.setting.SubAccountManager;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

/**
 *    角色Controller
 */
public class RoleListController extends BaseController {
    private static final String LOAD_ROLE_DB_TASK = "RoleListController load role from db task";
    private static final String LOAD_ROLE_SERVER_TASK = "RoleListController load role from server task";
    SubAccountManager subAccountManager = new SubAccountManager();

    private DBProvider mDaldafenDAO = DBManager.getDBProvider();

    static {
        ReportUtil.by(-498712747);
    }

    public void loadRolesFromDB(final long userId) {
        submitJob(LOAD_ROLE_DB_TASK, new Runnable() {
            @Override
            public void run() {
                RoleFromDBEvent event = new RoleFromDBEvent();
                // Rows come back ordered by ROLE_ID. The userId is passed as a string bind
                // argument instead of being concatenated into the SQL text.
                event.roles = mDaldafenDAO.rawQueryForList(RoleEntity.class,
                        "select * from ROLE where user_id=? order by ROLE_ID", new String[]{String.valueOf(userId)});
                MsgBus.postMsg(event);
            }
        });
    }

    public void loadRolesFromServer(final long userId) {

        submitJob(LOAD_ROLE_SERVER_TASK, new Runnable() {
            @Override
            public void run() {
                RoleFromServerEvent event = new RoleFromServerEvent();
                event.result = new APIResult<Void>();
                APIResult<List<RoleEntity>> result = subAccountManager.syncRoles(userId);
                // Roles are synced before permissions. If the role sync fails, permissions are not
                // attempted, and the event carries the role call's status, error code and error
                // string.
                if (result.getStatus() != APIResult.Status.OK) {
                    event.result.setStatus(result.getStatus());
                    event.result.setErrorCode(result.getErrorCode());
                    event.result.setErrorString(result.getErrorString());
                    MsgBus.postMsg(event);
                    return;
                } else {
                    APIResult<List<PermissionEntity>> apiResult = subAccountManager.syncPermissions(userId);
                    if (apiResult.getStatus() != APIResult.Status.OK) {
                        event.result.setStatus(apiResult.getStatus());
                        event.result.setErrorCode(apiResult.getErrorCode());
                        event.result.setErrorString(apiResult.getErrorString());
                        MsgBus.postMsg(event);
                        return;
                    }
                }

                // This line is reached only when both syncs returned OK. The synced role and
                // permission lists are not put into the event; it carries only the status.
                event.result.setStatus(APIResult.Status.OK);
                MsgBus.postMsg(event);
            }
        });
    }

    public static class RoleFromServerEvent extends MsgRoot {
        /**
         * Holds a status-only result. It is copied from whichever sync failed, or set to OK when
         * both succeeded.
         */
        public APIResult<Void> result = null;

        static {
            ReportUtil.by(-1740500024);
        }
    }

    public static class RoleFromDBEvent extends MsgRoot {
        /**
         * Holds the rows from the ROLE query for the requested user id.
         */
        public List<RoleEntity> roles = null;

        static {
            ReportUtil.by(-902418419);
        }
    }
}
