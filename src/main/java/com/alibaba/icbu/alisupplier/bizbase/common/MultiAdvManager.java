/*
 * Keeps advertisements per account and numeric type: fetches them from the gateway, stores them in
 * the local database and reads them back. isAdvCacheExpired compares the last fetch time, kept in
 * CacheProvider under LAST_TIME_MULTI_ADV for the account and type, against a three-hour window,
 * so a caller can choose between requestMultiAdvList and queryAdvList. The response parser itself
 * records that time and writes the parsed list to the database, so a fetch has both side effects
 * before it returns. filterAndSortAdvList drops ads outside their start/end window and orders the
 * rest by sort index.
 */
package com.alibaba.icbu.alisupplier.bizbase.common;

import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多类型广告管理
 */
public class MultiAdvManager {

    private static final String PARAM_TYPE = "types";//广告类别，查询多个类别时用,隔开
    /**
     * 3 * 3600 * 1000 gives 10,800,000 ms.
     */
    private static final long EXPIRED_TIME = 3 * 3600 * 1000L; // 访问服务器的时间间隔

    static {
        ReportUtil.by(1288044480);
    }

    // 判断广告缓存是否过期
    public boolean isAdvCacheExpired(String accountId, int type) {
        // The value is the Long millisecond timestamp written by refreshAdvCache; the cast depends
        // on that.
        Object cacheValue = CacheProvider.getInstance().getValue(accountId, CacheKey.LAST_TIME_MULTI_ADV, type);
        // The test is strictly greater: a last fetch exactly 10,800,000 ms ago still counts as
        // fresh, one millisecond later it is expired.
        if (cacheValue == null || System.currentTimeMillis() - (Long) cacheValue > EXPIRED_TIME) {
            return true;//过期或者没有值
        }
        return false;
    }

    // 缓存当前访问
    private void refreshAdvCache(String accountId, int type) {
        // Uses the wall clock, the same clock isAdvCacheExpired compares against.
        CacheProvider.getInstance().putValue(accountId, CacheKey.LAST_TIME_MULTI_ADV, type, System.currentTimeMillis());
    }

    // 从网络获取广告信息
    public APIResult<List<MultiAdvertisement>> requestMultiAdvList(final Account account, final int type) {
        Map<String, String> mParams = new HashMap<String, String>();
        // The type is sent as its decimal text, e.g. 3 becomes "3".
        mParams.put(PARAM_TYPE, String.valueOf(type));
        // Caching the access time, filtering by date and storing to the database all happen inside
        // the parser passed here.
        return NetProviderProxy.getInstance().requestWGApi(account, JDY_API.MULTI_ADVERTISEMENT_GET, mParams,
                new NetProvider.ApiResponseParser<List<MultiAdvertisement>>() {
                    @Override
                    public List<MultiAdvertisement> parse(JSONObject jsonObject) throws JSONException {
                        // A null body returns null without touching the cache time or the
                        // database.
                        if (jsonObject == null) {
                            return null;
                        } else {
                            // 缓存此次访问
                            refreshAdvCache(account.getLongNick(), type);
                            // Ads are nested under the API's method name and then under the type
                            // as a string key, e.g. {method:{"3":[...]}} for type 3.
                            JSONObject advDataObj = jsonObject.optJSONObject(JDY_API.MULTI_ADVERTISEMENT_GET.method);
                            if (advDataObj == null) {
                                return null;
                            }
                            JSONArray advListArray = advDataObj.optJSONArray(String.valueOf(type));

                            // A missing list returns null and leaves stored ads as they are, since
                            // insertAdvList is not reached.
                            if (advListArray == null)
                                return null;
                            int len = advListArray.length();
                            List<MultiAdvertisement> advList = new ArrayList<MultiAdvertisement>(len);
                            // One timestamp is taken for the whole list so every item is judged
                            // against the same moment.
                            long now = System.currentTimeMillis();
                            for (int i = 0; i < len; i++) {
                                JSONObject adv = advListArray.optJSONObject(i);
                                // optLong gives 0 for a missing date, so an ad without end_date is
                                // always out of window and skipped, while a missing start_date
                                // does not block an ad.
                                long startDate = adv.optLong("start_date");
                                long endDate = adv.optLong("end_date");
                                // Both bounds are inclusive: an ad is kept when start_date <= now
                                // <= end_date, in milliseconds.
                                if (now < startDate || now > endDate) {
                                    continue;
                                }
                                MultiAdvertisement advertisement = new MultiAdvertisement();
                                advertisement.setAccountId(account.getLongNick());
                                advertisement.setAdvId(adv.optInt("id"));
                                advertisement.setDesc(adv.optString("desc"));
                                advertisement.setType(type);
                                advertisement.setStartDate(startDate);
                                advertisement.setEndDate(endDate);
                                advertisement.setJumpUrl(adv.optString("jump_url"));
                                advertisement.setSortIndex(adv.optInt("sort_index"));
                                JSONObject contentObj = adv.optJSONObject("content");
                                if (contentObj != null) {
                                    advertisement.setTitle(contentObj.optString("content"));
                                    advertisement.setImgUrl(contentObj.optString("content"));
                                    advertisement.setImgWidth(contentObj.optInt("width"));
                                    advertisement.setImgHeight(contentObj.optInt("height"));
                                }
                                advList.add(advertisement);
                            }
                            // The filtered list, possibly empty, is written for this account and
                            // type before being returned.
                            insertAdvList(account.getLongNick(), type, advList);
                            return advList;
                        }
                    }
                });
    }

    // 向数据库插入广告信息
    private void insertAdvList(String accountId, int type, List<MultiAdvertisement> advList) {
        if (advList == null)
            return;
        DBProvider dbProvider = DBManager.getDBProvider();
        // The condition matches rows by ACCOUNT_ID and TYPE; params supply the values in the same
        // order as fields.
        String
                fields[] = new String[]{"ACCOUNT_ID", "TYPE"},
                condition = SqlUtils.buildAnd(fields),
                params[] = new String[]{accountId, String.valueOf(type)};
        dbProvider.a(MultiAdvertisement.class, advList, condition, params);
    }

    // 查询广告信息
    public List<MultiAdvertisement> queryAdvList(String accountId, int type) {
        DBProvider dbProvider = DBManager.getDBProvider();
        String fields[] = new String[]{"ACCOUNT_ID", "TYPE"},
                condition = SqlUtils.buildAnd(fields),
                params[] = new String[]{accountId, String.valueOf(type)};
        // Stored rows are not rechecked against the current time here; filterAndSortAdvList does
        // that.
        return dbProvider.a(MultiAdvertisement.class, condition, params, null);
    }

    // 判断广告是否有效
    private boolean isAdvValid(MultiAdvertisement adv) {
        long now = System.currentTimeMillis();
        // Same inclusive window as the parser applies at fetch time.
        return !(now < adv.getStartDate() || now > adv.getEndDate());
    }

    // 移除过期广告，并按广告sort大小排序
    public void filterAndSortAdvList(List<MultiAdvertisement> advList) {
        if (advList == null)
            return;
        // 移除过期广告
        for (int i = advList.size() - 1; i >= 0; i--) {
            MultiAdvertisement adv = advList.get(i);
            if (!isAdvValid(adv)) {
                advList.remove(i);
            }
        }

        // 广告排序
        if (advList.size() > 1) {
            Collections.sort(advList, new Comparator<MultiAdvertisement>() {
                @Override
                public int compare(MultiAdvertisement o1, MultiAdvertisement o2) {
                    // A null sort index counts as 0, e.g. indices null, 2, -1 sort as -1, null, 2.
                    int sort1 = o1.getSortIndex() == null ? 0 : o1.getSortIndex();
                    int sort2 = o2.getSortIndex() == null ? 0 : o2.getSortIndex();
                    // Ascending order; equal indices keep their relative order because
                    // Collections.sort is stable.
                    return sort1 == sort2 ? 0 : (sort1 > sort2 ? 1 : -1);
                }
            });
        }
    }

    // 参数转成以逗号分隔的string形式
    private String convertToStringParams(int... params) {
        // Joins the values with commas and no spaces, e.g. (1, 4, 7) gives "1,4,7".
        int len = params.length;
        StringBuilder strParam = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0)
                strParam.append(",");
            strParam.append(params[i]);
        }
        return strParam.toString();
    }
}
