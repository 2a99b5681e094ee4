/*
 * Serves organization-directory lookups for a contacts screen. Each public query method except
 * findDepartment and getConversationUserId wraps its work in a named Runnable passed to submitJob.
 * That work reads enterprises, departments and staff through OrganizationManager,
 * EmployMemberManager, the account and employee managers, the IM conversation service or the
 * wormhole config store. When it finishes, it posts one of the nested MsgRoot events on MsgBus
 * instead of returning a value, so callers get results by subscribing to those event types.
 * Department, admin and parent-path id lists are stored as bracketed comma-separated strings,
 * which the methods strip and split before each lookup. The select-all logic reads the selection
 * state held in static fields of EContactActivity.
 */
package com.taobao.daldafen.module.im.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.biz.employ.EmployMemberManager;
import com.taobao.daldafen.module.im.biz.employ.OrganizationManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.domain.MyEnpAndDepartment;
import com.taobao.daldafen.module.im.domain.Workgroup;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构的Controller
 */

public class OrganizationController extends BaseController {

    /**
     * Namespace queried by getWorkgroupMembers; its rows are filtered by group_id and each row is
     * expected to carry a member_id.
     */
    private final static String groupMembersNamespace = "incbook_group_members";
    /**
     * Namespace queried by getWorkgroups; each row it returns is read for its id and name.
     */
    private final static String groupNamespace = "incbook_group";
    /**
     * Read only by getEnterprisesName.
     */
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();

    static {
        ReportUtil.by(-1433465779);
    }

    /**
     * 获取我的企业 和部门
     */
    public void getEnterpriseAndDepartment(final String longNick, final long enterpriseId) {
        // A blank nick or an enterprise id of 0 submits no job at all, so no GetEnpAndDepartmEvent
        // is posted for that call.
        if (!StringUtils.isEmpty(longNick)&&enterpriseId!=0) {
            submitJob("getEnterpriseAndDepartment", new Runnable() {
                @Override
                public void run() {
                    GetEnpAndDepartmEvent event = new GetEnpAndDepartmEvent();
                    List<MyEnpAndDepartment> enpAndDepatarments = new ArrayList<MyEnpAndDepartment>();
                    // Every staff record of the account is fetched and then filtered to the
                    // requested enterprise below; one nick can have several staff entries.
                    List<EStaff> staffs = employMemberManager.getStaffList(longNick,true);
                    if (staffs != null) {
                        for (EStaff staff : staffs) {
                            long userId = staff.getStaffId();
                            long enterpriseIdTmp = staff.getEnterpriseId();
                            // Staff entries from other enterprises are skipped, so only rows for
                            // enterpriseId reach the result.
                            if(enterpriseId!=enterpriseIdTmp){
                                continue;
                            }
                            //我的部门
                            String departmentIds = staff.getDepartmentIds();
                            //企业
                            List<MyEnpAndDepartment> enterpriseDtos = organizationManager.queryEnterprises("enterprise_id = ?", new String[]{String.valueOf(enterpriseIdTmp)});
                            // The department list is resolved once per staff entry, and that same
                            // list instance is attached to every enterprise row produced for that
                            // staff.
                            List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
                            appendDepartmentsByIds(departments, departmentIds, enterpriseIdTmp);
                            if (enterpriseDtos != null) {
                                for (MyEnpAndDepartment myEnpAndDepartment : enterpriseDtos) {
                                    // Stamping the staff id tells the subscriber which identity
                                    // the attached departments belong to.
                                    myEnpAndDepartment.setUserId(userId);
                                    myEnpAndDepartment.setDepartments(departments);
                                    enpAndDepatarments.add(myEnpAndDepartment);
                                }
                            }
                        }
                    }

                    // With no staff or no match the list is empty, but for valid input the event
                    // is still posted.
                    event.enterprisesAndDepartments = enpAndDepatarments;
                    MsgBus.postMsg(event);
                }
            });
        }
    }

    /**
     * 根据部门id列表获取部门并加入departments
     */
    private void appendDepartmentsByIds(List<DepartmentEntity> departments, String departmentIds, long enterpriseIdTmp) {
        // Example: "[12,,34]" becomes "12,,34" and splits into "12", "" and "34"; the empty piece
        // is skipped and 12 and 34 are looked up in the given enterprise.
        departmentIds = departmentIds.replace("[", "").replace("]", "");
        String[] ids = departmentIds.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (TextUtils.isEmpty(ids[i])) {
                continue;
            }
            // Long.valueOf throws NumberFormatException on a non-numeric piece, which ends the job
            // that called this method.
            DepartmentEntity department1 = organizationManager.getDepartment(enterpriseIdTmp, Long.valueOf(ids[i]));
            // Ids with no department in this enterprise are dropped without notice.
            if (department1 != null) {
                departments.add(department1);
            }
        }
    }

    /**
     * 根据企业id和部门id查询部门
     */
    public void getDepartmentById(final long enterpriseId, final long departmentId) {
        // No validation is done, so the posted event's department is whatever getDepartment
        // returns for the pair, including null.
        submitJob("getDepartmentById", new Runnable() {
            @Override
            public void run() {
                GetDepartmEvent event = new GetDepartmEvent();
                event.department = organizationManager.getDepartment(enterpriseId, departmentId);
                MsgBus.postMsg(event);
            }
        });
    }


    /**
     * 查询部门
     */
    public DepartmentEntity findDepartment(String key) {
        // Runs on the caller's thread, unlike the submitJob-based queries around it.
        return organizationManager.getDepartmentByKey(key);
    }


    /**
     * 查询子部门、部门路径和管理员id
     */
    public void getDepartmentsAndPathById(final long enterpriseId, final long departmentId) {
        submitJob("getDepartmentsAndPathById", new Runnable() {
            @Override
            public void run() {
                GetDepartmentsAndPathEvent event = new GetDepartmentsAndPathEvent();
                List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
                List<DepartmentEntity> departmentPath = new ArrayList<DepartmentEntity>();
                List<String> adminIds = new ArrayList<String>();
                // The path always starts with this entry, which has only a name taken from the
                // contacts string resource and no id. The breadcrumb therefore has a root even
                // when the department itself is not found.
                DepartmentEntity enpName = new DepartmentEntity();
                enpName.setName(AppContext.getInstance().getContext().getString(R.string.organization_controller_contacts));
                departmentPath.add(enpName);
                String[] params = new String[]{String.valueOf(enterpriseId), String.valueOf(departmentId)};
                // The column names and the params array are in the same order, enterprise then
                // parent, so this selects the direct children of departmentId.
                String where = SqlUtils.buildAnd("enterprise_id", "parent_id");
                //获取本部门的子部门
                departments = organizationManager.queryDepartments(where, params);
                for (DepartmentEntity d : departments) {
                    // Each child gets a staff count using the "0,1" filter argument;
                    // collectFullySelectedDepartments passes "1" instead.
                    d.setCount(organizationManager.countStaffsByDepartment(enterpriseId, d.getDepartmentId(), "0,1"));
                }

                DepartmentEntity department = organizationManager.getDepartment(enterpriseId, departmentId);
                if (department != null) {
                    if (department.getAdminIds() != null) {
                        try {
                            // Example: "[5,7]" yields ["5","7"]; Arrays.asList returns a
                            // fixed-size list, and if parsing throws, the empty list created above
                            // is kept.
                            adminIds = (Arrays.asList(department.getAdminIds().replace("[", "").replace("]", "").split(",")));
                        } catch (Exception e) {
                            LogUtil.d("organization", "parse admins exception!", e);
                        }
                    }

                    String dbPath = department.getParentPath();
                    LogUtil.d("organization", "db path:" + dbPath);
                    // The stored parent path is split like the admin ids, and each non-empty id is
                    // looked up and appended after the root entry in stored order.
                    List<String> junctionDepartmentId = Arrays.asList(dbPath.replace("[", "").replace("]", "").split(","));

                    if (junctionDepartmentId != null && junctionDepartmentId.size() > 0) {
                        for (int i = 0; i < junctionDepartmentId.size(); i++) {
                            String curId = junctionDepartmentId.get(i);
                            if (TextUtils.isEmpty(curId)) {
                                continue;
                            }
                            departmentPath.add(organizationManager.getDepartment(enterpriseId, Long.valueOf(curId)));
                        }
                    }

                }

                // When the department is missing, the event still carries its children, a
                // root-only path and an empty admin list.
                event.departments = departments;
                event.departmentPath = departmentPath;
                event.adminIds = adminIds;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 查询部门成员，首页时先加入部门管理员
     */
    public void getStaffsByDepartmentid(final long enterpriseId, final long departmentId, final String index) {
        submitJob("getStaffsByDepartmentid", new Runnable() {
            @Override
            public void run() {
                GetStaffEvent event = new GetStaffEvent();
                LinkedHashMap<String, EStaff> staffMap = new LinkedHashMap<String, EStaff>();
                // Only the first page, index "0", prepends the department's admins; later pages
                // hold only regular members.
                if ("0".equals(index)) {
                    DepartmentEntity curDepartment = organizationManager.getDepartment(enterpriseId, departmentId);
                    //先加入部门管理员
                    if (curDepartment != null) {
                        // A null admin field is treated as empty, and the brackets are stripped so
                        // "[5,7]" becomes "5,7" for the IN list below.
                        String adminIdsStr = curDepartment.getAdminIds() == null ? "" : curDepartment.getAdminIds().replace("[", "").replace("]", "");
                        if (!TextUtils.isEmpty(adminIdsStr)) {
                            String[] ids = new String[]{adminIdsStr};
                            String sql = "SELECT * FROM incbook_employee WHERE employee_id in (" + adminIdsStr + ")";
                            List<EStaff> admins = organizationManager.queryStaffsBySql(sql);
                            if (admins != null && admins.size() > 0) {
                                for (EStaff staff : admins) {
                                    // Staff are keyed by id as a string, and LinkedHashMap keeps
                                    // insertion order, so admins stay first in the output.
                                    staffMap.put(String.valueOf(staff.getStaffId()), staff);
                                }
                            }
                        }

                    }
                }

                // The page is read for the foreground account, with index passed through unchanged
                // to the staff query.
                long forAccountUserId = accountManager.getForeAccountUserId();
                List<EStaff> staffs = organizationManager.queryStaffsByDepartment(forAccountUserId, enterpriseId, departmentId, index);
                //设置下一页是否有数据
                event.hasNext = false;

                //移除相同的数据
                for (EStaff staff : staffs) {
                    // Re-putting an existing key replaces the value but keeps its first position.
                    // Example: admins 5 and 7 with page members 7 and 9 give the order 5, 7, 9,
                    // with 7 listed once.
                    staffMap.put(String.valueOf(staff.getStaffId()), staff);
                }

                // The map values are copied into a list because the event field is a List.
                List<EStaff> tmpStaffs = new ArrayList<EStaff>();
                for (EStaff staff : staffMap.values()) {
                    tmpStaffs.add(staff);
                }

                event.staffs = tmpStaffs;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 查询用户选中的部门
     */
    public void selectAllDepartments(final List<EStaff> selectedStaffs) {
        submitJob("DepartmentSelectAll", new Runnable() {
            @Override
            public void run() {
                NeedSelectAllEvent needSelectAllEvent = new NeedSelectAllEvent();
                List<DepartmentEntity> needSelectDepartments = new ArrayList<DepartmentEntity>();
                for (EStaff staff : selectedStaffs) {
                    // Same bracket-strip-and-split parsing as elsewhere; empty pieces from "[]" or
                    // doubled commas are skipped below.
                    String[] departmentIdsStr = staff.getDepartmentIds().replace("[", "").replace("]", "").split(",");
                    for (String departmentId : departmentIdsStr) {
                        if (TextUtils.isEmpty(departmentId)) {
                            continue;
                        }
                        // Each department of each selected staff starts an upward walk that
                        // appends every department found to be fully selected.
                        collectFullySelectedDepartments(staff.getEnterpriseId(), departmentId, needSelectDepartments);
                    }
                }
                needSelectAllEvent.departments = needSelectDepartments;
                MsgBus.postMsg(needSelectAllEvent);
            }
        });
    }

    /**
     * 是否全选该部门下的所有人
     */
    private void collectFullySelectedDepartments(long enterpriseId, String departmentId, List<DepartmentEntity> departments) {
        //计算部门下的所有人员数
        int count = organizationManager.countStaffsByDepartment(enterpriseId, Long.valueOf(departmentId), "1");
        //计算已经选中的人数
        int selectedCount = countSelectedStaffs(enterpriseId, Long.valueOf(departmentId));
        // Logs the two counts that decide whether this department counts as fully selected.
        LogUtil.d("organization", "count:" + count + " ,selectedCount:" + selectedCount);
        // Only exact equality continues the walk. Example: department 20 with 3 staff and 3
        // selected is added, then its parent is checked; 3 versus 2 stops here.
        if (count == selectedCount) {
            DepartmentEntity department = organizationManager.getDepartment(enterpriseId, Long.valueOf(departmentId));
            // A parent id with no department row, such as the parent of a top-level department,
            // ends the recursion.
            if (department == null) {
                return;
            }
            departments.add(department);
            //查找到父部分。查找是否父部门的人员全部选中了
            String parentId = String.valueOf(department.getParentId());
            // The parent id is passed back as a string because that is the form the recursion
            // takes, and the same count comparison then runs one level up.
            collectFullySelectedDepartments(enterpriseId, parentId, departments);
        }
    }


    /**
     * 计算部门中已经选择的用户数
     *
     * @param enterpriseId  企业id
     * @param departmentId  部门id
     * @return 当前的部门的已经选择的用户数
     */
    private int countSelectedStaffs(long enterpriseId, long departmentId) {
        // Filled by addDepartmentWithChildren starting from departmentId; the selected count is
        // checked against every department in this list.
        List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
        organizationManager.addDepartmentWithChildren(enterpriseId, departmentId, departments);
        int selectedCount = 0;
        ArrayList<EStaff> mustSelectStaffs = new ArrayList<EStaff>();
        // Combines the staff that must be selected with those the user has picked, both read from
        // static fields of EContactActivity.
        mustSelectStaffs.addAll(EContactActivity.mustSelectStaffList);
        mustSelectStaffs.addAll(EContactActivity.mSelectedStaffs.values());

        for (EStaff staff : mustSelectStaffs) {
            long curEnterpriseId = staff.getEnterpriseId();
            String[] departmentIdsStr = staff.getDepartmentIds().replace("[", "").replace("]", "").split(",");
            List<String> staffDepartmentIds = Arrays.asList(departmentIdsStr);
            for (String deptId : staffDepartmentIds) {
                for (DepartmentEntity department : departments) {
                    // One is added per matching pair of a staff department id and a listed
                    // department within the same enterprise. Example: a staff with "[20,21]", when
                    // both 20 and 21 are listed, adds 2.
                    if (enterpriseId == curEnterpriseId && deptId.equals(String.valueOf(department.getDepartmentId()))) {
                        selectedCount++;
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * 根据部门id查询当前部门及所有子部门
     */
    public void getStaffByDepartmentids(final long enterpriseId, final long departmentId) {
        submitJob("getStaffByDepartmentids", new Runnable() {
            @Override
            public void run() {
                List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
                // The department list is filled before the staff query, because it both scopes
                // that query and is returned in the event.
                organizationManager.addDepartmentWithChildren(enterpriseId, departmentId, departments);
                GETStaffToendEvent event = new GETStaffToendEvent();
                long forAccountUserId = accountManager.getForeAccountUserId();
                // Staff are fetched for the foreground account across every department gathered
                // above.
                List<EStaff> staffs = organizationManager.queryStaffsByDepartments(forAccountUserId, enterpriseId, departments);
                event.staffEntityList = staffs;
                event.departmentList = departments;
                // Department id and enterprise id are concatenated with no separator, so
                // department 12 in enterprise 345 gives "12345". Subscribers can use it to match a
                // reply to its request.
                event.key = String.valueOf(departmentId) + enterpriseId;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 根据userId 获取企业名字
     */
    public void getEnterprisesName(final long userId) {
        submitJob("getEnterprisesName", new Runnable() {
            @Override
            public void run() {
                GetEnpNameEvent event = new GetEnpNameEvent();
                // The employee is looked up by the foreground account's nick plus userId.
                Employee employee = mEmployeeManager.getEmployeeByLongNickAndId(accountManager.getForeAccountLongNick(), userId);
                // If no employee is found, no event is posted, so a subscriber gets no reply for
                // that call.
                if (employee != null) {
                    event.name = employee.getEnterpriseName();
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 获取最近联系人
     */
    public void getRecentContacts() {
        submitJob("getRecentContacts", new Runnable() {
            @Override
            public void run() {
                RecentStaffEvent event = new RecentStaffEvent();
                List<EStaff> staffs = new ArrayList<EStaff>();
                String foreAccountLongNick = accountManager.getForeAccountLongNick();
                // Reads the conversation list of the foreground account from the IM conversation
                // service.
                List<YWConversation> conversationList = openIMManager.getConversationService(foreAccountLongNick).getConversationList();
                if (conversationList != null) {
                    List<String> openIds = new ArrayList<String>();
                    for (YWConversation con : conversationList) {
                        String userId = getConversationUserId(con);
                        // Only non-empty, all-digit ids are kept; getConversationUserId returns ""
                        // for every non-SHOP conversation, so those drop out here.
                        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                            openIds.add(userId);
                        }
                    }
                    staffs = convertOpenIdsToStaffs(openIds);
                }
                // With no conversation list the event carries an empty list rather than null.
                event.staffEntityList = staffs;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 获取mustSelectStaffs中的staff
     */
    public void getMustSelectStaffs(final ArrayList<String> IDs) {
        submitJob("getMustSelectStaffs", new Runnable() {
            @Override
            public void run() {
                GETMustSelectStaffsEvent event = new GETMustSelectStaffsEvent();
                List<EStaff> staffs = new ArrayList<EStaff>();
                // The given ids are converted directly, with no filtering like the one in
                // getRecentContacts.
                staffs = convertOpenIdsToStaffs(IDs);
                event.staffEntityList = staffs;
                MsgBus.postMsg(event);
            }
        });

    }

    /**
     * Resolves each id to one staff record through employMemberManager, returning an empty list
     * for null or empty input.
     */
    private List<EStaff> convertOpenIdsToStaffs(List<String> openIds) {
        List<EStaff> tmpStaffs = new ArrayList<EStaff>();
        if (openIds != null && openIds.size() > 0) {
            String[] idsArray = new String[openIds.size()];
            openIds.toArray(idsArray);
            LogUtil.d("organization", "openids:" + openIds);
            // One staff list per id is returned in a map; results follow the map's value order,
            // not the order of openIds.
            Map<String, List<EStaff>> staffListMap = employMemberManager.getStaffListMap(idsArray, false);
            if (staffListMap != null) {
                for (List<EStaff> staffList : staffListMap.values()) {
                    if (staffList != null) {
                        // The last entry of each id's list is the one kept, giving one staff per
                        // id.
                        tmpStaffs.add(staffList.get(staffList.size() - 1));
                    }
                }
            }
        }
        return tmpStaffs;
    }

    /**
     * 获取conversation会话中联系人的 userId
     *
     * @param conversation 回话
     * @return conversation中联系人id
     */
    public String getConversationUserId(YWConversation conversation) {
        // A null conversation yields "", which callers filter out with their empty-string check.
        if (conversation == null) {
            return "";
        }
        // Only SHOP conversations are read, and their body is cast to the P2P body type to reach
        // the contact's user id.
        if (conversation.getConversationType() == YWConversationType.SHOP) {
            YWP2PConversationBody baseConversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            return baseConversationBody.getContact().getUserId();
        }
        // Every other conversation type also yields "".
        return "";
    }

    /**
     * 根据分组Id 查询 员工信息
     *
     * @param groupId 分组id
     */
    public void getWorkgroupMembers(final long groupId) {
        submitJob("getWorkgroupMembers", new Runnable() {

            @Override
            public void run() {
                long foreAccountUserId = accountManager.getForeAccountUserId();
                GetStaffEvent event = new GetStaffEvent();

                JSONObject wormholeParams = new JSONObject();
                // The where clause uses a placeholder, and the group id is supplied separately in
                // args as a string.
                wormholeParams.put("nameSpace", groupMembersNamespace);
                wormholeParams.put("where", "group_id = ?");
                wormholeParams.put("args", String.valueOf(groupId));
                // The store returns JSON text whose "result" array holds one object per member.
                String data = WormholeConfigManager.getInstance().queryDataByNameSpace(foreAccountUserId, wormholeParams);
                LogUtil.d("organization", "getWorkgroupMembers data:" + data);

                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int length = jsonArray.size();
                    if (jsonArray != null && length > 0) {
                        // Ids are joined with a comma after every item except the one at index
                        // length-1. Example: member ids 3 and 8 give "3,8".
                        StringBuffer employeeIds = new StringBuffer();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (item != null) {
                                employeeIds.append(String.valueOf(item.getLong("member_id")));
                                if (i != length - 1) {
                                    employeeIds.append(",");
                                }
                            }
                        }
                        LogUtil.d("organization", "employeeIds.toString():" + employeeIds.toString());
                        // The joined ids form the IN list of a query against incbook_employee.
                        String sql = "select * from incbook_employee where employee_id in (" + employeeIds.toString() + ")";
                        List<EStaff> staffs = organizationManager.queryStaffsBySql(sql);
                        event.staffs = staffs;
                    }
                } catch (Exception e) {
                    // Parse or query failures are only logged, and the event is still posted
                    // below.
                    LogUtil.e("organization", e.getMessage(), e);
                }
                // Posted in every case; staffs stays null when there are no members or parsing
                // failed.
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 根据 企业id和员工UserID，查询分组列表
     *
     * @param enterpriseId 企业id
     */
    public void getWorkgroups(final long enterpriseId) {
        submitJob("getWorkgroups", new Runnable() {
            @Override
            public void run() {
                LogUtil.d("organization", "getWorkgroups enterpriseId:" + enterpriseId);
                long foreAccountUserId = accountManager.getForeAccountUserId();
                GetGroupsEvent event = new GetGroupsEvent();
                List<Workgroup> groups = new ArrayList<Workgroup>();
                JSONObject wormholeParams = new JSONObject();
                wormholeParams.put("nameSpace", groupNamespace);
                // With enterpriseId 0, no where clause is sent, so every group in the namespace
                // for the account is requested.
                if (enterpriseId != 0) {
                    wormholeParams.put("where", "enterprise_id = ?");
                    wormholeParams.put("args", String.valueOf(enterpriseId));
                }
                String wormholeData = WormholeConfigManager.getInstance().queryDataByNameSpace(foreAccountUserId, wormholeParams);
                LogUtil.d("organization", "getWorkgroups data:" + wormholeData);
                try {
                    JSONObject data = JSONObject.parseObject(wormholeData);
                    JSONArray jsonArray = data.getJSONArray("result");
                    int length = jsonArray.size();
                    if (jsonArray != null && length > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (item != null) {
                                Workgroup group = new Workgroup();
                                // Only the id and name columns are mapped into each Workgroup.
                                group.setGroupId(item.getLong("id"));
                                group.setGroupName(item.getString("name"));
                                groups.add(group);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Groups parsed before a failure remain in the list and are still posted.
                    LogUtil.e("organization", e.getMessage(), e);
                }
                // The event is always posted, with an empty list when no data came back.
                event.groups = groups;
                MsgBus.postMsg(event);
            }
        });
    }


    /********************************OrganizationController Event*****************************************************************/


    public static class GetDepartmEvent extends MsgRoot {
        /**
         * Posted by getDepartmentById; it may be null when no department matches.
         */
        public DepartmentEntity department;

        static {
            ReportUtil.by(-1973252320);
        }
    }

    /**
     * Posted by getDepartmentsAndPathById; departmentPath begins with the synthetic root entry,
     * and adminIds may be fixed-size.
     */
    public static class GetDepartmentsAndPathEvent extends MsgRoot {
        public List<DepartmentEntity> departments;
        public List<DepartmentEntity> departmentPath;
        public List<String> adminIds;

        static {
            ReportUtil.by(1005924864);
        }
    }

    /**
     * Posted by getEnterpriseAndDepartment, with one entry per matching enterprise row.
     */
    public static class GetEnpAndDepartmEvent extends MsgRoot {
        public List<MyEnpAndDepartment> enterprisesAndDepartments;

        static {
            ReportUtil.by(-1810269328);
        }
    }

    /**
     * Posted by both getStaffsByDepartmentid and getWorkgroupMembers, so a subscriber receives
     * both results under this one type.
     */
    public static class GetStaffEvent extends MsgRoot {
        public List<EStaff> staffs;
        public boolean hasNext;
        public long index;

        static {
            ReportUtil.by(-1015492775);
        }
    }

    /**
     * Posted by getEnterprisesName only when an employee was found.
     */
    public static class GetEnpNameEvent extends MsgRoot {
        public String name;

        static {
            ReportUtil.by(1730404775);
        }
    }

    /**
     * Posted by getRecentContacts, with one staff per numeric SHOP contact id.
     */
    public static class RecentStaffEvent extends MsgRoot {
        public List<EStaff> staffEntityList;

        static {
            ReportUtil.by(-1521046548);
        }
    }

    /**
     * Posted by getWorkgroups; each group carries only an id and a name.
     */
    public static class GetGroupsEvent extends MsgRoot {
        public List<Workgroup> groups;

        static {
            ReportUtil.by(1461182791);
        }
    }

    /**
     * Posted by getStaffByDepartmentids; key is the department id concatenated with the enterprise
     * id.
     */
    public static class GETStaffToendEvent extends MsgRoot {
        public List<EStaff> staffEntityList;
        public List<DepartmentEntity> departmentList;
        public String key;

        static {
            ReportUtil.by(1581053083);
        }
    }


    /**
     * Posted by getMustSelectStaffs, with one staff per resolved id.
     */
    public static class GETMustSelectStaffsEvent extends MsgRoot {
        public List<EStaff> staffEntityList;

        static {
            ReportUtil.by(-963277309);
        }
    }

    /**
     * Posted by selectAllDepartments with every department found to be fully selected.
     */
    public static class NeedSelectAllEvent extends MsgRoot {
        public List<DepartmentEntity> departments;

        static {
            ReportUtil.by(960873122);
        }
    }

    /********************************OrganizationController Event*****************************************************************/
    OrganizationManager organizationManager = OrganizationManager.getInstance();
    /**
     * Used by getRecentContacts to reach the conversation service.
     */
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    /**
     * Used by getEnterpriseAndDepartment and convertOpenIdsToStaffs for staff lookups.
     */
    EmployMemberManager employMemberManager = EmployMemberManager.getInstance();
}
