/*
 * Reads departments, employees, enterprises and work groups for the foreground account from the
 * resource manager's incbook tables and turns the JSON rows into DepartmentEntity, EStaff,
 * MyEnpAndDepartment and Workgroup objects. Departments are also kept in an in-memory map keyed by
 * department id plus enterprise id. Lookups fill that map on first use, and the tree walks and
 * staff counts read from it. The single instance registers a wormhole receiver when it is built,
 * and that receiver sends department, staff and enterprise change notices to the static handlers.
 * As a login callback, it invalidates the three tables and empties the map after a main open
 * account logs in.
 */
package com.taobao.daldafen.module.im.biz.employ;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DateUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.domain.MyEnpAndDepartment;
import com.taobao.daldafen.module.im.domain.Workgroup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationManager implements LoginJdyCallback {
    public static String TAG = "organization";
    private AccountManager mAccountManager;
    private ResourceManager mResourceManager;
    /**
     * Departments keyed by DepartmentEntity.getUniqId(), which getDepartment expects to be the
     * department id followed by the enterprise id. A concurrent map lets readers, loadDepartments
     * and clearCache touch it from different threads.
     */
    private ConcurrentHashMap<String, DepartmentEntity> departmentCache;
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
     */
    public static long cacheTimeoutMillis = 10 * 60 * 1000;

    static {
        ReportUtil.by(858702858);
        ReportUtil.by(-283843279);
    }

    /**
     * Private so that the Holder instance is the only one, which means the wormhole receiver is
     * registered only once.
     */
    private OrganizationManager() {
        mAccountManager = AccountManager.getInstance();
        mResourceManager = ResourceManager.getInstance();
        departmentCache = new ConcurrentHashMap<>();
        registerWormHoleReceiver();
    }

    public static OrganizationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM runs a class's static initializer once, so the instance is built on the first
     * getInstance call and concurrent first calls share it.
     */
    static class Holder {
        static OrganizationManager INSTANCE;

        static {
            ReportUtil.by(-473658458);
            INSTANCE = new OrganizationManager();
        }
    }

    private void registerWormHoleReceiver() {
        // The receiver is bound to the foreground account's user id as it stands when the
        // singleton is built, and it listens on the incbook_current_user channel.
        WormHoleUtils.WormHoleReceiver wormHoleReceiver = new WormHoleUtils.WormHoleReceiver(mAccountManager.getForeAccountUserId(), "incbook_current_user", new WormHoleUtils.MyDataProcesser() {

            @Override
            public boolean processMyData(Context context, Intent intent, final String data) {
                // A missing "opt" reads as 0 and a missing "user_id" reads as 0. Neither matches a
                // case below, so the notice is ignored.
                final int opt = intent.getIntExtra("opt", 0);
                long userId = intent.getLongExtra("user_id", 0);
                Account account = mAccountManager.getAccount(userId);
                // A notice for an account this device doesn't know is still reported as handled by
                // returning true.
                if (account == null) {
                    return true;
                }
                // 10 routes to the department handler, 11 to the staff handler and 12 to the
                // enterprise handler. Any other value is dropped without logging.
                switch (opt) {
                    case 10:
                        onDepartmentChanged(account.getLongNick());
                        break;
                    case 11:
                        onStaffChanged(account.getLongNick(), intent);
                        break;
                    case 12:
                        onEnterpriseChanged(account.getLongNick());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        WormHoleUtils.register(AppContext.getInstance().getContext(), wormHoleReceiver);
    }

    /**
     * Clears OaNickHelper's organization cache, but only for a non-empty nick that passes
     * UserNickHelper.isIoGxhhoiUserId. This class's departmentCache is not touched here. The
     * change is logged in every case.
     */
    public static void onDepartmentChanged(String accountNick) {
        if (StringUtils.isNotEmpty(accountNick) && UserNickHelper.isIoGxhhoiUserId(accountNick)) {
            OaNickHelper.getInstance().clearOrganizationCache();
        }
        LogUtil.d(TAG, "department有更新操作：" + accountNick);
    }

    /**
     * The changed staff ids come from the intent's "value" string list. Each id is passed to
     * OaNickHelper.onEmployeeRemoved, and a null list skips that step.
     */
    public static void onStaffChanged(String accountNick, Intent intent) {
        ArrayList<String> staffIds = intent.getStringArrayListExtra("value");
        if (StringUtils.isNotEmpty(accountNick) && UserNickHelper.isIoGxhhoiUserId(accountNick) && staffIds != null) {
            for (String staffId : staffIds) {
                OaNickHelper.getInstance().onEmployeeRemoved(staffId);
            }
        }
        LogUtil.d(TAG, "staff有更新操作：" + accountNick);
    }

    /**
     * Other parts of the app learn of enterprise changes through an EnterpriseChangeEvent posted
     * on MsgBus rather than through a direct call.
     */
    public static void onEnterpriseChanged(String accountNick) {
        if (StringUtils.isNotEmpty(accountNick) && UserNickHelper.isIoGxhhoiUserId(accountNick)) {
            MsgBus.postMsg(new EnterpriseChangeEvent());
        }
        LogUtil.d(TAG, "enterprise有更新操作：" + accountNick);
    }

    /**
     * Loads every department row, since both the where clause and its arguments are null. New
     * entries overwrite entries with the same key, and entries absent from the result stay in the
     * map.
     */
    public void loadDepartments() {
        final List<DepartmentEntity> tempArray = queryDepartments(null, null);
        if (tempArray != null && tempArray.size() > 0) {
            for (DepartmentEntity entity : tempArray) {
                departmentCache.put(entity.getUniqId(), entity);
            }
        } else {
            // With no rows returned, the department table is handed to invalidCheck for the
            // foreground account, and the map stays empty.
            mResourceManager.invalidCheck(mAccountManager.getForeAccountUserId(), "incbook_department");
        }
    }

    public DepartmentEntity getDepartment(long entpId, long departmentId) {
        // The key is the department id followed directly by the enterprise id, with no separator:
        // department 12 in enterprise 345 gives "12345". addDepartmentWithChildren builds the same
        // form through this method.
        return getDepartmentByKey(String.valueOf(departmentId) + entpId);
    }

    /**
     * An empty map triggers one load before the lookup. If the table is also empty, the map stays
     * empty and every later call loads again. A key that is not found returns null.
     */
    public DepartmentEntity getDepartmentByKey(String departmentKey) {
        if (departmentCache.size() == 0) {
            loadDepartments();
            return departmentCache.get(departmentKey);
        } else {
            return departmentCache.get(departmentKey);
        }
    }

    /**
     * Passes the selection straight to queryDataWithCheck on incbook_department for the foreground
     * account. The returned list is never null and is empty when there is no data.
     */
    public List<DepartmentEntity> queryDepartments(String where, String[] whereArgs) {
        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataWithCheck(userId, "incbook_department", where, whereArgs, null, null);
        List<DepartmentEntity> departmentEntities = parseDepartments(array);
        return departmentEntities;
    }

    /**
     * Returns an empty list for a null or empty array. A row that getJSONObject rejects is logged
     * and skipped, so the remaining rows are still returned.
     */
    private List<DepartmentEntity> parseDepartments(JSONArray array) {
        List<DepartmentEntity> departmentEntities = new ArrayList<DepartmentEntity>();
        if (array != null && array.length() != 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    DepartmentEntity department = parseDepartment(obj);
                    departmentEntities.add(department);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Get wormhole departments encountered exception !", e);
                }
            }
        } else {
            LogUtil.w(TAG, "parseDepartmentArray,not found data!");
        }
        return departmentEntities;
    }

    /**
     * Uses the opt getters, so a missing field becomes 0 or an empty string instead of throwing.
     */
    private DepartmentEntity parseDepartment(final JSONObject obj) throws JSONException {
        DepartmentEntity entity = new DepartmentEntity();
        entity.setDepartmentId(obj.optLong("department_id"));
        entity.setName(obj.optString("name"));
        entity.setParentId(obj.optLong("parent_id"));
        entity.setEnterpriseId(obj.optLong("enterprise_id"));
        entity.setAdminIds(obj.optString("admins"));
        entity.setParentPath(obj.optString("department_path"));
        // Only an integer 1 marks a root department. A missing value, 0, or any other value gives
        // false.
        entity.setRoot(1 == obj.optInt("root"));
        return entity;
    }

    /**
     * Works like queryDepartments but on incbook_employee. Each parsed staff is also cached in
     * EmployMemberManager through parseStaff.
     */
    public List<EStaff> queryStaffs(String where, String[] whereArgs) {
        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataWithCheck(userId, "incbook_employee", where, whereArgs, null, null);
        LogUtil.d(TAG, "getStaffs array:" + array);
        List<EStaff> staffs = parseStaffs(array);
        return staffs;
    }

    /**
     * The rows are enterprises, even though the local names say staffs. The result is never null
     * and is empty when there is no data.
     */
    public List<MyEnpAndDepartment> queryEnterprises(String where, String[] whereArgs) {
        List<MyEnpAndDepartment> staffs = new ArrayList<MyEnpAndDepartment>();
        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataWithCheck(userId, "incbook_enterprise", where, whereArgs, null, null);
        if (array == null || array.length() == 0) {
            LogUtil.w(TAG, "getStaffs,not found data!");
        } else {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    MyEnpAndDepartment staff = new MyEnpAndDepartment();
                    // The ids are read as strings and parsed with Long.valueOf, so a row whose id
                    // field is missing cannot be added to the list.
                    staff.setEnterpriseId(Long.valueOf(obj.optString("enterprise_id")));
                    staff.setRootDepartmentId(Long.valueOf(obj.optString("root_department_id")));
                    staff.setEnterpriseName(obj.optString("name"));
                    staff.setEnterpriseLogo(obj.optString("logo_url"));
                    staffs.add(staff);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Get wormhole staffs encountered exception !", e);
                }
            }
        }
        return staffs;
    }

    /**
     * Runs raw SQL against incbook_employee with no bind arguments, so all values must already be
     * written into the string.
     */
    public List<EStaff> queryStaffsBySql(String sql) {
        LogUtil.d(TAG, "getStaffBySql:" + sql);
        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataBySqlWithCheck(userId, "incbook_employee", sql, null);
        LogUtil.d(TAG, "getStaffBySql array:" + array);
        List<EStaff> staffs = parseStaffs(array);
        return staffs;
    }

    /**
     * The userId and status parameters are not read. The status filter is fixed at 0 or 1, and the
     * query runs for the foreground account. For department 7, the clause matches "[7]", "[7,...",
     * "...,7,..." and "...,7]", but not "[17]".
     */
    public List<EStaff> queryStaffsByDepartment(long userId, long enterpriseId, long departmentId, final String status) {
        // department_ids is stored as "[id1,id2,...]": match the id as the only, first, middle or last element
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM incbook_employee WHERE enterprise_id=")
                .append(enterpriseId)
                .append(" and status in (0,1) ")
                .append(" and (department_ids = '[").append(departmentId).append("]'")
                .append(" or department_ids like '[").append(departmentId).append(",%'")
                .append(" or department_ids like '%,").append(departmentId).append(",%'")
                .append(" or department_ids like '%,").append(departmentId).append("]')");

        List<EStaff> employees = queryStaffsBySql(sql.toString());
        return employees;
    }

    /**
     * Matches staff with status 1 who belong to any department in the list by ORing the four
     * per-id patterns inside one bracket. With an empty list, no department clause is added, so
     * every status-1 staff in the enterprise matches.
     */
    public List<EStaff> queryStaffsByDepartments(long userId, long enterpriseId, List<DepartmentEntity> departmentEntities) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM incbook_employee WHERE enterprise_id=").append(enterpriseId)
                .append(" and status =1 ");
        // The first id opens the bracket with "and (", later ids continue with "or", and the last
        // id closes it. A list of [3, 9] gives "and (…3… or …9…)".
        int size = departmentEntities.size();
        for (int i = 0; i < size; i++) {
            long departmentId = departmentEntities.get(i).getDepartmentId();
            if (i == 0) {
                sql.append(" and (department_ids = '[").append(departmentId).append("]'")
                        .append(" or department_ids like '[").append(departmentId).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId).append("]'");
            } else {
                sql.append(" or department_ids = '[").append(departmentId).append("]'")
                        .append(" or department_ids like '[").append(departmentId).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId).append("]'");
            }
            if (i == size - 1) {
                sql.append(")");
            }
        }
        List<EStaff> employees = queryStaffsBySql(sql.toString());
        return employees;
    }

    /**
     * The department is looked up before the children are collected because getDepartment fills an
     * empty cache, and collectChildDepartments reads only the cache. The department itself is
     * added last and only when it is found.
     */
    public void addDepartmentWithChildren(long enterpriseId, long departmentId, List<DepartmentEntity> departmentEntities) {
        DepartmentEntity departmentEntity = getDepartment(enterpriseId, departmentId);
        collectChildDepartments(enterpriseId, departmentId, departmentEntities);
        if (departmentEntity != null) {
            departmentEntities.add(departmentEntity);
        }
    }

    /**
     * Appends every cached department in the same enterprise whose parent id is departmentId, in
     * map iteration order. It then descends into each one. If 1 has children 2 and 3 and 2 has
     * child 4, the list gets 2 and 3 and then 4.
     */
    public void collectChildDepartments(long enterpriseId, long departmentId, List<DepartmentEntity> departmentEntities) {
        Collection<DepartmentEntity> entities = departmentCache.values();
        List<DepartmentEntity> temp = new ArrayList<DepartmentEntity>();
        for (DepartmentEntity entity : entities) {
            if (entity.getParentId() == departmentId && entity.getEnterpriseId() == enterpriseId) {
                departmentEntities.add(entity);
                temp.add(entity);
            }
        }
        // The matches are gathered into a separate list first, so the recursion starts only after
        // the scan of this level has finished.
        for (DepartmentEntity departmentEntity : temp) {
            collectChildDepartments(departmentEntity.getEnterpriseId(), departmentEntity.getDepartmentId(), departmentEntities);
        }
    }

    /**
     * Reads the subtree from the database by department_path instead of walking the in-memory map.
     * It still uses the map to find the starting department's path.
     */
    @Deprecated
    public List<DepartmentEntity> querySubDepartments(long enterpriseId, long departmentId) {

        LogUtil.d(TAG, "getSubDepartments start time:" + System.currentTimeMillis());

        String departmentPath = null;
        DepartmentEntity departmentEntity = getDepartment(enterpriseId, departmentId);
        if (departmentEntity != null) {
            // Dropping the closing bracket turns "[1,2]" into "[1,2", so the query matches the
            // department itself ("[1,2]") and every path below it, such as "[1,2,5]".
            departmentPath = departmentEntity.getParentPath().replace("]", "");
        }

        // Both patterns are bind arguments, so the path is not spliced into the SQL text.
        String sql = "select * from incbook_department where department_path = ?"
                + " or department_path like ?";

        LogUtil.d(TAG, "getSubDepartments sql:" + sql);

        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataBySqlWithCheck(userId, "incbook_department", sql,
                new String[]{departmentPath + "]", departmentPath + ",%"});
        LogUtil.d(TAG, "getSubDepartments array:" + array);

        List<DepartmentEntity> departments = parseDepartments(array);

        LogUtil.d(TAG, "getSubDepartments end time:" + System.currentTimeMillis());

        return departments;
    }

    /**
     * Counts the staff in a department and every department below it. The status text is inserted
     * into the SQL as written, so a caller passes a list such as "0,1".
     */
    public int countStaffsByDepartment(long enterpriseId, long departmentId, final String status) {
        List<DepartmentEntity> departmentEntities = new ArrayList<DepartmentEntity>();
        // The starting department, when found, is appended after its children. With no department
        // found the count is 0, so the department filter below is always opened and closed.
        addDepartmentWithChildren(enterpriseId, departmentId, departmentEntities);
        if (departmentEntities.isEmpty()) {
            return 0;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(*) num FROM incbook_employee WHERE enterprise_id=").append(enterpriseId)
                .append(" and status in ( ").append(status).append(")");
        int size = departmentEntities.size();
        for (int i = 0; i < size; i++) {
            long departmentId2 = departmentEntities.get(i).getDepartmentId();
            if (i == 0) {
                sql.append(" and (department_ids = '[").append(departmentId2).append("]'")
                        .append(" or department_ids like '[").append(departmentId2).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId2).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId2).append("]'");
            } else {
                sql.append(" or department_ids = '[").append(departmentId2).append("]'")
                        .append(" or department_ids like '[").append(departmentId2).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId2).append(",%'")
                        .append(" or department_ids like '%,").append(departmentId2).append("]'");
            }
            if (i == size - 1) {
                sql.append(")");
            }
        }

        LogUtil.d(TAG, "getDepartmentCount sql:" + sql.toString());

        long userId = mAccountManager.getForeAccountUserId();
        JSONArray array = mResourceManager.queryDataBySqlWithCheck(userId, "incbook_employee", sql.toString(), null);
        LogUtil.d(TAG, "getDepartmentCount array:" + array);
        int count = 0;
        // The count comes from the "num" column of the first row and stays 0 when there are no
        // rows or no first object.
        if(array != null) {
            JSONObject obj = array.optJSONObject(0);
            if(obj != null) {
                count = obj.optInt("num");
            }
        }
        return count;
    }

    /**
     * Uses the opt getters for every field except register_time, which is parsed separately.
     */
    private EStaff parseStaff(final JSONObject jsonObject) throws JSONException {
        EStaff staff = new EStaff();
        staff.setName(jsonObject.optString("name"));
        staff.setNick(jsonObject.optString("personal_nick"));
        staff.setEnterpriseNick(jsonObject.optString("nick"));
        staff.setEnterpriseId(jsonObject.optLong("enterprise_id"));
        staff.setOpenAccountId(jsonObject.optLong("open_account_id"));
        staff.setStaffId(jsonObject.optLong("employee_id"));
        String registerTimeStr = jsonObject.optString("register_time");
        // The time must be "yyyy-MM-dd HH:mm:ss". If parsing throws ParseException, the register
        // time is left unset and the rest of the staff is still filled in.
        try {
            Date date = DateUtils.parseDate(registerTimeStr, new String[]{"yyyy-MM-dd HH:mm:ss"});
            staff.setRegisterTime(date.getTime());
        } catch (ParseException e) {
            LogUtil.d("AttentionFeedsParse", e.getMessage(), e);
        }
        staff.setAvatar(jsonObject.optString("picture_url"));
        staff.setStatus(jsonObject.optInt("status"));
        staff.setJob(jsonObject.optString("position"));
        staff.setDepartmentIds(jsonObject.optString("department_ids"));
        // Every query that parses staff rows also refreshes EmployMemberManager's staff cache as a
        // side effect.
        EmployMemberManager.getInstance().cacheStaff(staff);
        return staff;
    }

    /**
     * Returns an empty list for a null or empty array and skips rows that getJSONObject rejects,
     * the same way parseDepartments does.
     */
    private List<EStaff> parseStaffs(JSONArray array) {
        List<EStaff> staffs = new ArrayList<EStaff>();
        if (array == null || array.length() == 0) {
            LogUtil.w(TAG, "getStaffs,not found data!");
        } else {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    EStaff staff = parseStaff(obj);
                    staffs.add(staff);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Get wormhole staffs encountered exception !", e);
                }
            }
        }
        return staffs;
    }

    /**
     * Builds one string per department of each staff entry for the given user id. Each string is
     * the comma-joined names of the departments on that department's parent path.
     */
    public List<String> getDepartmentPaths(String userId) {
        List<String> departmentNames = new ArrayList<String>();
        List<EStaff> stList = EmployMemberManager.getInstance().getStaffList(userId, false);
        if (stList != null) {
            for (EStaff st : stList) {
                String departmentIds = st.getDepartmentIds();
                //[1000001,1000002] [1000003]
                departmentIds = departmentIds.replace("[", "").replace("]", "");
                // "[1000001,1000002]" becomes "1000001,1000002", which splits into two ids. An
                // input of "[]" leaves one empty string, which is skipped below.
                String[] ids = departmentIds.split(",");
                int len = ids.length;
                for (int i = 0; i < len; i++) {
                    StringBuffer departmentName = new StringBuffer();
                    String departmentId = ids[i];
                    if (departmentId.isEmpty()) {
                        continue;
                    }
                    // Department lookups go through the cache, so the first call may load every
                    // department.
                    DepartmentEntity entity = getDepartment(st.getEnterpriseId(), Long.valueOf(departmentId));
                    if (entity != null) {
                        // A path such as "[1,5]" gives ids 1 and 5, which become the names of
                        // departments 1 and 5 joined by a comma, for example "Sales,East".
                        String parentPaths = entity.getParentPath().replace("[", "").replace("]", "");
                        String[] depIds = parentPaths.split(",");
                        int depLen = depIds.length;
                        for (int j = 0; j < depLen; j++) {
                            if (depIds[j].isEmpty()) {
                                continue;
                            }
                            DepartmentEntity parent = getDepartment(st.getEnterpriseId(), Long.valueOf(depIds[j]));
                            if (parent != null) {
                                departmentName.append(parent.getName());
                                // The separator follows every id except the last one in the path,
                                // whether or not a later department is found.
                                if (j < depLen - 1) {
                                    departmentName.append(",");
                                }
                            }
                        }
                    }
                    // An entry is added even when the department is not found, as an empty string,
                    // so the result has one entry per non-empty department id.
                    departmentNames.add(departmentName.toString());
                }
            }
        }
        return departmentNames;
    }

    /**
     * Searches incbook_group for names containing key, passed as a bound "%key%" pattern, for the
     * given user id rather than the foreground account.
     */
    public List<Workgroup> queryWorkGroupLikeKey(long userId, String key) {
        JSONArray array = mResourceManager.queryDataWithCheck(userId, "incbook_group", "name like ?", new String[]{"%" + key + "%"}, null, null);
        // The result stays null, not empty, when there are no matching rows.
        List<Workgroup> list = null;
        if (array != null && array.length() > 0) {
            list = new ArrayList<Workgroup>();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject obj = array.optJSONObject(i);
                Workgroup group = new Workgroup();
                group.setGroupId(obj.optLong("id"));
                group.setGroupName(obj.optString("name"));
                group.setIcon(obj.optString("icon"));
                list.add(group);
            }
        }
        return list;
    }

    /**
     * Empties only the department map. The next getDepartment or getDepartmentByKey call then
     * reloads it.
     */
    public void clearCache() {
        departmentCache.clear();
    }

    /**
     * Runs whether or not loginSuccess is true, but only for a main open account. After the three
     * tables are invalidated, the map is cleared so it does not keep the previous account's
     * departments.
     */
    @Override
    public void onPostLogin(IAccount account, boolean loginSuccess) {
        if (account.isOpenAccountMain()) {
            mResourceManager.invalidCheck(account.getUserId(), "incbook_enterprise");
            mResourceManager.invalidCheck(account.getUserId(), "incbook_employee");
            mResourceManager.invalidCheck(account.getUserId(), "incbook_department");
            clearCache();
        }
    }

    @Override
    public void onPreLogout(IAccount account, boolean loginSuccess) {

    }

    @Override
    public void onPostLogoutAll() {

    }
}
