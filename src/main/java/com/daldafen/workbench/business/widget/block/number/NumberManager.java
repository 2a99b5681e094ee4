/*
 * Loads a user's shop indicators (NumberInfo) and caches them in a local table keyed by USER_ID.
 * It refetches from the server when forced, when the cache is empty, or when the first cached row
 * is older than twelve hours. Grouping by category and sorting by visibility both sit on that load
 * path. Unread-tag state lives in the account's key-value preferences, and updateTagState
 * reconciles it with each fresh server list before the list is stored. Visibility and order
 * changes go to the server first and are written locally only after it accepts them, while
 * loadContent fetches indicator values in one batched request grouped by API name.
 */
package com.daldafen.workbench.business.widget.block.number;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.network.net.webapi.BatchTopApiRequest;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.privivel.preference.preference.KVPreference;
import com.daldafen.workbench.api.WorkbenchApi;
import com.daldafen.workbench.business.widget.block.number.model.NumberEntity;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfoGroup;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberManager {
    /**
     * Obtained once in the constructor; loadContent uses it to build the per-user client for the
     * batched content request.
     */
    private TopClient topClient;
    private final String sTAG = "NumberManager";

    static {
        ReportUtil.by(416330324);
    }

    public NumberManager() {
        topClient = TopClient.getInstance();
    }

    /***
     * 获取指标分类列表
     *
     * @param forceUpdate 是否强制更新
     */
    public SparseArray<NumberInfoGroup> groupByCategory(long userId, boolean forceUpdate) {
        // A null result means neither the cache nor the server produced a list, and it is passed
        // on as null rather than as an empty array.
        List<NumberInfo> numberInfos = loadNumberInfos(userId, forceUpdate);
        if (numberInfos != null) {
            SparseArray<NumberInfoGroup> groupInfos = new SparseArray<>();
            for (NumberInfo numberInfo : numberInfos) {
                Integer categoryIndex = numberInfo.getCategoryIndex();
                // Indicators without a category index are left out of every group.
                if (categoryIndex != null) {
                    NumberInfoGroup group = groupInfos.get(categoryIndex);
                    if (group == null) {
                        // The first indicator seen for a category seeds the group, and that
                        // group's category index becomes the SparseArray key.
                        group = new NumberInfoGroup(numberInfo);
                    }
                    group.addNumberInfo(numberInfo);
                    // The group is stored again on every pass; SparseArray.append falls back to
                    // put when the key is not greater than the last key, so an existing group is
                    // replaced, not duplicated.
                    groupInfos.append(group.getCategoryIndex(), group);
                }
            }

            //按默认排序索引升序
            Comparator<NumberInfo> defaultSortIndexCompare = new Comparator<NumberInfo>() {
                @Override
                public int compare(NumberInfo numberInfo, NumberInfo t1) {
                    // Ascending defaultSortIndex: for indices 3 and 1 this returns 2, so the
                    // indicator with index 1 sorts first.
                    return numberInfo.getDefaultSortIndex() - t1.getDefaultSortIndex();
                }
            };
            // Sorts each group's own list in place; groups themselves stay in the SparseArray's
            // ascending key order.
            for (int i = 0; i < groupInfos.size(); i++) {
                List<NumberInfo> infos = groupInfos.get(groupInfos.keyAt(i)).getNumberInfos();
                Collections.sort(infos, defaultSortIndexCompare);
            }
            return groupInfos;
        }
        return null;
    }

    /***
     * 获取指标列表
     *
     * @param forceUpdate 是否强制更新
     */
    public List<NumberInfo> getSortedNumberInfos(long userId, boolean forceUpdate) {
        List<NumberInfo> numberInfos = loadNumberInfos(userId, forceUpdate);
        if (numberInfos != null && !numberInfos.isEmpty()) {
            // Collections.sort is stable, so this moves higher visible values first (visible 1
            // versus 0 compares as -1) while equal entries keep their loaded order.
            Collections.sort(numberInfos, new Comparator<NumberInfo>() {
                @Override
                public int compare(NumberInfo numberInfo, NumberInfo t1) {
                    if (numberInfo.getVisible() < t1.getVisible()) {
                        return 1;
                    }
                    if (numberInfo.getVisible() > t1.getVisible()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        // A null or empty list is returned as is, with no sorting.
        return numberInfos;
    }

    /**
     * Cache-first load. With forceUpdate false it reads the stored rows and treats an empty list
     * as missing. On a server fetch it reconciles tag state, stores the list for the user and
     * reports success. On failure it reports the error and returns null.
     */
    private List<NumberInfo> loadNumberInfos(long userId, boolean forceUpdate) {
        List<NumberInfo> numberInfos = null;
        if (!forceUpdate) {
            numberInfos = queryNumberInfos(userId);
            if (numberInfos != null && numberInfos.isEmpty()) {
                numberInfos = null;
            }
        }

        if (numberInfos != null && !numberInfos.isEmpty()) {
            // Only the first row's timestamp is checked, and a null timestamp keeps the cache; a
            // row modified 13 hours ago exceeds the 12-hour window and forces a network load.
            Long lastModifyTime = numberInfos.get(0).getLastModifyTime();
            if (lastModifyTime != null && System.currentTimeMillis() - lastModifyTime > CACHE_VALID_MILLIS) {
                numberInfos = null;
            }
        }
        if (numberInfos == null) {
            APIResult<List<NumberInfo>> apiResult = requestNumberInfos(userId, false);
            if (apiResult.isSuccess() && apiResult.getResult() != null) {
                List<NumberInfo> numberList = apiResult.getResult();
                // Runs before the list is stored, so indicators the user already read are saved
                // with tagType 0.
                updateTagState(numberList, userId);
                DBManager.getDBProvider().a(NumberInfo.class, numberList, "USER_ID=?", new String[]{String.valueOf(userId)});
                numberInfos = apiResult.getResult();
                QnTrackUtil.alermSuccess("Page_Home", "Error_Number");
                IcbuTrack.icbuMonitorTrack("workbenchWidgetNumber", new TrackMap("status", "success"));
            } else {
                // Reports the top-level error code if one is present, else the sub-error code,
                // else code "0" with the error string.
                if (!TextUtils.isEmpty(apiResult.getErrorCode())) {
                    QnTrackUtil.alermFail("Page_Home", "Error_Number", apiResult.getErrorCode(), apiResult.getErrorString());
                } else if (!TextUtils.isEmpty(apiResult.getSubErrorCode())) {
                    QnTrackUtil.alermFail("Page_Home", "Error_Number", apiResult.getSubErrorCode(), apiResult.getSubErrorString());
                } else {
                    QnTrackUtil.alermFail("Page_Home", "Error_Number", "0", apiResult.getErrorString());
                }
                IcbuTrack.icbuMonitorTrack("workbenchWidgetNumber", new TrackMap("status", "error"));
            }
        }
        return numberInfos;
    }

    /**
     * Reconciles local tag state with a fresh server list. A locally read indicator whose server
     * tag is gone (null or <= 0) leaves the read set, and one the server still tags is shown as
     * read by setting tagType 0 on the object. Indicators still tagged afterwards form the new
     * key_number_tag_ALL set, and any of them not already in the old set raises the home tip flag.
     */
    private void updateTagState(List<NumberInfo> newNumberInfos, long userId) {
        // The account for userId must exist; both preference sets are scoped to that account's
        // long nick.
        KVPreference keyValue = PriviVel.account(AccountManager.getInstance().getAccount(userId).getLongNick());
        //取出本地已读的指标
        String readedNumber = keyValue.getString("key_number_tag_readed", null);
        Set<String> readedNums = new HashSet<>();
        if (StringUtils.isNotBlank(readedNumber)) {
            // Stored as a comma-separated id list, so "12,34" becomes {"12","34"}.
            readedNums.addAll(Arrays.asList(readedNumber.split(",")));
        }
        //取出本地记录的全部带标识指标
        String allNumber = keyValue.getString("key_number_tag_ALL", null);
        Set<String> allNums = new HashSet<>();
        if (StringUtils.isNotBlank(allNumber)) {
            allNums.addAll(Arrays.asList(allNumber.split(",")));
        }

        boolean changed = false;
        String numberId;
        StringBuilder newIds = new StringBuilder();
        for (NumberInfo numberInfo : newNumberInfos) {
            numberId = String.valueOf(numberInfo.getNumberId());
            if (readedNums.contains(numberId)) {//本地已读标识
                if (numberInfo.getTagType() == null || numberInfo.getTagType() <= 0) {//服务端无标识
                    readedNums.remove(numberId);//移除
                    changed = true;
                } else {//服务端仍有标识
                    numberInfo.setTagType(0);//改为已读
                    LogUtil.d("NumberManager", "read number : " + numberId);
                }
            }

            //服务端存在未读标识
            if (numberInfo.getTagType() != null && numberInfo.getTagType() > 0) {
                newIds.append(numberId).append(',');
                if (!allNums.contains(numberId)) {//本地未记录的新指标,需要提示
                    // This class only sets the flag;
                    // PlatformNumberSettingController.clearNumberTip resets it.
                    keyValue.putBoolean("key_home_number_tip", true);
                }
            }
        }
        // The read set is rewritten only when an id was dropped; newly read ids are added by
        // markNumberRead, not here.
        if (changed) {
            StringBuilder newReaded = new StringBuilder();
            if (readedNums.size() != 0) {
                for (String s : readedNums) {
                    newReaded.append(s).append(',');
                }
                // Removes the trailing comma, so {"12","34"} becomes "12,34" (set iteration order
                // is unspecified).
                newReaded.deleteCharAt(newReaded.length() - 1);
            }
            keyValue.putString("key_number_tag_readed", newReaded.toString());
        }
        // Overwritten on every refresh, so ids the server no longer tags drop out; the trailing
        // comma left here is harmless because split discards trailing empty strings.
        keyValue.putString("key_number_tag_ALL", newIds.toString());
    }

    /**
     * Builds TAG_TYPE 0 for the row matching NUMBER_ID and USER_ID. Only when the provider call
     * returns a positive count is the id appended to the account's read set. Returns the
     * preference write result, or false when the count is not positive.
     */
    public boolean markNumberRead(long numberId, long userId) {
        String where = SqlUtils.buildAnd("NUMBER_ID", "USER_ID");
        String[] params = new String[]{String.valueOf(numberId), String.valueOf(userId)};
        ContentValues cv = new ContentValues();
        cv.put("TAG_TYPE", 0);
        int i = DBManager.getDBProvider().a(NumberEntity.class, cv, where, params);
        if (i > 0) {
            KVPreference keyValue = PriviVel.account(AccountManager.getInstance().getAccount(userId).getLongNick());
            String oldReads = keyValue.getString("key_number_tag_readed", null);
            if (StringUtils.isBlank(oldReads)) {
                oldReads = String.valueOf(numberId);
            } else {
                // No duplicate check; a repeated id is absorbed when updateTagState loads the list
                // into a Set.
                oldReads += ("," + numberId);
            }
            return keyValue.putString("key_number_tag_readed", oldReads);
        }
        return false;
    }

    public boolean saveNumberInfos(long userId, List<NumberInfo> numberInfos) {
        // Only a null list is rejected; an empty list is passed on to the provider.
        if (numberInfos == null) {
            LogUtil.w(sTAG, "param list is null.");
            return false;
        }
        String[] params = new String[]{String.valueOf(userId)};
        Integer i = DBManager.getDBProvider().a(NumberInfo.class, numberInfos, "USER_ID=?", params);
        return i > 0;
    }

    public List<NumberInfo> queryNumberInfos(long userId) {
        String[] params = new String[]{String.valueOf(userId)};
        return DBManager.getDBProvider().a(NumberInfo.class, "USER_ID=?", params, null);
    }

    /**
     * Keeps non-null entries with visible greater than zero in their original order; a null input
     * yields an empty list, never null.
     */
    public List<NumberInfo> filterVisible(List<NumberInfo> numberInfos) {
        List<NumberInfo> infos = new ArrayList<>();
        if (numberInfos != null) {
            for (NumberInfo info : numberInfos) {
                if (info != null && info.getVisible() > 0) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * Sends an empty parameter map; NumberInfoApiParser, bound to this user, turns the response
     * into NumberInfo objects.
     */
    public APIResult<List<NumberInfo>> requestNumberInfos(long userId, boolean updateNumberName) {
        HashMap<String, String> params = new HashMap<>(2);
        Account account = AccountManager.getInstance().getAccount(userId);
        return NetProviderProxy.getInstance().requestApi(account, WorkbenchApi.GET_SHOP_NUMBERS, params, new NumberInfoApiParser(userId));
    }

    /**
     * Success is decided by the parser, not by the call itself: it flags success when the response
     * has no "error_response" key and returns null as the payload. The one-element array lets the
     * anonymous parser pass that flag back. The flag is read right after requestApi returns, and
     * it overrides the APIResult's own success, staying false if the parser never saw an object.
     */
    private APIResult requestUpdateNumbers(long userId, String numbers) {
        HashMap<String, String> params = new HashMap<>(2);
        // numbers is a JSON array string of objects with id plus optional visible and sort_index,
        // built by the callers.
        params.put("numbers", String.valueOf(numbers));
        Account account = AccountManager.getInstance().getAccount(userId);
        final boolean[] success = new boolean[]{false};
        APIResult apiResult = NetProviderProxy.getInstance().requestApi(account, WorkbenchApi.UPDATE_SHOP_NUMBERS, params, new NetProvider.ApiResponseParser() {
            @Override
            public Object parse(JSONObject object) throws JSONException {
                if (object != null) {
                    Object error = object.opt("error_response");
                    if (error == null) {
                        success[0] = true;
                    }
                }
                return null;
            }
        });
        apiResult.setSuccess(success[0]);
        return apiResult;
    }

    /**
     * Showing an indicator (visible == 1) places it after the visible ones. sortIndex is one more
     * than the SORT_INDEX of the first row from the query ordered by SORT_INDEX desc, so 7 gives
     * 8, and a missing index gives 0. Hiding it, or finding no visible rows, leaves sortIndex at
     * -1, so no sort_index is sent or stored.
     */
    public boolean setNumberVisible(long userId, long numberId, int visible) {
        int sortIndex = -1;
        if (visible == 1) {
            String selection = SqlUtils.buildAnd("USER_ID", "VISIBLE");
            String[] params = new String[]{String.valueOf(userId), "1"};
            List<NumberInfo> numberInfos = DBManager.getDBProvider().a(NumberInfo.class, selection, params, "SORT_INDEX desc ");
            if (numberInfos != null && numberInfos.size() > 0) {
                NumberInfo info = numberInfos.get(0);
                sortIndex = (info != null && info.getSortIndex() != null ? numberInfos.get(0).getSortIndex() : -1) + 1;
            }
        }

        JSONArray numbers = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", numberId);
            jo.put("visible", visible);
            if (sortIndex >= 0) {
                jo.put("sort_index", sortIndex);
            }
            numbers.put(jo);
        } catch (Exception e) {
            LogUtil.e(sTAG, "update numberinfo failed. " + e);
            return false;
        }

        APIResult result = requestUpdateNumbers(userId, numbers.toString());
        // The local row changes only after the server accepts the update, so the cache never shows
        // a state the server rejected.
        if (result.isSuccess()) {
            updateLocalNumber(userId, numberId, visible, sortIndex);
        }
        return result.isSuccess();
    }

    /**
     * VISIBLE is always written, and SORT_INDEX only when non-negative, for the row matching both
     * user and indicator.
     */
    private void updateLocalNumber(long userId, long numberId, int visible, int sortIndex) {
        ContentValues values = new ContentValues();
        values.put("VISIBLE", visible);
        if (sortIndex >= 0) {
            values.put("SORT_INDEX", sortIndex);
        }
        String selection = SqlUtils.buildAnd("USER_ID", "NUMBER_ID");
        String[] params = new String[]{String.valueOf(userId), String.valueOf(numberId)};
        DBManager.getDBProvider().a(NumberInfo.class, values, selection, params);
    }

    /**
     * Assigns 1-based positions in array order: ids [42, 7, 15] get sort_index 1, 2 and 3. A null
     * or empty array counts as success with no request. The server is updated first, and only on
     * success are the same indices queued locally as one batch of per-row updates, so a failed
     * request leaves local order untouched.
     */
    public boolean updateSortIndexes(long userId, long[] numberIds) {
        if (numberIds == null || numberIds.length == 0) {
            return true;
        }

        JSONArray numbers = new JSONArray();
        try {
            for (int i = 0; i < numberIds.length; i++) {
                JSONObject jo = new JSONObject();
                jo.put("id", numberIds[i]);
                jo.put("sort_index", i + 1);
                numbers.put(jo);
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "update numberinfo failed. " + e);
            return false;
        }

        APIResult result = requestUpdateNumbers(userId, numbers.toString());
        if (result.isSuccess()) {
            String selection = SqlUtils.buildAnd("USER_ID", "NUMBER_ID");
            ContentOpBuilder builder = ContentOpBuilder.a("com.alibaba.icbu.app.seller", numberIds.length);
            for (int i = 0; i < numberIds.length; i++) {
                ContentValues values = new ContentValues();
                values.put("SORT_INDEX", i + 1);
                String[] params = new String[]{String.valueOf(userId), String.valueOf(numberIds[i])};
                builder.a(NumberInfo.class, values, selection, params);
            }
            DBManager.getDBProvider().a(builder.i());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载指标数据
     *
     * @param numberInfos
     */
    public void loadContent(final List<NumberInfo> numberInfos, final long userId) {
        if (numberInfos == null || numberInfos.isEmpty()) {
            return;
        }
        //key:api的value，value:根据api的value分组的NumberInfo
        Map<String, List<NumberInfo>> apiMaps = new HashMap<>();
        for (NumberInfo info : numberInfos) {
            // Null entries and entries without an api get no request and keep their data
            // unchanged.
            if (info == null || StringUtils.isEmpty(info.getApi())) //过滤空数据或api为空
                continue;
            List<NumberInfo> infos = apiMaps.get(info.getApi());
            if (infos == null) {
                infos = new ArrayList<>();
                apiMaps.put(info.getApi(), infos);
            }

            infos.add(info);
        }
        final BatchTopApiRequest batchTopApiRequest = new BatchTopApiRequest(topClient.getTopAndroidClient(userId, true));
        Set<Map.Entry<String, List<NumberInfo>>> mapEntries = apiMaps.entrySet();

        for (final Map.Entry<String, List<NumberInfo>> entry : mapEntries) {
            StringBuilder fields = new StringBuilder();
            if (entry.getValue().size() == 0) {
                break;
            }
            final List<NumberInfo> infos = entry.getValue();
            final String api = entry.getKey();
            for (NumberInfo info : infos) {
                // Fields are joined with commas: inParams "a" and "b", with trendParams "t" on the
                // first, give "a,t,b".
                if (fields.length() != 0) {
                    fields.append(",");
                }
                //组装fields的参数
                fields.append(info.getInParam());

                //添加trendParams
                if (StringUtils.isNotBlank(info.getTrendParams())) {
                    fields.append(",");
                    fields.append(info.getTrendParams());
                }
            }

            TopParameters parameters = new TopParameters();
            parameters.setMethod(entry.getKey());
            parameters.addFields(fields.toString());

            Account account = AccountManager.getInstance().getAccount(userId);
            // Only a sub-account of an open account adds the behalf parameter carrying the user
            // id.
            if (account.isOpenAccount() && account.isOpenAccountSub()) {
                parameters.addParam("behalf", String.valueOf(userId));
            }

            batchTopApiRequest.addRequest(parameters, userId, new Request.Callback() {
                @Override
                public void onCompleted(Response response, Object o) {
                    // A null response is reported with code "0" and leaves the group's data unset.
                    if (response == null) {
                        QnTrackUtil.alermFail("Page_Home", "Error_Number_Content", api, "0");
                        return;
                    }
                    JSONObject jsonObject = response.getUniqueJSON();

                    if (jsonObject != null) {
                        QnTrackUtil.alermSuccess("Page_Home", "Error_Number_Content", api);
                        for (NumberInfo info : infos) {
                            //获取json中jsonKey的值
                            if (info.getJsonKey() == null || info.getJsonKey().length() == 0) {
                                continue;
                            }
                            // jsonKey is a dot path: "result.today.pv" walks into result, then
                            // today, and reads pv as a string.
                            String[] keys = info.getJsonKey().split("\\.");
                            JSONObject value = jsonObject;
                            for (int i = 0; i < keys.length; i++) {
                                if (i == keys.length - 1) {
                                    // optString yields an empty string when the last key is
                                    // absent.
                                    info.setData(value.optString(keys[i]));
                                    if (info.hasTrendData() && StringUtils.isNotBlank(info.getTrendResultPath())) {
                                        String[] trendKeys = info.getTrendResultPath().split("\\.");
                                        // Only the trend path's last segment is used, read from
                                        // the same object as the data value; trendResultPath
                                        // "x.rate" reads rate beside the data key, and optInt
                                        // gives 0 when it is absent.
                                        info.setTrendData(value.optInt(trendKeys[trendKeys.length - 1]));
                                    }
                                    break;
                                }

                                value = value.optJSONObject(keys[i]);
                                // A missing intermediate object stops the walk and leaves that
                                // indicator's data untouched.
                                if (value == null) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Any exception while reading the error details is caught, so error
                        // reporting cannot break the callback.
                        try {
                            ApiError apiError = response.getRequestError().getApiError();
                            if (apiError != null) {
                                if (!TextUtils.isEmpty(apiError.getErrorCode())) {
                                    QnTrackUtil.alermFail("Page_Home", "Error_Number_Content", api, apiError.getErrorCode(), apiError.getMsg());
                                } else if (!TextUtils.isEmpty(apiError.getSubCode())) {
                                    QnTrackUtil.alermFail("Page_Home", "Error_Number_Content", api, apiError.getSubCode(), apiError.getSubMsg());
                                } else {
                                    QnTrackUtil.alermFail("Page_Home", "Error_Number_Content", api, "0", apiError.getMsg());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, null, null);
        }
        batchTopApiRequest.execute();
    }

    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000.
     */
    private static final long CACHE_VALID_MILLIS = 12 * 60 * 60 * 1000L;
}
