/*
 * Supplies online-status codes for an account's subusers and its master, reading first from the
 * WW_ONLINE in-memory cache keyed by nick. When any status is missing or a refresh is forced, it
 * fetches all statuses in one TOP API call, with results keyed by numeric account id. It then
 * writes them both into the Subuser objects and back into the cache. SubuserOnlineStatusParser
 * turns the response's account_info_do array into id-to-code pairs.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.online;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线状态管理器，主要维护子帐号和主帐号的状态
 */
public class OnlineStatusManager {
    static final String sTAG = "OnlineStatusManager";
    public static final int MAX_NUMBER_PER_REQ_ONLINE_STATUS = 50;
    private CacheProvider cacheProvider;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long DEFAULT_EXPIRES = 5 * 60 * 1000;
    public static final int MAX_SIZE = 512;
    NetProviderProxy netProvider;

    static {
        ReportUtil.by(156443801);
    }

    public OnlineStatusManager() {
        cacheProvider = CacheProvider.getInstance();
        netProvider = NetProviderProxy.getInstance();
    }

    /**
     * if return 'null' means need requestSubuserOnlineStatus()
     */
    public Integer getOnlineStatus(String nick) {
        // Returns null for a blank nick, a missing cache, or a nick not yet cached; null tells the
        // caller a network request is needed.
        if (StringUtils.isBlank(nick)) {
            return null;
        }
        Cache userCache = cacheProvider.getCache(null, CacheKey.WW_ONLINE);
        if (userCache != null) {
            return (Integer) userCache.get(nick);
        } else {
            return null;
        }
    }

    /**
     * Fills online status into each subuser and the master, reusing cached values unless
     * needRequest is already true. Any cache miss switches to one network request covering
     * everyone.
     */
    public void fillSubusersOnlineStatus(long longNick, String fullNick, List<Subuser> subusersList, Subuser master, boolean needRequest) {
        if (!needRequest) {
            // Stops at the first miss. For example, with three subusers where only the second is
            // uncached, the first keeps its cached status and the third is not read from the cache
            // before the request.
            for (int i = 0; i < subusersList.size(); ++i) {
                Integer status = getOnlineStatus(subusersList.get(i).getNick());
                if (status == null) {
                    needRequest = true;
                    break;
                } else {
                    subusersList.get(i).setOnlineStatus(status);
                }
            }
            // The master is still checked from the cache after a subuser miss, though a request
            // will follow anyway.
            if (master != null) {
                Integer status = getOnlineStatus(master.getNick());
                if (status == null) {
                    needRequest = true;
                } else {
                    master.setOnlineStatus(status);
                }
            }
        }
        if (!needRequest) {
            return;
        }
        APIResult<LongSparseArray<Integer>> rsp = requestSubuserOnlineStatus(longNick, fullNick);
        // On a failed response, statuses set from the cache earlier stay as they were and nothing
        // is cached.
        if (rsp.isSuccess() && rsp.getResult() != null) {
            LongSparseArray<Integer> onlineStatuses = rsp.getResult();
            Cache userCache = cacheProvider.getCache(null, CacheKey.WW_ONLINE);
            for (int i = 0; i < subusersList.size(); ++i) {
                // Subusers are matched by subId and the master by userId; the cache entry is still
                // stored under the nick.
                Integer status = onlineStatuses.get(subusersList.get(i).getSubId());
                if (status != null) {
                    subusersList.get(i).setOnlineStatus(status);
                    userCache.put(subusersList.get(i).getNick(), status);
                }
            }
            if (master != null) {
                Integer status = onlineStatuses.get(master.getUserId());
                if (status != null) {
                    master.setOnlineStatus(status);
                    userCache.put(master.getNick(), status);
                }
            }
        }
    }

    /**
     * Flattens all groups' subusers into one list so the statuses are fetched with a single shared
     * request.
     */
    public void fillSubuserGroupOnlineStatus(long longNick, String fullNick, List<WWSubuserGroup> subuserGroupList, Subuser master, boolean needRequest) {
        List<Subuser> subusersList = new ArrayList<Subuser>();
        for (int i = 0; i < subuserGroupList.size(); ++i) {
            subusersList.addAll(subuserGroupList.get(i).getSubuserList());
        }
        fillSubusersOnlineStatus(longNick, fullNick, subusersList, master, needRequest);
    }

    public APIResult<LongSparseArray<Integer>> requestSubuserOnlineStatus(long longNick, String fullNick) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_nick", fullNick);
        // longNick selects the account making the call; the nick whose subusers are queried goes
        // in the user_nick parameter.
        return netProvider.requestTopApi(longNick, TOP_API.GET_SUBUSER_ONLINE_STATUS, params, new SubuserOnlineStatusParser());
    }

    static class SubuserOnlineStatusParser implements NetProvider.ApiResponseParser<LongSparseArray<Integer>> {

        static {
            ReportUtil.by(-1411837532);
            ReportUtil.by(-1807443882);
        }

        @Override
        public LongSparseArray<Integer> parse(JSONObject jsonObject) throws JSONException {
            LongSparseArray<Integer> onlineStatuses = new LongSparseArray<Integer>();
            JSONObject responseObject = jsonObject.getJSONObject(TOP_API.GET_SUBUSER_ONLINE_STATUS.responseJsonKey);
            JSONObject resultObject = responseObject.optJSONObject("results");
            if (resultObject == null) {
                return onlineStatuses;
            }
            JSONArray accountInfos = resultObject.optJSONArray("account_info_do");
            if (accountInfos == null || accountInfos.length() == 0) {
                return onlineStatuses;
            }
            for (int i = 0; i < accountInfos.length(); ++i) {
                JSONObject item = accountInfos.getJSONObject(i);
                long accountId = item.getLong("account_id");
                boolean pcOnline = item.getBoolean("pc_online");
                boolean mobileOnline = item.getBoolean("mobile_online");
                boolean status = item.getBoolean("suspended");
                // Suspended wins over the online flags: suspended gives 9, PC only gives 7, mobile
                // only gives 4, both give 8 and neither gives 0. For example, pc_online true,
                // mobile_online true and suspended false store 8.
                if (status) {
                    onlineStatuses.put(accountId, 9);

                } else if (pcOnline && !mobileOnline) {
                    onlineStatuses.put(accountId, 7);
                } else if (!pcOnline && mobileOnline) {
                    onlineStatuses.put(accountId, 4);
                } else {
                    if (pcOnline && mobileOnline) {
                        onlineStatuses.put(accountId, 8);
                    } else {
                        onlineStatuses.put(accountId, 0);
                    }
                }

            }
            return onlineStatuses;
        }

    }
}
