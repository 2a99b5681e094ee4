/*
 * Fetches, caches and parses account data from JDY network APIs: accessible business domains, user
 * info looked up by nick, rank records and a rank balance flag. Domain lookups go through
 * requestDomainResult, then parseEntities/parseEntity build entity objects, and convertToDomain
 * turns them into QnUserDomain. The raw domain JSON is stored per account in KVPreference with a
 * server timestamp for one day of offline reads. User info and ranks are kept in LRU caches with
 * expiry from CacheProvider, which later cached getters read. Every request method makes a
 * blocking network call and returns its result directly.
 */
package com.taobao.daldafen.core.account.manager;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnRank;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserInfo;
import com.alibaba.icbu.alisupplier.coreapi.account.model.UserAvaiBizEntity;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.privivel.preference.preference.KVPreference;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.parser.QNRankApiParser;
import com.taobao.daldafen.core.account.parser.QNUserInfoApiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于访问千牛时才需要的账号系统相关API
 */
public class QNUserManager {
    static {
        ReportUtil.by(-523617698);
    }

    /**
     * Field name sets passed to addFields; getRank, loadRanks and getUserInfoList use the basic
     * ones.
     */
    public static final String[] USER_BASIC_FIELDS = {"nick", "role", "rank"};
    public static final String[] USER_EXTENDED_FIELDS = {"nick", "role", "rank", "score"};
    public static final String[] RANK_BASIC_FIELDS = {"id", "pic_url"};
    public static final String[] RANK_EXTENDED_FIELDS = {"id", "pic_url", "click_url", "score"};

    /**
     * The user-info cache holds up to 512 nicks per qncsitem namespace, and the rank cache holds
     * at most 5 rank ids.
     */
    public static final int USER_INFO_CACHE_CAPACITY = 512;
    public static final int RANK_CACHE_CAPACITY = 5;
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms. This is computed in int arithmetic and fits without
     * overflow, as does the 12-hour value of 43,200,000.
     */
    public static final long USER_INFO_CACHE_TTL = 6 * 60 * 60 * 1000; // 6hours
    public static final long RANK_CACHE_TTL = 12 * 60 * 60 * 1000; // 12hours
    /**
     * Top-level key of the domain list response. parseEntities reads the entity array from it and
     * throws if it is absent.
     */
    private static final String USER_DOMAIN_LIST_RESPONSE_KEY = "user_domain_list_get_response";
    /**
     * 批量请求时，每个请求中用户昵称的最大数量
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile QNUserManager instance;
    /**
     * 用于发起请求
     */
    NetProviderProxy mNetProvider = NetProviderProxy.getInstance();
    private CacheProvider cacheProvider = CacheProvider.getInstance();
    private AccountManager mAccountManager = AccountManager.getInstance();


    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static QNUserManager getInstance() {
        if (instance == null) {
            synchronized (QNUserManager.class) {
                if (instance == null) {
                    instance = new QNUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends only the account's user id as "Userid" and passes no parser, so callers read the raw
     * JSON via getJsonResult.
     */
    private APIResult requestDomainResult(IAccount ac) {

        Map<String, String> pMap = new HashMap();
        pMap.put("Userid", String.valueOf(ac.getUserId()));

        APIResult apiResult = mNetProvider.requestJdyApi(ac, JDY_API.GET_USER_DOMAIN_LIST, pMap, null);

        return apiResult;
    }

    /**
     * 获取当前账号的所有可访问域
     */
    public List<UserAvaiBizEntity> loadAvaiBizEntity(IAccount ac) {

        APIResult result = requestDomainResult(ac);

        if (result != null && result.isSuccess()) {

            JSONObject jsonObject = result.getJsonResult();

            if (jsonObject != null) {
                //网络请求后存储一份
                cacheDomainJson(ac, jsonObject);
                List<UserAvaiBizEntity> list = null;
                try {
                    list = parseEntities(jsonObject);
                } catch (Exception e) {
                    LogUtil.e("QNUserManager", e.getMessage());
                }
                return list;
            }
        } else {
            LogUtil.e("QNUserManager", result == null ? "result is null !" : result.toString());
        }
        return null;
    }

    /**
     * 获取某个用户已开放的域
     */
    public List<QnUserDomain> getOpenedDomains(Account account) {
        List<QnUserDomain> qnUserDomainList = new ArrayList<>();
        List<UserAvaiBizEntity> list = loadAvaiBizEntity(account);
        if (list != null && list.size() > 0) {
            for (UserAvaiBizEntity entity : list) {
                if (entity.isOpened()) {
                    QnUserDomain domain = convertToDomain(entity);
                    qnUserDomainList.add(domain);
                }
            }
        }
        return qnUserDomainList;
    }

    /**
     * 获取某个用户已开放的域, 通过code
     */
    public QnUserDomain getDomainByCode(Account account, String code) {
        List<UserAvaiBizEntity> list = loadAvaiBizEntity(account);
        if (list != null && list.size() > 0) {
            for (UserAvaiBizEntity entity : list) {
                if (entity.isOpened() && StringUtils.equals(entity.getmDomainDesc().getCode(), code)) {
                    QnUserDomain domain = convertToDomain(entity);
                    return domain;
                }
            }
        }
        return null;
    }


    /**
     * Stores the JSON and the corrected server time under the account's long nick.
     * getCachedDomainJson needs both keys to decide freshness.
     */
    private void cacheDomainJson(IAccount ac, @NonNull JSONObject jsonObject) {

        KVPreference domainPreference = PriviVel.account(ac.getLongNick());
        domainPreference.putString("domain_cache_json", jsonObject.toString());
        domainPreference.putLong("domain_cache_time", TimeManager.getCorrectServerTime());

    }

    private String getCachedDomainJson(Account account) {

        KVPreference domainPreference = PriviVel.account(account.getLongNick());
        // The default of -1 means "never cached". Any value of 0 or less is treated as missing.
        long cacheTimeline = domainPreference.getLong("domain_cache_time", -1L);
        //缓存期限，1天
        long exprireDuration = 86400000L;
        // 86,400,000 ms is one day. For example, data cached at T is served until T + 86,399,999
        // and treated as expired from T + 86,400,000.
        if (cacheTimeline <= 0 || TimeManager.getCorrectServerTime() - cacheTimeline >= exprireDuration) {
            return null;
        }

        String json = domainPreference.getString("domain_cache_json", null);
        return json;
    }

    /**
     * 清除缓存的可访问域
     */
    public void clearDomainCache(Account account) {
        KVPreference domainPreference = PriviVel.account(account.getLongNick());
        domainPreference.remove("domain_cache_json");
        domainPreference.remove("domain_cache_time");
    }


    /**
     * 根据 用户id，获取该用户域
     */
    public List<QnUserDomain> requestUserDomains(IAccount ac) {

        APIResult result = requestDomainResult(ac);

        if (result != null && result.isSuccess()) {

            JSONObject jsonObject = result.getJsonResult();
            try {
                List<UserAvaiBizEntity> listEntites = parseEntities(jsonObject);
                List<QnUserDomain> qnUserDomainList = new ArrayList<>();
                if (listEntites != null) {
                    for (UserAvaiBizEntity entity : listEntites) {
                        QnUserDomain domain = convertToDomain(entity);
                        qnUserDomainList.add(domain);
                    }
                }
                return qnUserDomainList;
            } catch (Exception e) {
                // 解析失败时返回null
            }
        }
        return null;
    }

    /**
     * 获取域字符串，使用", "拼接; 请求失败或无域时返回null
     */
    public String joinDomainNames(Account ac) {
        List<QnUserDomain> list = requestUserDomains(ac);
        if (list == null || list.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            QnUserDomain domain = list.get(i);
            if (!domain.isOpened() || !StringUtils.isNotBlank(domain.getName())) {
                continue;
            }
            builder.append(domain.getName());
            builder.append(", ");
        }

        // Each kept name is followed by ", ". For "A, B, " the length is 6, so the last two
        // characters are removed to give "A, B".
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.toString();
    }

    /**
     * 获取缓存的域字符串，使用", "拼接; 无缓存、缓存过期或解析失败时返回null
     */
    public String getCachedDomainNames(Account account) {
        String json = getCachedDomainJson(account);
        if (json == null) {
            return null;
        }
        List<UserAvaiBizEntity> list;
        try {
            list = parseEntities(new JSONObject(json));
        } catch (Exception e) {
            LogUtil.e("QNUserManager", e.getMessage());
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (UserAvaiBizEntity entity : list) {
                QnUserDomain domain = convertToDomain(entity);
                if (!domain.isOpened() || !StringUtils.isNotBlank(domain.getName())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(domain.getName());
            }
        }
        return builder.toString();
    }

    /**
     * Returns true only when the request succeeds and the boolean parser yields a non-null value.
     * The account is looked up by userId, and post_other_name is sent only when invitePostName is
     * non-null.
     */
    public boolean postUserDomain(String ws, long userId, String domainIds, String postids, String invitePostName) {
        Map<String, String> pMap = new HashMap();
        pMap.put("user_id", String.valueOf(userId));
        pMap.put("platforms", "Android");
        pMap.put("user_domain_ids", domainIds);
        pMap.put("post_id", postids);
        pMap.put("ww_site", ws);
        if (invitePostName != null) {
            pMap.put("post_other_name", invitePostName);
        }

        Account account = mAccountManager.getAccount(userId);
        APIResult<Boolean> result = mNetProvider.requestJdyApi(account, JDY_API.POST_USER_DOMAIN, pMap, new BooleanApiParser("user_init_post_response", null));
        return result.isSuccess() && result.getResult() != null ? result.getResult() : false;
    }

    /**
     * 获取某个账号下的一个或多个用户的用户信息
     *
     * @param accountId 账号
     * @param nicks     用户昵称（完整的）
     * @param fields    需要返回的字段
     * @return 一般情况下不可能为null，但建议总是检查
     */
    public APIResult<List<QnUserInfo>> getUserInfos(
            long accountId, List<String> nicks, String... fields) {
        // Raw accumulator used only for the batched path. It stays unsuccessful with a null result
        // until the first batch succeeds.
        APIResult result = new APIResult();
        Account account = mAccountManager.getAccount(accountId);
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addFields(fields).getParams();

        int size = nicks.size();
        // The same params map is reused for each batch, and its "nicks" entry is overwritten every
        // round. The count is the ceiling of size / 100, for example 250 gives 2 + 1 = 3.
        if (size > BATCH_SIZE) { // 分批请求
            // 算出需要请求的次数
            int count = size / BATCH_SIZE;
            if (size % BATCH_SIZE != 0) {
                count++;
            }
            for (int i = 0; i < count; i++) {
                int from = i * BATCH_SIZE;
                int to = Math.min(size, from + BATCH_SIZE);
                List<String> part = nicks.subList(from, to);
                params.put("nicks", StringUtils.join(part, ","));
                APIResult part_result = requestUserInfos(account, params);
                // On any failed batch, that batch's result is returned at once. Users gathered
                // from earlier batches are dropped.
                if (part_result == null || !part_result.isSuccess()) {  // 请求失败，直接返回
                    return part_result;
                }
                // 请求成功
                result.setSuccess(true);
                List<QnUserInfo> part_user_infos = (List<QnUserInfo>) result.getResult();
                // The first successful batch's list becomes the accumulator, and later batches are
                // appended into that same list object.
                if (part_user_infos == null) { // 第一次请求成功
                    result.setResult(part_result.getResult());
                } else { // 非第一次请求，添加到总list中
                    part_user_infos.addAll(((List) part_result.getResult()));
                }
            }
            return result;
        } else {
            // Lists of 100 nicks or fewer are sent in one request, and the parser's result is
            // returned unchanged.
            params.put("nicks", StringUtils.join(nicks, ","));
            APIResult<List<QnUserInfo>> api_result = requestUserInfos(account, params);
            return api_result;
        }
    }

    /**
     * Parses the response into QnUserInfo objects using QNUserInfoApiParser. Shared by both paths
     * of getUserInfos.
     */
    private APIResult<List<QnUserInfo>> requestUserInfos(Account account, Map<String, String> params) {

        APIResult<List<QnUserInfo>> userinfos = mNetProvider.requestJdyApi(
                account,
                JDY_API.GET_USER_INFO,
                params,
                new QNUserInfoApiParser()
        );
        return userinfos;

    }

    /**
     * 获取一个或多个用户等级的信息
     */
    public APIResult<List<QnRank>> getRanks(
            long accountId, Set<Integer> ranks, String... fields) {
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addParam("ranks", StringUtils.join(ranks, ","))
                .addParam("platform", "Android")
                .addFields(fields).getParams();
        Account account = mAccountManager.getAccount(accountId);
        APIResult<List<QnRank>> api_result = mNetProvider.requestJdyApi(
                account, JDY_API.GET_USER_RANK, Request.HttpMethod.GET, params, new QNRankApiParser()
        );
        return api_result;
    }

    /**
     * Cache-aside lookup. On a miss only this id is requested, every rank returned is stored, and
     * the cache is read again, so the result is null if the server did not return that id.
     */
    public QnRank getRank(long accountId, int rankId) {
        Cache cache = cacheProvider.createLruExpireCache(
                null, CacheKey.QN_RANK, RANK_CACHE_CAPACITY, RANK_CACHE_TTL);
        QnRank cached_rank = (QnRank) cache.get(rankId);
        if (cached_rank == null) { // 触发远程请求
            Set<Integer> rank_id = new HashSet<>();
            rank_id.add(rankId);
            APIResult<List<QnRank>> api_result = getRanks(accountId, rank_id, RANK_BASIC_FIELDS);
            List<QnRank> got_ranks = api_result.getResult();
            if (got_ranks != null) { // put to cache
                for (QnRank r : got_ranks) {
                    cache.put(r.getRankId(), r);
                }
            }
            return (QnRank) cache.get(rankId);
        }
        return cached_rank;
    }

    /**
     * Refreshes the rank cache only on success. It returns the parsed list even on failure, where
     * it may be null.
     */
    public List<QnRank> loadRanks(long accountId, Set<Integer> rankIds) {
        APIResult<List<QnRank>> apiResult = getRanks(accountId, rankIds, RANK_BASIC_FIELDS);
        if (apiResult.isSuccess()) {
            Cache cache = cacheProvider.createLruExpireCache(null, CacheKey.QN_RANK, RANK_CACHE_CAPACITY, RANK_CACHE_TTL);
            List<QnRank> got_ranks = apiResult.getResult();
            if (got_ranks != null) { // put to cache
                for (QnRank r : got_ranks) {
                    cache.put(r.getRankId(), r);
                }
            }
        }
        return apiResult.getResult();
    }

    /**
     * Returns null for null or empty input and on failure. On success each user is cached under
     * its nick in the namespace given by qncsitem, with batching handled by getUserInfos.
     */
    public List<QnUserInfo> getUserInfoList(long accountId, String qncsitem, List<String> nicks) {
        if (nicks == null || nicks.isEmpty()) {
            return null;
        }
        APIResult<List<QnUserInfo>> apiResult = getUserInfos(accountId, nicks, USER_BASIC_FIELDS);
        if (apiResult.isSuccess()) {
            List<QnUserInfo> userInfos = apiResult.getResult();
            if (userInfos != null) {
                Cache cache = cacheProvider.createLruExpireCache(qncsitem, CacheKey.QN_USER_INFO, USER_INFO_CACHE_CAPACITY, USER_INFO_CACHE_TTL);
                for (QnUserInfo info : userInfos) {
                    cache.put(info.getNick(), info);
                }
            }
            return userInfos;
        }
        return null;
    }


    /**
     * Looks up the rank cache without creating it. If getRank or loadRanks has not created it yet,
     * getCache may return null, and then this returns null.
     */
    public QnRank getCachedRank(int rid) {
        Cache cache = cacheProvider.getCache(null, CacheKey.QN_RANK);
        if (cache != null) {
            return (QnRank) cache.get(rid);
        }
        return null;
    }

    /**
     * Reads only the cache filled by getUserInfoList, using the same qncsitem namespace and nick
     * key.
     */
    public QnUserInfo getCachedUserInfo(String qncsitem, String nick) {
        return (QnUserInfo) cacheProvider.getValue(qncsitem, CacheKey.QN_USER_INFO, nick);
    }

    /**
     * 获取此账号用户等级背光标志
     */
    public Boolean getRankBalanceFlag(long accountId) {
        Account account = mAccountManager.getAccount(accountId);
        APIResult<Boolean> result = mNetProvider.requestJdyApi(account,
                JDY_API.GET_USER_RANK_BALANCE, Request.HttpMethod.POST,
                null, new BooleanApiParser("niu_light_post_response", null));
        return result.isSuccess() && result.getResult() != null ? result.getResult() : false;
    }


    /**
     * 解析可访问的业务实体Entity列表
     */
    private ArrayList<UserAvaiBizEntity> parseEntities(JSONObject jObject) throws Exception {
        ArrayList<UserAvaiBizEntity> entities = new ArrayList<UserAvaiBizEntity>();
        if (jObject == null) {
            return null;
        }
        JSONArray jsonArray = jObject.getJSONArray(USER_DOMAIN_LIST_RESPONSE_KEY);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject element = jsonArray.getJSONObject(i);
            UserAvaiBizEntity entity = parseEntity(element);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;

    }

    /**
     * The opened and visible booleans are required, and getBoolean throws if either is absent. A
     * missing domain_desc leaves the entity's description with its defaults.
     */
    private UserAvaiBizEntity parseEntity(JSONObject element) throws Exception {
        UserAvaiBizEntity userAvaiBizEntity = new UserAvaiBizEntity();

        userAvaiBizEntity.setOpened(element.getBoolean("opened"));
        userAvaiBizEntity.setVisible(element.getBoolean("visible"));
        if (element.has("domain_desc")) {
            JSONObject objectDomianDesc = element.getJSONObject("domain_desc");

            // Inside domain_desc, id, code, login_wwsite and name are required, while post_list
            // and protocol_action are optional.
            userAvaiBizEntity.getmDomainDesc().setId(objectDomianDesc.getInt("id"));
            userAvaiBizEntity.getmDomainDesc().setCode(objectDomianDesc.getString("code"));
            userAvaiBizEntity.getmDomainDesc().setLoginWwsite(objectDomianDesc.getString("login_wwsite"));
            userAvaiBizEntity.getmDomainDesc().setName(objectDomianDesc.getString("name"));

            if (objectDomianDesc.has("post_list")) {
                JSONArray jsonArray = objectDomianDesc.getJSONArray("post_list");
                userAvaiBizEntity.getmDomainDesc().setmPositions(parsePositions(jsonArray));
            }

            if (objectDomianDesc.has("protocol_action")) {
                JSONObject protocolAction = objectDomianDesc.getJSONObject("protocol_action");
                // The protocol parameters object is kept as its JSON string, and the action is
                // built from its from, params and event_name values.
                String params = protocolAction.getJSONObject("parameters").toString();
                String eventName = protocolAction.getString("event_name");
                String from = protocolAction.getString("from");
                UserAvaiBizEntity.AvailableProtocolAction action = new UserAvaiBizEntity.AvailableProtocolAction(from, params, eventName);
                userAvaiBizEntity.getmDomainDesc().setmProtocolAction(action);

            }
        }
        return userAvaiBizEntity;
    }

    /**
     * Returns null for a null entity. The domain's opened flag comes from the entity's visible
     * flag, not from its opened flag.
     */
    public QnUserDomain convertToDomain(UserAvaiBizEntity entity) {
        if (entity == null) {
            return null;
        }
        QnUserDomain domain = new QnUserDomain();
        domain.setName(entity.getmDomainDesc().getName());
        domain.setJobList(entity.getmDomainDesc().getmPositions());
        domain.setId(entity.getmDomainDesc().getId());
        domain.setCode(entity.getmDomainDesc().getCode());
        domain.setWwSite(entity.getmDomainDesc().getLoginWwsite());
        domain.setOpened(entity.isVisible());
        return domain;
    }


    /**
     * Null array slots are skipped. Each remaining element must carry id, need_approve, desc and
     * name, otherwise JSONException is thrown.
     */
    private ArrayList<QnUserDomain.Position> parsePositions(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<QnUserDomain.Position> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            QnUserDomain.Position pos = new QnUserDomain.Position();
            if (array.isNull(i)) {
                continue;
            }
            JSONObject jsonPos = array.getJSONObject(i);
            pos.setId(jsonPos.getInt("id"));
            pos.setNeedApprove(jsonPos.getBoolean("need_approve"));
            pos.setDesc(jsonPos.getString("desc"));
            pos.setName(jsonPos.getString("name"));
            list.add(pos);
        }
        return list;
    }

}
