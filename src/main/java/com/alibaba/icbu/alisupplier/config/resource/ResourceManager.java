/*
 * Keeps local SQLite tables, one per namespace and looked up by user id, in step with a server: it
 * fetches a JSON table schema, turns it into a CREATE TABLE statement, creates the table,
 * bulk-loads the first rows, and then records the table description and a sync offset through
 * ResourceDao. Read entry points call invalidCheck first, which holds pReentrantLock while it
 * rebuilds a missing or expired table. Pushed changes are meant to pass through preHandleSync,
 * which checks offset, version and table existence, before processOperation applies
 * insert_or_update or delete rows and broadcasts the change. The single instance shares tableMap,
 * offsetCache, tableCache, checkedTime and accountIdMap across all callers.
 */
package com.alibaba.icbu.alisupplier.config.resource;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.model.ResourceCenterEntity;
import com.alibaba.icbu.alisupplier.config.resource.model.ResourceDao;
import com.alibaba.icbu.alisupplier.config.resource.model.ResourceTableEntity;
import com.alibaba.icbu.alisupplier.config.resource.model.WormholeDao;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.ipc.lock.PReentrantLock;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.FormatUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.qianniu.android.newrainbow.agent.request.raw.RBRawRequestProxy;
import com.taobao.top.android.TOPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 资源接入中心,数据库、配置
 *
 */

@SuppressWarnings("ALL")
public class ResourceManager {

    /**
     * Compared with the namespace in updateStaffOrDepartment to pick which broadcast follows a
     * pushed change; any other namespace gets no broadcast there.
     */
    public static final String TABLE_NAME_STAFF = "incbook_employee";
    public static final String TABLE_NAME_DEPARTMENT = "incbook_department";
    public static final String TABLE_NAME_ENTERPRISE = "incbook_enterprise";

    private final String sTAG = "ResourceManager-tmk";
    /**
     * Owns the namespace tables themselves; every call passes the user id and this manager, so
     * each read or write targets that user's data.
     */
    private WormholeDao mWormholeDao;

    /**
     * Holds the per-namespace records: offset, last-modify time and the stored table description
     * (schema, version, valid time).
     */
    public ResourceDao mResourceDao;

    /**
     * Guards the table checks and rebuilds in invalidCheck and preHandleSync, so two callers
     * cannot rebuild the same table at once.
     */
    private PReentrantLock pReentrantLock;

    private NetProviderProxy mNetProvider = NetProviderProxy.getInstance();

    /**
     * Time in milliseconds when preHandleSync last reloaded tableCache; starting at 0 forces a
     * load on the first sync.
     */
    private long checkedTime = 0;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static final ResourceManager sInstance = new ResourceManager();
    }

    /**
     * Key is userId followed by namespace, value is whether the table was found. Only a cached
     * true is trusted; a missing or false entry is checked again against sqlite_master.
     */
    private ArrayMap<String, Boolean> tableMap;
    /**
     * Key is namespace followed by userId (the reverse order of tableMap), value is {offset,
     * lastModifyTime} as used by isOffsetValid.
     */
    private ArrayMap<String, long[]> offsetCache;
    /**
     * Description of the table last checked by preHandleSync; initTableAndData sets it to null so
     * the next sync reloads it after a rebuild.
     */
    private ResourceTableEntity tableCache;
    /**
     * Caches each user's long nick, so later calls skip the account lookup.
     */
    private ConcurrentHashMap<Long, String> accountIdMap;

    public void check() {
        // Sends one check command for each account returned for the arguments 1 and 2; on a null
        // or empty list nothing is sent.
        List<Account> accountList = CoreApiImpl.getInstance().getAccountBehalfImpl().queryAccountList(1, 2);
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        for (Account account : accountList) {
            check(account.getUserId());
        }
    }

    public void check(long userId) {
        LogUtil.d(sTAG, "start check");
        // Builds {"cmd":"check","value":{device,user_id,platform,offset,ts,req_id}}; offset and ts
        // are added only when a stored record exists for the user, so the first check sends
        // neither.
        JSONObject param = new JSONObject();
        try {
            Map paramsMap = new HashMap();
            paramsMap.put("device", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
            paramsMap.put("user_id", userId);
            paramsMap.put("platform", "android");

            ResourceCenterEntity resourceCenterEntity = mResourceDao.queryResourceEntityForOffset(userId);
            if (resourceCenterEntity != null) {
                paramsMap.put("offset", resourceCenterEntity.getOffSet());
                paramsMap.put("ts", resourceCenterEntity.getLastModifyTime());
            }
            // Joins the user id and server time as decimal text, e.g. user 42 at server time 1000
            // gives req_id "421000".
            String reqId = String.valueOf(userId) + CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime();
            paramsMap.put("req_id", reqId);
            LogUtil.d(sTAG, "check req_id:" + reqId);
            JSONObject params = new JSONObject(paramsMap);
            param.put("cmd", "check");
            param.put("value", params);
            rainbowCheck(param.toString());
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    private void rainbowCheck(String params) {
        // Passes the serialized command to RBRawRequestProxy with fixed byte, int and boolean
        // arguments; no result comes back to this method.
        RBRawRequestProxy.request((byte) 0x37, params, 0, true);
    }

    private APIResult<JSONObject> initResource(String namespace, long userId) {
        // Requests INIT_WORMHOLE_DATA for the account of userId with no parser, so callers read
        // the raw JSON through getJsonResult.
        LogUtil.d(sTAG, "start initResource,namespace:" + namespace + ",userId:" + userId);
        Map<String, String> params = new HashMap<>(2);
        params.put("platform", "android");
        params.put("namespaces", namespace);
        params.put("userId", String.valueOf(userId));
        params.put("device", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
        APIResult<JSONObject> result = mNetProvider.requestWGApi(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId),
                JDY_API.INIT_WORMHOLE_DATA, params, null);
        return result;
    }

    private ResourceManager() {
        tableMap = new ArrayMap<>();
        offsetCache = new ArrayMap<>();
        accountIdMap = new ConcurrentHashMap<>();
        mWormholeDao = new WormholeDao(AppContext.getInstance().getContext());
        mResourceDao = new ResourceDao();
        // Every DAO and the lock take the application context, so AppContext must be set up before
        // getInstance is first called.
        pReentrantLock = new PReentrantLock(AppContext.getInstance().getContext(), (short) 102);
    }

    /**
     * 走openkv全局配置接口获取最新的
     */
    public String getRemoteConfig(String key) {
        // First reads the value stored under ResourceUtils.getContentsKey(key); if that is empty,
        // it falls back to an entry under "sp_key_global" plus key that holds JSON and takes its
        // "contents" field. The result is null or empty when neither entry gives a value, and a
        // malformed fallback is only logged.
        String value = PriviVel.global().getString(ResourceUtils.getContentsKey(key), null);
        if (StringUtils.isEmpty(value)) {
            String oldValue = PriviVel.global().getString("sp_key_global" + key, null);
            if (StringUtils.isNotEmpty(oldValue)) {
                try {
                    JSONObject object = new JSONObject(oldValue);
                    value = object.optString("contents");
                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
            }
        }
        return value;
    }

    /**
     * 获取单例引用
     */
    public static ResourceManager getInstance() {
        return SingletonHolder.sInstance;
    }


    public boolean initTableAndData(String namespace, long userId) {
        // Cleared up front so preHandleSync reloads the description after any rebuild attempt,
        // whether it succeeds or not.
        tableCache = null;
        long start = System.currentTimeMillis();
        LogUtil.d(sTAG, "start initTable,nameSpaces:" + namespace + ",userId:" + userId);
        Map<String, String> params = new HashMap<>();

        // *************** 远程获取表结构参数[namespaces]
        params.put("namespaces", namespace);
        // InitTableParser turns the reply into a list of ResourceTableEntity, which the loop below
        // casts and walks.
        APIResult result = mNetProvider.requestWGApi(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId),
                JDY_API.INIT_WORMHOLE_TABLE, params, new InitTableParser(userId));
        if (result.isSuccess()) {
            // Tries the entities in order and returns true at the first one whose table is
            // created, whose data loads and whose description is stored; an entity that fails at
            // any step falls through to the next, and false means none succeeded.
            for (ResourceTableEntity resourceTableEntity : (List<ResourceTableEntity>) result.getResult()) {
                String tableSchema = resourceTableEntity.getTableSchema();
                String createSql = parseTableJson(tableSchema, namespace);
                if (createSql != null) {
                    // *************** 用createSql建表
                    boolean result2 = mWormholeDao.createTable(namespace, createSql, userId, this);
                    // Duration is measured from the start of the method, so it includes the schema
                    // request as well as table creation.
                    AppMonitorWormHole.commitStat("init_table", System.currentTimeMillis() - start);
                    if (result2) {
                        // *************** 转化result数据并入库
                        boolean resultInitData = initData(namespace, userId);
                        if (resultInitData) {
                            // 本地数据库存储监控项的表结构描述
                            mResourceDao.insertOrUpdateTableDesc(resourceTableEntity, this);
                            return resultInitData;
                        }
                    }
                }
            }

        }
        return false;
    }

    public boolean initData(String namespace, long userId) {
        long start = System.currentTimeMillis();
        // Result stays false unless the reply passes every check below.
        boolean result = false;
        try {
            APIResult<JSONObject> apiResult = initResource(namespace, userId);
            if (apiResult.isSuccess()) {
                JSONObject jsonObject = apiResult.getJsonResult();

                LogUtil.d(sTAG, "start parse: " + jsonObject);
                JSONObject data = jsonObject.optJSONObject(JDY_API.INIT_WORMHOLE_DATA.method);
                if (data != null) {
                    JSONObject dataObject = data.optJSONObject(namespace);
                    if (dataObject != null) {
                        // The reply counts as valid only when "code" is absent (default -1) and
                        // "msg" is empty; e.g. {"ts":5,"data":[...]} passes, but {"code":0} fails
                        // because 0 is not -1.
                        if (dataObject.optInt("code", -1) == -1 && TextUtils.isEmpty(dataObject.optString("msg"))) {

                            long ts = dataObject.optLong("ts");

                            // Records the server timestamp with offset 0 under "initACK" before
                            // any rows are inserted, even if the insert below then fails.
                            mResourceDao.insertOrUpdateMyResource(userId, namespace, "initACK", ts, 0, this);
                            JSONArray array = dataObject.optJSONArray("data");
                            if (array != null) {
                                result = insertInitData(array, namespace, userId);
                            } else {
                                // A reply with no "data" array counts as success and leaves the
                                // existing rows untouched.
                                result = true;
                            }
                        } else {
                            LogUtil.e(sTAG, "调用初始化接口失败,code:" + dataObject.optString("code") + ",msg:" + dataObject.optString("msg"));
                        }
                    }
                } else {
                    LogUtil.e(sTAG, "调用初始化接口失败,code:" + apiResult.getErrorCode() + ",msg:" + apiResult.getErrorString());
                }
            }

        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        AppMonitorWormHole.commitStat("init_data", System.currentTimeMillis() - start);
        return result;
    }


    /**
     * 解析建表Json串
     */
    private String parseTableJson(String jsonStr, String namespace) {
        StringBuffer stringBuffer = null;
        String result = null;

        // Turns the JSON schema into one CREATE TABLE statement. For example, fields
        // [{name:id,type:long},{name:age,type:int}] with unique_index "id" in namespace t give
        // "CREATE TABLE IF NOT EXISTS t(id TEXT,age NUMERIC,PRIMARY KEY(id) )".
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                JSONArray array = object.optJSONArray("table_field_list");
                if (array != null && array.length() > 0) {
                    stringBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
                    stringBuffer.append(namespace).append('(');
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);
                        if (object1 != null) {
                            stringBuffer.append(object1.optString("name"));
                            // Both "string" and "long" map to TEXT and "int" to NUMERIC; any other
                            // type leaves the column with no declared type.
                            if ("string".equalsIgnoreCase(object1.optString("type"))
                                    || "long".equalsIgnoreCase(object1.optString("type"))) {
                                stringBuffer.append(" TEXT");
                            } else if ("int".equalsIgnoreCase(object1.optString("type"))) {
                                stringBuffer.append(" NUMERIC");
                            }
                            stringBuffer.append(",");
                        }

                    }
                    String uniqueIndex = object.optString("unique_index");
                    LogUtil.d(sTAG, "uniqueIndex:" + uniqueIndex);
                    // The unique_index text is inserted into PRIMARY KEY(...) as it stands, so it
                    // may name one column or several separated by commas.
                    if (!TextUtils.isEmpty(uniqueIndex)) {
                        stringBuffer.append("PRIMARY KEY(")
                                .append(uniqueIndex)
                                .append(")");
                    } else {
                        // Without a primary key clause, the comma left after the last column is
                        // removed.
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    stringBuffer.append(" )");
                }
                LogUtil.d(sTAG, "createSql:" + stringBuffer);
            } catch (JSONException e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
        // 没有字段定义时返回null
        result = stringBuffer != null ? stringBuffer.toString() : null;
        return result;
    }

    /**
     * 初始化或插入数据
     */
    public boolean insertInitData(JSONArray data, String nameSpace, long userId) {
        int count = 0;
        // An empty array skips both the delete and the insert, and the final check compares 0 with
        // 0, so it returns true.
        if (data != null && data.length() > 0) {
            // Clears the user's existing rows first, so the load replaces the table contents
            // instead of merging with them.
            int delete = mWormholeDao.delete(nameSpace, userId, this);
            LogUtil.d(sTAG, "insertInitData delete data before insert: %d", delete);
            ContentValues[] cvs = new ContentValues[data.length()];
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object != null) {
                    ContentValues cv = new ContentValues();
                    Iterator keys = object.keys();
                    while (keys.hasNext()) {
                        String ele = (String) keys.next();
                        // Every value is stored as text through optString, e.g. the number 5
                        // becomes "5".
                        String val = object.optString(ele);
                        cv.put(ele, val);
                    }
                    // A non-object element leaves its slot in cvs as null.
                    cvs[i] = cv;
                }
            }
            count = mWormholeDao.insert(nameSpace, cvs, userId, this);
        }
        // True only when the DAO reports as many inserted rows as the array has elements.
        return count == data.length();
    }


    public JSONArray queryDataByNameSpace(long userId, String namespace, String condStr, String[] condArgs, String orderBy, String limit) {
        // Reads the table directly with no existence or expiry check; the WithCheck variants run
        // invalidCheck first.
        if (StringUtils.isBlank(namespace)) {
            return null;
        }

        Cursor cursor = mWormholeDao.query(namespace, condStr, condArgs, limit, orderBy, userId, this);
        JSONArray data = ConvertCursorToArray(cursor);
        return data;
    }

    public JSONArray queryDataBySqlWithCheck(long userId, String namespace, String sql, String[] selectionArgs) {
        // Runs the caller's raw SQL only after the table has passed or been rebuilt by
        // invalidCheck. A failed check has no "success" key, so getBoolean throws, the exception
        // is caught, and the method returns null.
        JSONObject result = invalidCheck(userId, namespace);
        try {
            if (result.getBoolean("success")) {
                Cursor cursor = mWormholeDao.query(sql, selectionArgs, userId, this);
                return ConvertCursorToArray(cursor);
            }
        } catch (Exception e) {
            LogUtil.e("queryDataBySqlWithCheck", e.getMessage(), e);
        }
        return null;
    }


    private JSONArray ConvertCursorToArray(Cursor cursor) {
        // Each row becomes one JSON object keyed by column name. NULL columns are left out and
        // BLOB columns have no case, so both are skipped; integers are read with getInt and floats
        // with getFloat.
        JSONArray array = new JSONArray();
        try {
            if (cursor != null) {
                int nColumn = cursor.getColumnCount();
                while (cursor.moveToNext()) {
                    JSONObject item = new JSONObject();

                    for (int k = 0; k < nColumn; k++) {
                        int columnType = cursor.getType(k);

                        switch (columnType) {
                            case Cursor.FIELD_TYPE_NULL:
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                item.put(cursor.getColumnName(k), cursor.getInt(k));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                item.put(cursor.getColumnName(k), cursor.getFloat(k));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                item.put(cursor.getColumnName(k), cursor.getString(k));
                                break;
                        }

                    }
                    array.put(item);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    public JSONObject invalidCheck(long userId, String namespace) {
        // Returns {"success":true}, or {"errorCode","errorMsg"} on failure. If an exception is
        // thrown, neither key is set, and callers that use getBoolean("success") then throw.
        LogUtil.d(sTAG, "invalidCheck nameSpace:" + namespace);
        JSONObject result = new JSONObject();
        boolean tableResult = false;

        pReentrantLock.lock();
        try {
            ResourceTableEntity resourceTableEntity = mResourceDao.queryTableEntityByNamespace(userId, namespace);
            // Rebuilds when the table is missing from sqlite_master, when no description is
            // stored, or when the stored valid time has passed.
            if (!isTableExist(namespace, userId) || resourceTableEntity == null || !isTableValid(resourceTableEntity)) {
                tableResult = initTableAndData(namespace, userId);
                LogUtil.e(sTAG, "Table not exist : %1$s initTableAndData:%2$s", namespace, tableResult);
                if (!tableResult) {
                    result.put("errorCode", 204);
                    result.put("errorMsg", " Table not exist : " + namespace);

                    return result;
                }
            }

            // 远程配置关闭rainbow代理时，重新拉取初始化数据
            String userRainbow = getRemoteConfig("userRainbowProxy");
            LogUtil.d("tmk", "rainbow没降级：" + userRainbow);

            // Runs only when the table was not rebuilt just now (a rebuild already loaded fresh
            // data) and the remote "userRainbowProxy" value is "false"; in that case data is
            // fetched again before every checked read.
            if (!tableResult && "false".equalsIgnoreCase(userRainbow)) {
                LogUtil.e(sTAG, "isDataValid or userRainbow : %1$s", namespace);
                boolean dataResult = initData(namespace, userId);
                if (!dataResult) {
                    result.put("errorCode", 203);
                    result.put("errorMsg", "request api/initData error! " + namespace);
                    return result;
                }
            }
            result.put("success", true);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        } finally {
            pReentrantLock.unlock();
        }
        return result;
    }

    public JSONObject queryDataByNameSpaceWithCheck(long userId, String namespace, String condStr, String[] condArgs, String orderBy, String limit) {

        JSONArray array = null;
        try {
            JSONObject result = invalidCheck(userId, namespace);
            if (result.getBoolean("success")) {
                array = queryDataByNameSpace(userId, namespace, condStr, condArgs, orderBy, limit);
                result.put("result", array);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            return null;
        }
    }

    public JSONArray queryDataWithCheck(long userId, String namespace, String selection, String[] selectionArgs, String orderBy, String limit) {

        JSONArray array = null;
        try {
            JSONObject result = invalidCheck(userId, namespace);
            if (result.getBoolean("success")) {
                array = queryDataByNameSpace(userId, namespace, selection, selectionArgs, orderBy, limit);
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return array;
    }

    public boolean processOperation(PushAckResult pushAckResult, long userId, String namespace, String opt, boolean isEvent, Object data) {
        int count = 0;

        // Missing opt or data is rejected with code 109 before the path is recorded.
        if (StringUtils.isBlank(opt) || data == null) {
            pushAckResult.setCode(109);
            pushAckResult.setError_msg("params miss: ");

            return false;
        }
        pushAckResult.setPath(opt);
        LogUtil.d(sTAG, opt);
        // opt is lowercased first, so "DELETE" and "delete" take the same branch.
        switch (StringUtils.lowerCase(opt)) {
            case "insert_or_update":

                if (data != null) {
                    // count is the number of rows changed; the follow-up broadcast for the
                    // employee, department and enterprise tables does not affect it.
                    count = updateDBValues(userId, namespace, opt, data.toString());

                    updateStaffOrDepartment(userId, namespace, opt, data.toString());
                }
                break;
            case "delete":
                if (data != null) {
                    count = updateDBValues(userId, namespace, opt, data.toString());

                    updateStaffOrDepartment(userId, namespace, opt, data.toString());
                }

                break;
            case "init":
                // A full rebuild counts as one handled change when it succeeds.
                boolean initResult = initTableAndData(namespace, userId);
                if (initResult) {
                    count++;
                }
                break;
            case "event":
                // "event" changes no rows and only sets the flag that triggers the broadcast
                // below.
                isEvent = true;
                break;
            default:
                pushAckResult.setCode(108);
                pushAckResult.setError_msg("Unsupported cmd: " + opt);
                LogUtil.d(sTAG, "Unsupported cmd: %s", opt);
                return false;
        }

        // The broadcast runs for any accepted op when isEvent is set, and eventValues always adds
        // 1, so such a call never ends with code 202.
        if (isEvent && data != null) {
            count += eventValues(userId, namespace, opt, data.toString());
        }

        // For example, an insert_or_update whose update and insert both report 0 rows ends here
        // with code 202.
        if (count <= 0) {
            pushAckResult.setCode(202);
            pushAckResult.setError_msg("DB handle error!");
            return false;
        }

        return true;
    }

    private void updateStaffOrDepartment(long userId, String namespace, String opt, String data) {
        // Broadcasts a fixed int per table: the employee table sends the open_account_id from each
        // change's "object", and the department and enterprise tables send no list.
        LogUtil.d(sTAG, "namespace：" + namespace + " params:" + data.toString());
        if (TABLE_NAME_STAFF.equals(namespace)) {
            ArrayList<String> openAccountIds = new ArrayList<String>();

            // Input that is not a JSON object or array, or that fails to parse, still broadcasts
            // with an empty id list; only an empty array returns without broadcasting.
            if(StringUtils.startsWith(data, "{")) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    JSONObject object = jsonObj.optJSONObject("object");
                    if(object != null) {
                        openAccountIds.add(object.optString("open_account_id"));
                    }
                } catch (JSONException e) {
                    LogUtil.d(sTAG, e.getMessage(), e);
                }
            } else if(StringUtils.startsWith(data, "[")) {
                try {
                    JSONArray array = new JSONArray(data);
                    if(array.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if(object != null) {
                            JSONObject object1 = object.optJSONObject("object");
                            if(object1 != null) {
                                openAccountIds.add(object1.optString("open_account_id"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.d(sTAG, e.getMessage(), e);
                }
            }
            WormHoleUtils.broadcastData(
                    userId,
                    11,
                    openAccountIds);
        } else if(TABLE_NAME_DEPARTMENT.equals(namespace)) {

            WormHoleUtils.broadcastData(
                    userId,
                    10,
                    null);
        } else if(TABLE_NAME_ENTERPRISE.equals(namespace)) {

            WormHoleUtils.broadcastData(
                    userId,
                    12,
                    null);
        }
    }

    private int eventValues(long userId, String namespace, String opt, String data) {
        try {

            // The raw change text is wrapped as {"data": text} and broadcast with the namespace
            // and op. It returns 1 even if building or sending fails.
            WormHoleUtils.broadcastData(
                    userId,
                    namespace,
                    opt,
                    new JSONObject().put("data", data).toString());

        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return 1;
    }

    private int updateDBValues(long userId, String namespace, String opt, String data) {
        int count = 0;
        // A blank namespace or op changes nothing and returns 0.
        if (StringUtils.isBlank(namespace) || StringUtils.isBlank(opt)) {
            return count;
        }
        // One object is a single change; an array is a list of changes whose row counts are added
        // up. Any other text returns 0, and a fastjson parse error is not caught here, so it
        // reaches the caller.
        if (StringUtils.startsWith(data, "{")) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
            count = updateValue(userId, namespace, opt, object);
        } else if (StringUtils.startsWith(data, "[")) {
            com.alibaba.fastjson.JSONArray array = JSON.parseArray(data);
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                count += updateValue(userId, namespace, opt, object);
            }
        }
        return count;
    }

    private int updateValue(long userId, String namespace, String opt, com.alibaba.fastjson.JSONObject object) {
        int count = 0;
        int condSize = 0;
        // 计算条件
        com.alibaba.fastjson.JSONObject whereClauseObject = object.getJSONObject("whereClause");
        String[] whereClauses = null;
        String[] condArgsObject = null;


        // 拼接条件
        if (whereClauseObject != null && !whereClauseObject.isEmpty()) {

            Set<String> conds = whereClauseObject.keySet();
            whereClauses = new String[whereClauseObject.size()];
            condArgsObject = new String[whereClauseObject.size()];
            int i = 0;
            Iterator<String> iter = conds.iterator();
            while (iter.hasNext()) {
                whereClauses[i] = iter.next();
                condArgsObject[i] = String.valueOf(whereClauseObject.get(whereClauses[i]));
                i++;
            }
            condSize = i;
        }

        String condStr = SqlUtils.buildAnd(whereClauses);

        if (StringUtils.equalsIgnoreCase(opt, "delete")) {
            // 只有存在时才删除
            if (condSize > 0) {
                count = deleteValue(namespace, condStr, condArgsObject, userId);
            }

        } else if (StringUtils.equalsIgnoreCase(opt, "insert_or_update")) {
            com.alibaba.fastjson.JSONObject object1 = object.getJSONObject("object");
            // 插入
            ContentValues cv = new ContentValues();
            if (object1 != null) {
                FormatUtils.convertMap2Content(object1.getInnerMap(), cv);
            }
            // Without where columns no update is attempted, so the change goes straight to insert.
            if (condSize != 0) {
                count = mWormholeDao.update(namespace, cv, condStr, condArgsObject, userId, this);
            }
            // 更新失败(不存在)，再插入
            if (count == 0) {
                // For example, whereClause {"id":7} and object {"name":"a"}: the update sets name
                // for rows matching id 7; if none match, id=7 is merged into the values and a row
                // {name:"a", id:"7"} is inserted.
                if (whereClauseObject != null) {
                    FormatUtils.convertMap2Content(whereClauseObject.getInnerMap(), cv);
                }
                count = mWormholeDao.insert(namespace, cv, userId, this);
            }
        } else {
            LogUtil.e(sTAG, "opt is not standard! %1$s", opt);
        }
        return count;
    }


    private int deleteValue(String namespace, String condStr, String[] condArgsObject, long userId) {
        int count;
        // A delete that matches no rows is reported as 1, so deleting a row that is already gone
        // still counts as handled.
        count = mWormholeDao.delete(namespace, condStr, condArgsObject, userId, this);
        if (count == 0) {
            count = 1;
            LogUtil.d(sTAG, "delete opt has no result!");
        }
        return count;
    }

    public boolean preHandleSync(PushAckResult pushAckResult, long userId, String namespace, long timestamp, long offset, int version, String opt) {

        // Only insert_or_update and delete (in any case) are checked; every other op returns true
        // at once.
        if (StringUtils.equalsIgnoreCase(opt, "insert_or_update") || StringUtils.equalsIgnoreCase(opt, "delete")) {
            long curTimestamp = System.currentTimeMillis();
            // Reloads the cached description when more than 216000000 ms have passed since the
            // last load, when none is cached, or when the cache belongs to another namespace or
            // user.
            if (curTimestamp - checkedTime > 216000000L || tableCache == null
                    || !StringUtils.equalsIgnoreCase(tableCache.getNamespace(), namespace)
                    || userId != tableCache.getUserId()) {
                checkedTime = curTimestamp;
                tableCache = mResourceDao.queryTableEntityByNamespace(userId, namespace);
            }
            // The offset check runs before the lock is taken and rejects replays with code 102.
            if (!isOffsetValid(userId, namespace, timestamp, offset)) {
                pushAckResult.setCode(102);
                pushAckResult.setError_msg(String.format("offset invalid: %s ", offset));
                return false;
            }

            pReentrantLock.lock();
            try {
                String key = String.valueOf(userId) + namespace;
                Boolean isTableExist = tableMap.get(key);
                //初始化的时候缓存不存在或者缓存是false都再查一遍
                if (isTableExist == null || !isTableExist) {
                    isTableExist = isTableExist(namespace, userId);
                    tableMap.put(String.valueOf(userId) + namespace, isTableExist);
                }

                // The incoming version minus the stored one: positive means newer, 0 means the
                // same, negative means older, and 1 when no description or version is stored.
                int hasNewVersion = isTableVersionValid(tableCache, version);

                // Rebuilds when there is no description, the table is missing, the version is
                // newer, or the table has expired.
                if (tableCache == null || !isTableExist || hasNewVersion > 0 || !isTableValid(tableCache)) {
                    LogUtil.d(sTAG, "Table not exist %s ", namespace);
                    pushAckResult.setPath("initTableAndData");
                    boolean tableResult = initTableAndData(namespace, userId);
                    if (!tableResult) {
                        pushAckResult.setCode(204);
                        pushAckResult.setError_msg(String.format("request initTable error: %s", namespace));

                        return false;
                    }
                }
                // An older version is rejected even if a rebuild just ran, because the comparison
                // uses the description from before the rebuild.
                if (hasNewVersion < 0) {
                    pushAckResult.setCode(107);
                    pushAckResult.setError_msg("msg version invalid: " + namespace);

                    return false;
                }
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            } finally {
                pReentrantLock.unlock();
            }
        }
        return true;

    }

    private boolean isOffsetValid(long userId, String namespace, long timestamp, long offset) {
        // On a cache miss, the offset and time are read from ResourceDao and cached only when both
        // are present; with no record the push is accepted.
        long[] params = offsetCache.get(namespace + userId);
        if (params == null) {
            ResourceCenterEntity resourceCenterEntity = mResourceDao.queryResourceEntityByNamespace(userId, namespace);
            if (resourceCenterEntity != null && resourceCenterEntity.getOffSet() != null && resourceCenterEntity.getLastModifyTime() != null) {
                params = new long[2];
                params[0] = resourceCenterEntity.getOffSet();
                params[1] = resourceCenterEntity.getLastModifyTime();
                offsetCache.put(namespace + userId, params);
            }
        }

        if (params != null) {
            LogUtil.d(sTAG, "isOffsetValid params[0]:" + params[0] + ",params[1]" + params[1] + ",offset:" + offset + ",ts:" + timestamp);
        }
        // Rejects a push unless its offset is greater than the stored one and its time is not
        // earlier. With stored {10, 500}: offset 11 at ts 500 passes, offset 10 fails, and offset
        // 11 at ts 499 fails.
        return !((params != null) && (params[0] >= offset || params[1] > timestamp));

    }

    public void updateCachedOffset(long userId, String namespace, long timestamp, long offset) {
        // Changes only an entry that already exists, in place; a namespace not yet cached is
        // skipped, and nothing is written to the database here.
        long[] params = offsetCache.get(namespace + userId);
        if (params != null) {
            params[0] = offset;
            params[1] = timestamp;
        }
    }

    /**
     * 判断table是否过期
     */
    public boolean isTableValid(ResourceTableEntity resourceTableEntity) {
        // A missing description counts as invalid, which forces a rebuild.
        if (resourceTableEntity == null) {
            return false;
        }
        // 用当前时间判断是否超时
        Long validTime = resourceTableEntity.getValidTime();
        LogUtil.d(sTAG, "validTime:" + validTime);
        // Valid when no time is set, when it is 0 or below, or when it is still later than server
        // time. With validTime 2000: server time 1500 is valid, 2500 is expired.
        if (validTime == null || 0 >= validTime || validTime > CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime()) {
            return true;
        }
        return false;
    }

    private int isTableVersionValid(ResourceTableEntity resourceTableEntity, int tableVersion) {
        if (resourceTableEntity == null || resourceTableEntity.getVersion() == null) {
            return 1;
        }
        return tableVersion - resourceTableEntity.getVersion();
    }

    public int insert(String namespace, ContentValues values, long userId) {
        return mWormholeDao.insert(namespace, values, userId, this);
    }

    public boolean isTableExist(String namespace, long userId) {
        Cursor cursor = null;
        try {
            // Counts the sqlite_master entries of type table with this name in the user's
            // database; a count of 0 or an empty cursor means the table does not exist.
            cursor = mWormholeDao.query("SELECT count(*) FROM sqlite_master WHERE type=? AND name=?", new String[]{"table", namespace}, userId, this);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0) != 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public String getAccountId(long userId) {
        // Only a found account is cached; when the lookup returns null, nothing is stored, null is
        // returned, and the next call looks it up again.
        if (accountIdMap.containsKey(userId)) {
            return accountIdMap.get(userId);
        } else {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
            if (account != null) {
                accountIdMap.put(userId, account.getLongNick());
            }
            return accountIdMap.get(userId);
        }
    }

}
