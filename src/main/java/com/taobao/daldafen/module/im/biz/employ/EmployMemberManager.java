/*
 * Fetches enterprise profile and staff data for open accounts from remote gateway calls and the
 * local organization database, and keeps an in-memory per-open-account staff cache. queryProfile
 * and queryAccountSummaries send a request with the account resolved through AccountManager, then
 * turn the JSON into EProfileEntity or EStaff objects. Parsing summaries also caches each staff
 * member and copies its nick and avatar into the foreground account's ContactNickCache.
 * getStaffList and getStaffListMap read from the cache, or query OrganizationManager when asked to
 * or when it misses. reloadStaff drops a cache entry and re-reads the database, and refreshAccount
 * wraps it.
 */
package com.taobao.daldafen.module.im.biz.employ;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.taobao.qianniu.module.im.biz.employ.ContactNickCache;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployMemberManager extends BaseManager {
    public final static String sTAG = "EmployMemberManager";
    NetProviderProxy netProvider = NetProviderProxy.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();
    OrganizationManager organizationManager = OrganizationManager.getInstance();
    private ResourceManager mResourceManager = ResourceManager.getInstance();
    // open account id -> staffs
    private ConcurrentHashMap<String, List<EStaff>> staffCache = null;

    static {
        ReportUtil.by(-1728662059);
    }

    private EmployMemberManager() {
        // The cache is created once here and never reassigned, so every method can use it without
        // a null check.
        staffCache = new ConcurrentHashMap<String, List<EStaff>>();
    }

    public static EmployMemberManager getInstance() {
        // The holder's static initializer runs once, on the first call, so concurrent first
        // callers all get the same instance.
        return Holder.instance;
    }

    private static class Holder {
        static EmployMemberManager instance;

        static {
            ReportUtil.by(451547003);
            instance = new EmployMemberManager();
        }
    }

    //查询用户资料
    public EProfileEntity queryProfile(long openAccountId, Map<String, String> apiParams) {
        // Returns null when the request fails, yields no result, or the payload lacks the object
        // keyed by the API's method name.
        APIResult apiResult = netProvider.requestWGApi(accountManager.getAccount(openAccountId), JDY_API.OPEN_ACCOUNT_PROFILE_QUERY, apiParams, null);
        if (apiResult != null && apiResult.isSuccess()) {
            JSONObject root = apiResult.getJsonResult().optJSONObject(JDY_API.OPEN_ACCOUNT_PROFILE_QUERY.method);
            if (root == null) {
                return null;
            }
            EProfileEntity entity = new EProfileEntity();
            // optLong gives 0 when the key is absent. The check further down then takes the id
            // from the first employee that carries a positive one.
            long opemAccountId = root.optLong("open_account_id");

            String avatarUrl = root.optString("avatar_url");
            String displayName = root.optString("display_name");

            entity.setAvatarUrl(avatarUrl);
            entity.setDisplayName(displayName);
            entity.setOpenAccountId(opemAccountId);

            JSONArray employees = root.optJSONArray("employees");
            if (employees != null) {
                for (int i = 0; i < employees.length(); i++) {
                    JSONObject employee = employees.optJSONObject(i);
                    EProfileEntity.EProfileInnerInfo innerInfo = new EProfileEntity.EProfileInnerInfo();
                    innerInfo.setName(employee.optString("name"));
                    innerInfo.setPost(employee.optString("position"));
                    innerInfo.setPhone(employee.optString("phone"));
                    innerInfo.setEmail(employee.optString("email"));

                    innerInfo.setStatus(employee.optInt("status"));
                    innerInfo.setTelPhone(employee.optString("tel_phone"));
                    innerInfo.setEmployeeId(employee.optLong("employee_id"));
                    innerInfo.seteNick(employee.optString("nick"));

                    // Both parsers return null rather than an empty list when the employee has no
                    // department paths or assets.
                    innerInfo.setDepartments(parseDepartments(employee));
                    innerInfo.setShopPosts(parseShopPosts(employee));
                    if(entity.getOpenAccountId() <= 0){
                        entity.setOpenAccountId(employee.optLong("open_account_id"));
                    }
                    // Only employees with an enterprise object are attached to the entity.
                    // Employees without one are parsed and then dropped.
                    JSONObject enterprise = employee.optJSONObject("enterprise");
                    if (enterprise != null) {
                        innerInfo.seteLogoUrl(enterprise.optString("logo_url"));
                        innerInfo.seteName(enterprise.optString("name"));
                        innerInfo.seteId(enterprise.optLong("enterprise_id"));
                        entity.addEProfileInnerInfo(innerInfo);
                    }
                }
            }
            return entity;
        }
        return null;
    }

    /**
     * Each entry in department_paths becomes one Department. Its id is the last path element's
     * department_id, and its name joins the names from the second element on. For example, path
     * [A, B, C] sets the name to A, overwrites it with B, then appends to give "B—C". A
     * one-element path keeps just A, and an empty path adds a Department with no id or name.
     */
    private List<EProfileEntity.EProfileInnerInfo.Department> parseDepartments(JSONObject root) {
        if (root == null) {
            return null;
        }
        List<EProfileEntity.EProfileInnerInfo.Department> departmentList = new ArrayList<EProfileEntity.EProfileInnerInfo.Department>();
        JSONArray jsonArray = root.optJSONArray("department_paths");
        if (jsonArray == null || jsonArray.length() < 1) {
            return null;
        }
        String divier = "—";
        for (int i = 0; i < jsonArray.length(); i++) {
            EProfileEntity.EProfileInnerInfo.Department department = new EProfileEntity.EProfileInnerInfo.Department();
            JSONObject optJsonObj = jsonArray.optJSONObject(i);
            JSONArray jsonArray1 = optJsonObj.optJSONArray("department_path");
            if (jsonArray1 != null && jsonArray1.length() > 0) {
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject = jsonArray1.optJSONObject(j);
                    if (jsonObject != null) {
                        department.setDepartmentId(jsonObject.optLong("department_id"));
                        if (j <= 1) {
                            department.setName(jsonObject.optString("name"));
                        } else {
                            department.setName(department.getName() + divier + jsonObject.optString("name"));
                        }
                    }
                }
            }
            departmentList.add(department);
        }
        return departmentList;
    }

    private List<EProfileEntity.EProfileInnerInfo.ShopPost> parseShopPosts(JSONObject root) {
        if (root == null) {
            return null;
        }
        // Each asset must carry an assetsdo object, and that object must carry an attribute
        // object. rel_attribute is optional; when it is absent, the post and account id stay
        // unset.
        JSONArray jsonArray = root.optJSONArray("assets");
        if (jsonArray == null || jsonArray.length() < 1) {
            return null;
        }
        List<EProfileEntity.EProfileInnerInfo.ShopPost> shopPostList = new ArrayList<EProfileEntity.EProfileInnerInfo.ShopPost>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            EProfileEntity.EProfileInnerInfo.ShopPost shopPost = new EProfileEntity.EProfileInnerInfo.ShopPost();
            JSONObject relAttribute = jsonObj.optJSONObject("rel_attribute");
            if (relAttribute != null) {
                shopPost.setPost(relAttribute.optString("post_name"));
                shopPost.setAccountId(relAttribute.optLong("account_id"));
            }
            JSONObject asset = jsonObj.optJSONObject("assetsdo");
            shopPost.setShopName(asset.optString("name"));
            JSONObject assetsAtt = asset.optJSONObject("attribute");
            shopPost.setShopLogoUrl(assetsAtt.optString("logo"));
            shopPost.setType(assetsAtt.optInt("type"));
            shopPost.setId(assetsAtt.optLong("id"));
            shopPostList.add(shopPost);
        }
        return shopPostList;
    }


    /**
     * nodeId is taken as the open account id to reload. The method returns false only when it is
     * empty, and otherwise true whatever the reload finds.
     */
    public boolean refreshAccount(String nodeId, String nodeName, String nodeType) {
        if (StringUtils.isEmpty(nodeId)) {
            return false;
        }
        reloadStaff(nodeId);
        return true;
    }

    public List<EStaff> getStaffList(String openAccountId, boolean initFromCache) {
        // A cache hit returns the cached list object itself, so callers that modify it change the
        // cache.
        if (initFromCache) {
            if (staffCache.containsKey(openAccountId)) {
                return staffCache.get(openAccountId);
            }
        }
        List<EStaff> staffs;
        try {
            // The single parameter binds openAccountId to the open_account_id condition. The
            // database result is returned without being stored in staffCache, and any exception
            // turns into a null result.
            String where = SqlUtils.buildAnd("open_account_id");
            String[] params = {openAccountId};
            staffs = organizationManager.queryStaffs(where, params);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            staffs = null;
        }
        return staffs;
    }

    /**
     * 批量从本地DB(或缓存)中读取员工信息
     */
    public Map<String, List<EStaff>> getStaffListMap(String[] openAccountIds, boolean initFromCache) {
        // Cache hits are copied into the result first. With initFromCache, only cached ids appear,
        // and uncached ids are simply absent from the map.
        List<EStaff> staffs = null;
        if (openAccountIds == null || openAccountIds.length == 0) {
            return null;
        }
        Map<String, List<EStaff>> staffsMap = new HashMap<String, List<EStaff>>(openAccountIds.length);
        for (String openAccId : openAccountIds) {
            if (staffCache.containsKey(openAccId)) {
                staffsMap.put(openAccId, staffCache.get(openAccId));
            }
        }
        if (initFromCache) {
            return staffsMap;
        }
        //以下是从数据库读取
        try {
            // One placeholder is built per id, so the whole id array can be bound as the
            // parameters in order.
            String where = SqlUtils.buildIn("open_account_id", openAccountIds.length);
            staffs = organizationManager.queryStaffs(where, openAccountIds);
            if (staffs != null && staffs.size() > 0) {
                for (EStaff staff : staffs) {
                    // Lists taken from staffCache are the same objects, so merging database rows
                    // here also updates those cached lists. Ids with no cached list get fresh
                    // lists that are not stored in staffCache.
                    addStaffToMap(staffsMap, staff);
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            // Any failure discards the cache hits already collected and returns null.
            staffsMap = null;
        }
        return staffsMap;
    }

    /**
     * 刷新指定openAccountId的员工信息
     */
    public void reloadStaff(String openAccountId) {
        if (StringUtils.isEmpty(openAccountId)) {
            return;
        }
        if (staffCache.containsKey(openAccountId)) {
            staffCache.remove(openAccountId);
        }
        // The cache is bypassed and the rows read are not kept. Later cached reads for this id
        // therefore fall through to the database until cacheStaff repopulates it.
        getStaffList(openAccountId, false);
    }

    private void syncContactNick(EStaff eStaff) {
        // Only runs when a foreground account exists. Nick and avatar are stored in that account's
        // cache, keyed by the staff's open account id as a string, with the nick typed NORMAL.
        if (accountManager.getForeAccount() != null) {
            ContactNickCache.getInstance(accountManager.getForeAccountLongNick()).putNickCache(String.valueOf(eStaff.getOpenAccountId()),
                    IM.NickType.NORMAL, eStaff.getNick());
            ContactNickCache.getInstance(accountManager.getForeAccountLongNick()).putAvatarCache(String.valueOf(eStaff.getOpenAccountId()), eStaff.getAvatar());
        }
    }

    public void cacheStaff(EStaff eStaff) {
        // The staff goes into the shared cache first, then its nick and avatar are copied to the
        // contact cache.
        addStaffToMap(staffCache, eStaff);
        //同步到contactCache
        syncContactNick(eStaff);

    }

    private void addStaffToMap(Map<String, List<EStaff>> staffsMap, EStaff eStaff) {
        // A null map, null staff or null open account id is ignored silently.
        if (staffsMap == null || eStaff == null || eStaff.getOpenAccountId() == null) {
            return;
        }
        String openAccId = String.valueOf(eStaff.getOpenAccountId());
        if (staffsMap.containsKey(openAccId)) {
            List<EStaff> staffs = staffsMap.get(openAccId);
            if (staffs != null) {
                // Remove-then-add replaces any entry equal to eStaff under EStaff.equals and moves
                // it to the end, so the list never holds that staff twice. If the key maps to a
                // null list, nothing is added.
                staffs.remove(eStaff);
                staffs.add(eStaff);
            }
        } else {
            // Copy-on-write lists let readers iterate a cached list while another thread replaces
            // an entry.
            List<EStaff> staffs = new CopyOnWriteArrayList<EStaff>();
            staffs.add(eStaff);
            staffsMap.put(openAccId, staffs);
        }
    }

    public HashMap<String, List<EStaff>> queryAccountSummaries(long accountId, String[] openAccountIds) {
        if (openAccountIds == null || openAccountIds.length == 0) {
            return null;
        }
        HashMap<String, List<EStaff>> linkedHashMap = new HashMap<String, List<EStaff>>(openAccountIds.length);
        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas and no spaces; for example {"11", "22"} becomes "11,22".
        for (int i = 0; i < openAccountIds.length; i++) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(openAccountIds[i]);
        }
        HashMap<String, String> apiParams = new HashMap<String, String>(1);
        apiParams.put("to_openaccount_ids", builder.toString());
        APIResult apiResult = netProvider.requestWGApi(accountManager.getAccount(accountId), JDY_API.OPEN_ACCOUNT_SUMMARY_PROFILE_QUERY, apiParams, null);
        if (apiResult != null && apiResult.isSuccess()) {
            // On success the parsed map is returned as is, and it may be null or omit some ids.
            return parseAccountSummaries(apiResult.getJsonResult());
        }
        // On failure, every requested id maps to null rather than the method returning null.
        for (String openAccountId : openAccountIds) {
            linkedHashMap.put(openAccountId, null);
        }
        return linkedHashMap;
    }

    public HashMap<String, List<EStaff>> parseAccountSummaries(JSONObject object) {
        if (object == null) {
            return null;
        }
        JSONArray incbook_account_summary_profile_query_post_response = object.optJSONArray("incbook_account_summary_profile_query_post_response");
        // Returns null when the response array is missing or empty.
        if (incbook_account_summary_profile_query_post_response == null || incbook_account_summary_profile_query_post_response.length() == 0) {
            return null;
        }
        int size = incbook_account_summary_profile_query_post_response.length();
        HashMap<String, List<EStaff>> eStaffLinkedHashMap = new HashMap<String, List<EStaff>>();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = incbook_account_summary_profile_query_post_response.optJSONObject(i);
            if (jsonObject != null) {
                // The account-level display name and avatar are copied onto every employee of that
                // account, overriding nothing parsed from the employee itself.
                String nick = jsonObject.optString("display_name");
                String avatorUrl = jsonObject.optString("avatar_url");
                String openAccountId = jsonObject.optString("open_account_id");
                JSONArray jsonArray = jsonObject.optJSONArray("employees");
                // Accounts with no employees are skipped and get no key in the result.
                if (jsonArray == null || jsonArray.length() == 0) {
                    continue;
                }
                List<EStaff> staffList = new ArrayList<EStaff>();
                int jsonLen = jsonArray.length();
                for (int j = 0; j < jsonLen; j++) {
                    JSONObject employee = jsonArray.optJSONObject(j);
                    if (employee != null) {
                        EStaff eStaff = parseStaff(employee);
                        eStaff.setAvatar(avatorUrl);
                        eStaff.setNick(nick);
                        staffList.add(eStaff);
                        if (StringUtils.isEmpty(openAccountId)) {
                            // optString returns an empty string for a missing key. The first
                            // employee's open_account_id then serves as the map key.
                            openAccountId = employee.optString("open_account_id");
                        }
                        // Parsing has a side effect: each staff is cached and synced to the
                        // contact cache as it is read.
                        cacheStaff(eStaff);
                    }
                }
                eStaffLinkedHashMap.put(openAccountId, staffList);
            }
        }

        return eStaffLinkedHashMap;
    }

    public EStaff parseStaff(JSONObject employee) {
        EStaff eStaff = new EStaff();
        // Missing numeric fields become 0 and missing strings become empty, through the opt
        // accessors.
        eStaff.setStaffId(employee.optLong("employee_uic_id"));
        eStaff.setEnterpriseId(employee.optLong("enterprise_id"));
        eStaff.setEnterpriseNick(employee.optString("nick"));
        eStaff.setName(employee.optString("name"));
        eStaff.setJob(employee.optString("position"));
        eStaff.setOpenAccountId(employee.optLong("open_account_id"));
        eStaff.setStatus(employee.optInt("status"));
        // Department ids are written as a bracketed list. For example, departments with ids 3 and
        // 7 give "[3,7]", and no departments array gives "[]".
        StringBuffer stringBuffer = new StringBuffer("[");
        JSONArray array = employee.optJSONArray("departments");
        if (array != null) {
            int length = array.length();
            for (int k = 0; k < length; k++) {
                JSONObject jsonObject = array.optJSONObject(k);
                if (jsonObject != null) {
                    stringBuffer.append(jsonObject.optLong("department_id"));
                    if (k != (length - 1)) {
                        stringBuffer.append(",");
                    }
                }
            }
        }
        stringBuffer.append("]");
        eStaff.setDepartmentIds(stringBuffer.toString());
        return eStaff;
    }
}
