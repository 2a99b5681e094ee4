/*
 * Keeps a local database copy of one main user's sub-accounts, roles, permissions and grants in
 * step with a remote API, and sends edits to that API. Each sync method requests data under an
 * account from AccountManager, maps the JSON response into entities, stamps them with the owning
 * userId and writes them through the shared DBProvider; the load and get methods read those rows
 * back. Grant rows link a sub-account to roles (type 0) or directly to permissions (type 1), and
 * role permissions come from syncRolePermissions. Edit methods post to the API; only renames also
 * patch a local row, so grant and role-permission edits show locally only after the matching sync
 * runs again.
 */
package com.taobao.daldafen.biz.setting;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.JsonMappingUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.RolePermissionEntity;
import com.taobao.daldafen.domain.SubAccountEntity;
import com.taobao.daldafen.domain.SubAccountGrantEntity;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubAccountManager {
    /**
     * Values for the "action" request parameter: add and delete go through editSubAccountGrants
     * and editRolePermissions, while edit is used by the rename calls.
     */
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";
    public static final String sTAG = "SubAccountManager";
    public static final String SUB_ACCOUNTS_QUERY = "select * from SUB_ACCOUNT where user_id=? order by SUB_ID";
    public static final String ROLES_QUERY = "select * from ROLE where user_id=? order by ROLE_ID";
    /**
     * Joins type 1 grants to PERMISSION rows of the same user; the first placeholder is the user
     * id and the second the sub id, matching the argument order built in
     * getSubAccountPermissionGrants.
     */
    public static final String PERMISSION_GRANTS_QUERY = "select r.* from SUB_ACCOUNT_GRANT g,PERMISSION r where g.user_id=? and g.user_id=r.user_id and g.SUB_ID=? and g.GRANTED_TYPE=1 and g.GRANTED_ID=r.PERMISSION_ID";

    /**
     * The same join for type 0 grants against ROLE, with the same placeholder order: user id, then
     * sub id.
     */
    public static final String ROLE_GRANTS_QUERY = "select r.* from SUB_ACCOUNT_GRANT g,ROLE r where g.user_id=? and g.user_id=r.user_id and g.SUB_ID=? and g.GRANTED_TYPE=0 and GRANTED_ID=r.ROLE_ID";

    /**
     * The placeholder order here is role id first, then user id, the reverse of the grant queries;
     * getRolePermissions passes its arguments in that order.
     */
    public static final String ROLE_PERMISSIONS_QUERY = "select r.* from PERMISSION r,ROLE_PERMISSION p where r.user_id=p.user_id and r.PERMISSION_ID=p.PERMISSION_ID"
        + " and p.role_id=? and p.user_id=?";


    /**
     * Every local read and write in this class goes through this one provider, obtained when the
     * manager is constructed.
     */
    private DBProvider mDaldafenDAO = DBManager.getDBProvider();
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();
    /**
     * Supplies the account for each request; every call uses the current account except
     * syncSubAccounts, which looks up the account for the given userId.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(144049112);
    }

    /**
     * Reads only local grant rows of type 0, so it returns nothing new until syncSubAccount or
     * syncSubAccounts has saved that sub-account's role grants.
     */
    public List<RoleEntity> getSubAccountRoles(long userId, long subId) {
        String sql = ROLE_GRANTS_QUERY;
        String[] args = new String[]{String.valueOf(userId), String.valueOf(subId)};
        return (List<RoleEntity>) mDaldafenDAO.a_5(RoleEntity.class, sql, args);

    }

    /**
     * Returns every grant row of this user, role grants and direct permission grants alike, across
     * all sub-accounts.
     */
    public List<SubAccountGrantEntity> getSubAccountGrants(long userId) {
        return mDaldafenDAO.a(SubAccountGrantEntity.class, "USER_ID = ? ", new String[]{userId + ""}, " ");
    }

    /**
     * Returns only permissions granted directly (type 1), as saved by syncAdditionalPermissions;
     * the join also needs matching PERMISSION rows, which syncPermissions stores.
     */
    public List<PermissionEntity> getSubAccountPermissionGrants(long userId, long subId) {
        List<PermissionEntity> ret = new ArrayList<PermissionEntity>();
        String sql = PERMISSION_GRANTS_QUERY;
        String[] args = new String[]{String.valueOf(userId), String.valueOf(subId)};
        return (List<PermissionEntity>) mDaldafenDAO.a_5(PermissionEntity.class, sql, args);
    }

    /**
     * Unions the permissions of every role granted to the sub-account, dropping repeats by
     * permission id and keeping first-seen order. Example: roles A with {1,2} and B with {2,3}
     * give [1,2,3], with permission 2 taken from A. Direct permission grants are not included, and
     * a role whose permissions were never synced adds nothing. A null role or permission list is
     * treated as empty.
     */
    public List<PermissionEntity> getSubAccountPermissions(long userId, long subId) {
        List<PermissionEntity> result = new ArrayList<PermissionEntity>();
        List<RoleEntity> roleEntities = getSubAccountRoles(userId, subId);
        Set<Long> filterPermissionIds = new HashSet<Long>();
        if (roleEntities != null) {
            for (RoleEntity roleEntity : roleEntities) {
                List<PermissionEntity> permissionEntities = getRolePermissions(userId, roleEntity.getRoleId());
                if (permissionEntities != null) {
                    for (PermissionEntity permissionEntity : permissionEntities) {
                        if (!filterPermissionIds.contains(permissionEntity.getPermissionId())) {
                            filterPermissionIds.add(permissionEntity.getPermissionId());
                            result.add(permissionEntity);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first row matching user and sub id, or null when none is stored.
     */
    public SubAccountEntity loadSubAccount(long userId, long subId) {
        List<SubAccountEntity> subAccountEntities = mDaldafenDAO.a(SubAccountEntity.class, "USER_ID = ? and SUB_ID = ? ", new String[]{userId + "", subId + ""}, "");
        if (subAccountEntities == null || subAccountEntities.isEmpty()) {
            return null;
        }
        else {
            return subAccountEntities.get(0);
        }
    }

    /**
     * Fetches one sub-account, rewrites its role grants, then replaces its local row; the result
     * holds the parsed entity only when status is OK.
     */
    public APIResult<SubAccountEntity> syncSubAccount(long userId, long subId) {
        APIResult<SubAccountEntity> ret = new APIResult<SubAccountEntity>();
        Map<String, String> value = new HashMap<String, String>();
        value.put("subUserId", String.valueOf(subId));
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.GET_SUB_USER, value, null);

        try {
            if (apiResult.isSuccess()) {
                // If the response object or its "roles" array is missing, parsing throws and the
                // catch below reports EXCEPTION.
                JSONObject jo = apiResult.getJsonResult().optJSONObject("get_subuser_get_response");
                SubAccountEntity entity = JsonMappingUtils.json2Object(jo, SubAccountEntity.class);
                entity.setUserId(userId);
                // Roles are parsed only for their ids here; the role rows themselves are not
                // saved, only the grant links.
                List<RoleEntity> subEntity = parseRoles(jo.optJSONArray("roles"));
                List<Long> roleId = new ArrayList<Long>();

                for (RoleEntity rol : subEntity) {
                    roleId.add(rol.getRoleId());
                }

                // Grants are keyed by the sub id from the response, not the subId argument. They
                // are written before the sub-account row, so a later failure leaves the new grants
                // beside the old row.
                saveSubAccountGrants(userId,entity.getSubId(),0,roleId);

                // Clears the stored row for this user and sub id before the fresh entity goes to
                // the provider.
                mDaldafenDAO.delete(SubAccountEntity.class, "USER_ID = ? and SUB_ID = ? ", new String[]{userId + "", entity.getSubId() + ""});

                mDaldafenDAO.e(entity);
                ret.setResult(entity);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                // On API failure the result keeps no entity and its status is never set to OK; the
                // error is only logged.
                LogUtil.e(sTAG, "sync subaccount failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * Fetches every sub-account of the user with a GET request and, for each one, rewrites its
     * role grants before all sub-account rows are written together.
     */
    public APIResult<List<SubAccountEntity>> syncSubAccounts(long userId) {
        APIResult<List<SubAccountEntity>> ret = new APIResult<List<SubAccountEntity>>();

        Map<String, String> value = new HashMap<String, String>();
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getAccount(userId), JDY_API.GET_ALL_SUB_USERS, Request.HttpMethod.GET, value, null);
        List<SubAccountEntity> entities = new ArrayList<SubAccountEntity>();
        List<RoleEntity> rolsEntities = new ArrayList<RoleEntity>();
        try {
            if (apiResult.isSuccess()) {
                JSONArray ja = apiResult.getJsonResult().optJSONArray("get_subuser_allusers_get_response");
                // A missing response array throws here and ends in EXCEPTION; when a later element
                // fails, grants already saved for earlier elements remain.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);

                    SubAccountEntity subEntity = JsonMappingUtils.json2Object(jo, SubAccountEntity.class);
                    entities.add(subEntity);

                    List<RoleEntity> roleList = parseRoles(jo.optJSONArray("roles"));
                    List<Long> roleId = new ArrayList<Long>();

                    for (RoleEntity rol : roleList) {
                        roleId.add(rol.getRoleId());
                    }
                    // Each sub-account's role grants are saved as soon as it is parsed, before the
                    // batch of sub-account rows below.
                    saveSubAccountGrants(userId, subEntity.getSubId(), 0, roleId);
                    rolsEntities.addAll(roleList);
                }

                // The userId is stamped on every entity only after the loop, so all of them carry
                // it before the list is handed to the provider.
                for (SubAccountEntity entity : entities) {
                    entity.setUserId(userId);
                }

                // The whole list goes to the provider in one call, together with a filter on this
                // user.
                mDaldafenDAO.a(SubAccountEntity.class, entities, "USER_ID = ? ", new String[]{userId + ""});

                ret.setResult(entities);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                LogUtil.e(sTAG, "sync subaccount failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * Fetches the full role list and stores it with replace mode, so roles that no longer come
     * back from the API are removed locally.
     */
    public APIResult<List<RoleEntity>> syncRoles(long userId) {
        APIResult<List<RoleEntity>> ret = new APIResult<List<RoleEntity>>();

        Map<String, String> value = new HashMap<String, String>();
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.GET_ALL_ROLES, Request.HttpMethod.GET, value, null);

        try {
            if (apiResult.isSuccess()) {
                // A missing response array makes parseRoles throw before anything is deleted, so
                // stored roles survive a malformed reply.
                JSONArray jsonArray = apiResult.getJsonResult().optJSONArray("get_subuser_allroles_get_response");
                List<RoleEntity> roleEntities = parseRoles(jsonArray);
                saveRoles(userId, roleEntities, true);
                ret.setResult(roleEntities);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                LogUtil.e(sTAG, "sync roles failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * Returns the first stored role for this user and role id, or null when there is none.
     */
    public RoleEntity loadRole(long userId, long roleId) {
        List<RoleEntity> roleEntities = mDaldafenDAO.a(RoleEntity.class, "USER_ID = ? and ROLE_ID = ? ", new String[]{userId + "", roleId + ""}, "");
        if (roleEntities == null || roleEntities.isEmpty()) {
            return null;
        }
        else {
            return roleEntities.get(0);
        }
    }

    public List<SubAccountEntity> loadSubAccounts(long userId) {
        return mDaldafenDAO.a(SubAccountEntity.class, "USER_ID = ? ", new String[]{userId + ""}, "");
    }

    public List<RoleEntity> loadRoles(long userId) {
        return mDaldafenDAO.a(RoleEntity.class, "USER_ID = ? ", new String[]{userId + ""}, "");
    }

    /**
     * Fetches all permissions of the current account and writes them under the given userId,
     * stamping each entity first.
     */
    public APIResult<List<PermissionEntity>> syncPermissions(long userId) {
        APIResult<List<PermissionEntity>> ret = new APIResult<List<PermissionEntity>>();

        Map<String, String> value = new HashMap<String, String>();
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.GET_ALL_PERMISSIONS, value, null);
        List<PermissionEntity> permissionEntities = new ArrayList<PermissionEntity>();

        try {
            if (apiResult.isSuccess()) {
                JSONArray jsonArray = apiResult.getJsonResult().optJSONArray("get_subuser_allpermissions_get_response");

                // A missing response array throws on length() and the catch reports EXCEPTION.
                for (int i = 0; i < jsonArray.length(); i++) {
                    PermissionEntity entity = JsonMappingUtils.json2Object(jsonArray.optJSONObject(i), PermissionEntity.class);
                    entity.setUserId(userId);
                    permissionEntities.add(entity);
                }

                mDaldafenDAO.a(PermissionEntity.class, permissionEntities, "USER_ID = ? ", new String[]{userId + ""});

                ret.setResult(permissionEntities);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                // Only this sync copies the API error text and success flag onto its result when
                // the request fails; the other sync methods just log.
                ret.setErrorString(apiResult.getErrorString());
                ret.setSuccess(apiResult.isSuccess());
                LogUtil.e(sTAG, "sync permission failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * Fetches the permissions granted directly to one sub-account and stores them only as type 1
     * grant links; the permission entities are returned but not written locally.
     */
    public APIResult<List<PermissionEntity>> syncAdditionalPermissions(long userId, long subUserId) {
        APIResult<List<PermissionEntity>> ret = new APIResult<List<PermissionEntity>>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("subUserId", String.valueOf(subUserId));
        value.put("status", "addtional");
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.GET_SUB_USER_PERMISSION, Request.HttpMethod.GET, value, null);
        List<PermissionEntity> permissionEntities = new ArrayList<PermissionEntity>();
        List<Long> pIds = new ArrayList<Long>();
        try {
            if (apiResult.isSuccess()) {
                JSONArray jsonArray = apiResult.getJsonResult().optJSONArray("get_subuser_permission_get_response");

                for (int i = 0; i < jsonArray.length(); i++) {
                    PermissionEntity entity = JsonMappingUtils.json2Object(jsonArray.optJSONObject(i), PermissionEntity.class);
                    entity.setUserId(userId);
                    permissionEntities.add(entity);
                    pIds.add(entity.getPermissionId());
                }
                // Uses the subUserId argument as the grant key, so the grants follow the caller's
                // id rather than any id in the response.
                saveSubAccountGrants(userId, subUserId, 1, pIds);

                ret.setResult(permissionEntities);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                LogUtil.e(sTAG, "sync addtional permission failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * Orders by PERMISSION_ID ascending, unlike the other load methods, which pass an empty order.
     */
    public List<PermissionEntity> loadPermissions(long userId) {
        return mDaldafenDAO.a(PermissionEntity.class, "USER_ID = ? ", new String[]{userId + ""}, " PERMISSION_ID ASC");
    }

    /**
     * Writes roles for a user, keeping one entity per role id. With isReplace every stored role of
     * the user is deleted first; otherwise only rows with the same role ids are replaced. A null
     * list returns at once without deleting anything, even in replace mode.
     */
    public void saveRoles(long userId, List<RoleEntity> roleEntities, boolean isReplace) {
        if (roleEntities == null) {
            return;
        }

        // Keyed by role id, so a later duplicate overwrites an earlier one and iteration runs in
        // ascending id order. Example: [5 "a", 3 "b", 5 "c"] is written as 3 "b", then 5 "c".
        LongSparseArray<RoleEntity> roleEntityLongSparseArray = new LongSparseArray<RoleEntity>();
        for (RoleEntity role : roleEntities) {
            roleEntityLongSparseArray.put(role.getRoleId(), role);
        }

        if (isReplace) {
            // An empty but non-null list still reaches this delete, which clears all of the user's
            // roles.
            mDaldafenDAO.delete(RoleEntity.class, "USER_ID = ? ", new String[]{userId + ""});
        }

        int size = roleEntityLongSparseArray.size();
        for (int i = 0; i < size; i++) {
            RoleEntity roleEntity = roleEntityLongSparseArray.valueAt(i);
            // Sets the userId on the caller's own objects before they are written.
            roleEntity.setUserId(userId);
            if (!isReplace) {
                // In merge mode only the row for this role id is cleared, so roles not in the list
                // stay stored.
                mDaldafenDAO.delete(RoleEntity.class, "ROLE_ID = ? and USER_ID = ? ", new String[]{roleEntity.getRoleId() + "", userId + ""});
            }
            mDaldafenDAO.e(roleEntity);
        }
    }

    /**
     * Asks the API to create a role, then runs a full syncRoles and looks up the new role by name,
     * since the create response is not parsed. A blank name throws IllegalArgumentException before
     * any request is made.
     */
    public APIResult<RoleEntity> addRole(long userId, String roleName) {
        if (StringUtils.isBlank(roleName)) {
            throw new IllegalArgumentException("roleName must not blank.");
        }
        APIResult<RoleEntity> result = new APIResult<RoleEntity>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("action", ACTION_ADD);
        value.put("name", roleName);
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.EDIT_ROLE, Request.HttpMethod.POST, value, null);
        if (!apiResult.isSuccess()) {
            LogUtil.e(sTAG, "sync roles failed." + apiResult.getErrorString());
            // The failure message is the localized op_failed string followed by the API error
            // text.
            result.setErrorString(AppContext.getInstance().getContext().getResources().getString(R.string.op_failed) + " : " + apiResult.getErrorString());
            return result;
        }

        APIResult<List<RoleEntity>> roleEntityAPIResult = syncRoles(userId);
        if (roleEntityAPIResult.getStatus() == APIResult.Status.OK) {
            for (RoleEntity role : roleEntityAPIResult.getResult()) {
                // The first role in the sync response with an equal name wins, so if two roles
                // share a name the one returned may not be the role just created.
                if (StringUtils.equals(role.getName(), roleName)) {
                    result.setResult(role);
                    result.setStatus(APIResult.Status.OK);
                    return result;
                }
            }
        }

        // BIZ_ERROR is returned when the sync fails or no name matches, even though the remote add
        // already succeeded.
        result.setStatus(APIResult.Status.BIZ_ERROR);
        return result;
    }

    /**
     * Sends only the sub id and new name; after a successful request the stored row's name is
     * patched and everything else is left as it was.
     */
    public APIResult<Boolean> updateSubAccount(long userId, SubAccountEntity subAccountEntity) {
        APIResult<Boolean> result = new APIResult<Boolean>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("action", ACTION_EDIT);
        value.put("subUserId", String.valueOf(subAccountEntity.getSubId()));
        value.put("name", subAccountEntity.getName());
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.EDIT_SUB_USER, Request.HttpMethod.POST, value, null);
        if (!apiResult.isSuccess()) {
            LogUtil.e(sTAG, "edit subaccount failed." + apiResult.getErrorString());
            result.setResult(false);
            return result;
        }
        else {
            List<SubAccountEntity> dbAccountEntities = mDaldafenDAO.a(SubAccountEntity.class, "USER_ID = ? and SUB_ID = ? ", new String[]{userId + "", subAccountEntity.getSubId() + ""}, "");
            // If the sub-account is not stored locally, nothing is written, but the method still
            // reports true and OK.
            if (dbAccountEntities != null && !dbAccountEntities.isEmpty()) {
                SubAccountEntity sae = dbAccountEntities.get(0);
                sae.setName(subAccountEntity.getName());
                // The row is matched by its local _ID, not by user and sub id.
                mDaldafenDAO.a(sae, "_ID = ? ", new String[]{sae.getId() + ""});
            }
            result.setResult(true);
            result.setStatus(APIResult.Status.OK);
            return result;
        }
    }

    public APIResult<Boolean> addSubAccountGrants(long userId, long subId, List<Long> pId, List<Long> roleId) {
        return editSubAccountGrants(userId, subId, ACTION_ADD, pId, roleId);
    }

    public APIResult<Boolean> removeSubAccountGrants(long userId, long subId, List<Long> pId, List<Long> roleId) {
        return editSubAccountGrants(userId, subId, ACTION_DELETE, pId, roleId);

    }

    /**
     * Sends a grant change for one sub-account. Ids are joined with commas, so [4, 7, 9] becomes
     * "4,7,9"; a null or empty list leaves that parameter out of the request. No local grant row
     * is changed, and the request runs under the current account whatever userId is passed.
     */
    private APIResult<Boolean> editSubAccountGrants(long userId, long subId, String action, List<Long> pIds, List<Long> roleIds) {
        APIResult<Boolean> result = new APIResult<Boolean>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("action", action);
        value.put("subUserId", String.valueOf(subId));
        StringBuilder pids = new StringBuilder();
        if (pIds != null && !pIds.isEmpty()) {
            for (Long pid : pIds) {
                if (pids.length() > 0) {
                    pids.append(",");
                }
                pids.append(pid);
            }
            value.put("pIds", pids.toString());
        }

        StringBuilder sbRoleIds = new StringBuilder();
        if (roleIds != null && !roleIds.isEmpty()) {
            for (Long roleId : roleIds) {
                if (sbRoleIds.length() > 0) {
                    sbRoleIds.append(",");
                }
                sbRoleIds.append(roleId);
            }
            value.put("roleIds", sbRoleIds.toString());
        }

        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.EDIT_SUB_USER, Request.HttpMethod.POST, value, null);
        if (!apiResult.isSuccess()) {
            LogUtil.e(sTAG, "edit subaccount failed." + apiResult.getErrorString());
            result.setResult(false);
            return result;
        }
        result.setResult(true);
        result.setStatus(APIResult.Status.OK);
        return result;
    }

    /**
     * Renames a role remotely and then patches the name of the stored row when one exists; a role
     * missing locally still yields true and OK.
     */
    public APIResult<Boolean> updateRole(long userId, RoleEntity roleEntity) {
        APIResult<Boolean> result = new APIResult<Boolean>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("action", ACTION_EDIT);
        value.put("roleId", String.valueOf(roleEntity.getRoleId()));
        value.put("name", roleEntity.getName());
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.EDIT_ROLE, Request.HttpMethod.POST, value, null);
        if (!apiResult.isSuccess()) {
            LogUtil.e(sTAG, "edit roles failed." + apiResult.getErrorString());
            result.setResult(false);
            return result;
        }
        else {
            List<RoleEntity> dbRoleEntities = mDaldafenDAO.a(RoleEntity.class, "USER_ID = ? and ROLE_ID = ? ", new String[]{userId + "", roleEntity.getRoleId() + ""}, "");
            if (dbRoleEntities != null && !dbRoleEntities.isEmpty()) {
                RoleEntity re = dbRoleEntities.get(0);
                re.setName(roleEntity.getName());
                // The stored role is matched by its local _ID.
                mDaldafenDAO.a(re, "_ID = ? ", new String[]{re.getId() + ""});
            }

            result.setResult(true);
            result.setStatus(APIResult.Status.OK);
            return result;
        }
    }

    /**
     * The iterator is consumed while the request is built, so it cannot be reused by the caller
     * afterwards.
     */
    public APIResult<Boolean> addRolePermissions(long userId, long roleId, Iterator<Long> pIds) {
        return editRolePermissions(userId, roleId, ACTION_ADD, pIds);
    }

    public APIResult<Boolean> removeRolePermissions(long userId, long roleId, Iterator<Long> pIds) {
        return editRolePermissions(userId, roleId, ACTION_DELETE, pIds);
    }

    /**
     * Sends a role-permission change. The ids are joined with commas as in editSubAccountGrants,
     * but "pIds" is always sent, as an empty string when the iterator is null or has no elements.
     * Local role permissions change only after syncRolePermissions.
     */
    private APIResult<Boolean> editRolePermissions(long userId, long roleId, String action, Iterator<Long> pIds) {
        APIResult<Boolean> result = new APIResult<Boolean>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("action", action);
        value.put("roleId", String.valueOf(roleId));
        StringBuilder pid = new StringBuilder();
        if (pIds != null) {
            Long id;
            while (pIds.hasNext()) {
                id = pIds.next();
                if (pid.length() > 0) {
                    pid.append(",");
                }
                pid.append(id);
            }
        }
        value.put("pIds", pid.toString());
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.EDIT_ROLE, Request.HttpMethod.POST, value, null);
        if (!apiResult.isSuccess()) {
            LogUtil.e(sTAG, "edit roles failed." + apiResult.getErrorString());
            result.setResult(false);
            return result;
        }
        result.setResult(true);
        result.setStatus(APIResult.Status.OK);
        return result;
    }

    /**
     * Builds one grant row per id for a sub-account and grant type, then hands the list to the
     * provider with a filter on user, sub id and type. A null list returns without touching the
     * database, while an empty list still reaches the provider with that filter.
     */
    public void saveSubAccountGrants(long userId, long subId, int grantedType, List<Long> id) {
        if (id == null) {
            return;
        }

        // The argument order matches the filter's placeholders: user id, sub id, then granted
        // type.
        String[] args = new String[]{userId + "", subId + "", grantedType + ""};
        List<SubAccountGrantEntity> grantRel = new ArrayList();
        for (Long rId : id) {
            SubAccountGrantEntity subAccountGrant = new SubAccountGrantEntity();
            subAccountGrant.setGrantedId(rId);
            subAccountGrant.setGrantedType(grantedType);
            subAccountGrant.setSubId(subId);
            subAccountGrant.setUserId(userId);
            grantRel.add(subAccountGrant);
        }
        mDaldafenDAO.a(SubAccountGrantEntity.class, grantRel, "USER_ID = ? and SUB_ID = ? and GRANTED_TYPE = ? ", args);
    }


    /**
     * Reads permissions linked to a role through ROLE_PERMISSION rows, which only
     * syncRolePermissions writes.
     */
    public List<PermissionEntity> getRolePermissions(long userId, long roleId) {
        return (List<PermissionEntity>) mDaldafenDAO.a_5(PermissionEntity.class, ROLE_PERMISSIONS_QUERY, new String[]{String.valueOf(roleId), String.valueOf(userId)});
    }

    /**
     * Clears every stored link for this user and role, then passes the new links to the provider
     * only when there are any, so an empty list simply clears the role. A null list leaves the
     * stored links as they are.
     */
    private void saveRolePermissions(long userId, long roleId, List<RolePermissionEntity> rolePermission) {
        if (rolePermission == null) {
            return;
        }

        mDaldafenDAO.delete(RolePermissionEntity.class, "USER_ID = ? and ROLE_ID = ? ", new String[]{userId + "", roleId + ""});

        if (rolePermission.size() > 0) {
            mDaldafenDAO.a(rolePermission);
        }
    }

    /**
     * Fetches one role's permissions and stores only the role-permission links; the permission
     * entities are returned but not written, so getRolePermissions also needs the PERMISSION rows
     * from syncPermissions.
     */
    public APIResult<List<PermissionEntity>> syncRolePermissions(long userId, long roleId) {
        APIResult<List<PermissionEntity>> ret = new APIResult<List<PermissionEntity>>();

        Map<String, String> value = new HashMap<String, String>();
        value.put("roleId", String.valueOf(roleId));
        APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getCurrentAccount(), JDY_API.GET_ROLE_PERMISSION, Request.HttpMethod.GET, value, null);
        List<PermissionEntity> permissionEntities = new ArrayList<PermissionEntity>();
        List<RolePermissionEntity> rolePermissionEntities = new ArrayList<RolePermissionEntity>();

        try {
            if (apiResult.isSuccess()) {
                JSONArray jsonArray = apiResult.getJsonResult().optJSONArray("get_subuser_role_permission_get_response");
                // Each permission yields a link row carrying the same permission id, the role id
                // argument and the userId.
                for (int i = 0; i < jsonArray.length(); i++) {
                    PermissionEntity entity = JsonMappingUtils.json2Object(jsonArray.optJSONObject(i), PermissionEntity.class);
                    entity.setUserId(userId);
                    permissionEntities.add(entity);
                    RolePermissionEntity rolePermissionEntity = new RolePermissionEntity();
                    rolePermissionEntity.setPermissionId(entity.getPermissionId());
                    rolePermissionEntity.setRoleId(roleId);
                    rolePermissionEntity.setUserId(userId);
                    rolePermissionEntities.add(rolePermissionEntity);
                }
                // The stored links are replaced only after the whole array has parsed, so a parse
                // error leaves the old links in place.
                saveRolePermissions(userId, roleId, rolePermissionEntities);
                ret.setResult(permissionEntities);
                ret.setStatus(APIResult.Status.OK);
            }
            else {
                LogUtil.e(sTAG, "sync rolePermission failed." + apiResult.getErrorString());
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            ret.setStatus(APIResult.Status.EXCEPTION);
        }

        return ret;
    }

    /**
     * A null array throws on length(), and callers rely on that reaching their catch; elements
     * keep the array's order.
     */
    private List<RoleEntity> parseRoles(JSONArray jsonArray) {
        List<RoleEntity> entities = new ArrayList<RoleEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {

            RoleEntity re = parseRole(jsonArray.optJSONObject(i));

            entities.add(re);
        }

        return entities;
    }

    /**
     * Only "id" and "name" are read; a missing id becomes -1 and a missing name becomes an empty
     * string.
     */
    private RoleEntity parseRole(JSONObject r) {
        RoleEntity re = new RoleEntity();
        re.setRoleId(r.optLong("id", -1));
        re.setName(r.optString("name", ""));
        return re;
    }
}
