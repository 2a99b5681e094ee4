/*
 * Wraps the emoticon-package and emoticon-banner operations for an account. Remote calls all go
 * through netProvider.requestJdyApi: GET_EMOTICON is called with a "scene" of "user", "detail" or
 * "config" to list, describe or incrementally fetch packages, and CONFIG_EMOTICON_PACKAGE is
 * called to change one package's visibility. Banners come from MultiAdvManager, either live or
 * from its stored list, and can be cached through CacheProvider and PriviVel. Packages are
 * persisted through the DB provider using clauses keyed by user id plus package id or status. The
 * incremental fetch returns a cursor string that the caller passes back as startGmtCreate on the
 * next call.
 */
package com.taobao.daldafen.module.im.biz;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.common.MultiAdvManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.bizbase.domain.QnAdvResource;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WWEmoticonManager extends BaseManager {

    private static final String TAG = "WWEmoticonManager";

    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_SCENE = "scene";

    /**
     * Selection clauses are positional: the argument arrays below put the user id first, then the
     * package id or the status, in this order.
     */
    private static final String whereUserClause = "USER_ID=? ";
    private static final String whereUserPackageClause = "USER_ID=? AND PACKAGE_ID=? ";
    private static final String whereUserStatusClause = "USER_ID=? AND STATUS=? ";

    /**
     * Used both as the request parameter name for a detail lookup and as the JSON key for the
     * package id inside a visibility setting.
     */
    private static final String idColumn = "id";
    private static final String startGmtCreateColumn = "start_gmt_create";
    private static final String visibleColumn = "visible";
    private static final String sortIndexColumn = "sort_index";

    /**
     * Request parameter that carries the JSON-array string built in setEmoticonPackageVisible.
     */
    private static final String emoticonSettingKey = "emoticon_setting";

    /**
     * Preference key under which cacheEmoticonBanner records the wall-clock milliseconds of the
     * last banner cache.
     */
    private static final String lastTimeEmoticonBannerKey = "last_time_emoticon_banner";

    /**
     * The four collaborators are obtained once per manager instance and shared by every method; no
     * method reassigns them.
     */
    private NetProviderProxy netProvider = NetProviderProxy.getInstance();

    private DBProvider daldafenDAO = DBManager.getDBProvider();

    private CacheProvider cacheProvider = CacheProvider.getInstance();

    private MultiAdvManager multiAdvManager = new MultiAdvManager();

    static {
        ReportUtil.by(2099890422);
    }

    /**
     * Lists the account's packages with scene "user". It returns null for a null account, and also
     * when building or sending the request throws, because the catch is empty and falls through to
     * the final return.
     */
    public APIResult<List<WWEmoticonPackage>> getEmoticonPackages(IAccount account) {
        if (account == null) {
            return null;
        }

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(PARAM_PLATFORM, "android");
            map.put(PARAM_SCENE, "user");
            return netProvider.requestJdyApi(account, JDY_API.GET_EMOTICON, map
                    , new NetProvider.ApiResponseParser<List<WWEmoticonPackage>>() {
                        @Override
                        public List<WWEmoticonPackage> parse(JSONObject rawData) throws JSONException {
                            // A missing body yields a null result, not an empty list.
                            if (rawData == null) {
                                return null;
                            }

                            JSONArray emoticonPackageJsonArray = rawData.optJSONArray("emoticon_get_response");

                            if (emoticonPackageJsonArray == null) {
                                return null;
                            }

                            List<WWEmoticonPackage> packageList = new ArrayList<WWEmoticonPackage>();
                            int jsonArraySize = emoticonPackageJsonArray.length();

                            // Each array element must wrap its fields in an "emoticon" object. A
                            // single element without it makes the whole parse return null rather
                            // than a partial list.
                            for (int i = 0; i < jsonArraySize; i++) {
                                JSONObject emoticonPackageJsonObject = emoticonPackageJsonArray.getJSONObject(i);
                                JSONObject emoticonPackageJsonResultObject = emoticonPackageJsonObject.optJSONObject("emoticon");
                                if (emoticonPackageJsonResultObject == null) {
                                    return null;
                                }

                                WWEmoticonPackage emoticonPackage = new WWEmoticonPackage();
                                // optInt yields 0 for a missing id, and the value is widened to
                                // long for the setter.
                                emoticonPackage.setPackageId((long) emoticonPackageJsonResultObject.optInt("id"));
                                emoticonPackage.setDownloadUrl(emoticonPackageJsonResultObject.optString("download_url"));
                                emoticonPackage.setLogoUrl(emoticonPackageJsonResultObject.optString("icon_url"));
                                // Every parsed package is stamped with the requesting account's
                                // user id and status 2, since the response carries neither.
                                emoticonPackage.setUserId(account.getUserId());
                                emoticonPackage.setStatus(2);

                                packageList.add(emoticonPackage);
                            }

                            return packageList;
                        }
                    }
            );
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses the same endpoint as the list call, but with scene "detail" and the package id under
     * "id". Parsing is delegated to EmoticonPackageApiParser, which is built with the account's
     * user id.
     */
    public APIResult<WWEmoticonPackage> getEmoticonPackageDetail(IAccount account, long packageId) {
        if (account == null) {
            return null;
        }

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(PARAM_PLATFORM, "android");
            map.put(PARAM_SCENE, "detail");
            map.put(idColumn, String.valueOf(packageId));

            return netProvider.requestJdyApi(account, JDY_API.GET_EMOTICON, map
                    , new EmoticonPackageApiParser(account.getUserId()));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Incremental fetch with scene "config" and platform "Android". A null or empty cursor is sent
     * as "0", and the result pairs the next cursor string with the parsed packages.
     */
    public APIResult<Pair<String, List<WWEmoticonPackage>>> fetchEmoticonPackagesSince(
            final Account account, final String startGmtCreate) {
        if (account == null) {
            return null;
        }

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(PARAM_SCENE, "config");
            params.put(PARAM_PLATFORM, "Android");
            params.put(startGmtCreateColumn, TextUtils.isEmpty(startGmtCreate) ? "0" : startGmtCreate);

            return netProvider.requestJdyApi(account, JDY_API.GET_EMOTICON, params
                    , new NetProvider.ApiResponseParser<Pair<String, List<WWEmoticonPackage>>>() {
                        @Override
                        public Pair<String, List<WWEmoticonPackage>> parse(JSONObject rawData) throws JSONException {

                            if (rawData == null) {
                                return null;
                            }

                            // The list parser gets the same raw object and the account's user id,
                            // so every package it builds can be tied to this user.
                            EmoticonPackageListApiParser listParser = new EmoticonPackageListApiParser(account.getUserId());
                            List<WWEmoticonPackage> packageList = listParser.parse(rawData);
                            int listSize = packageList.size();
                            // The cursor starts from the passed value, or 0 when it is empty.
                            // Long.parseLong needs startGmtCreate and each package start time to
                            // be decimal digits.
                            long next = TextUtils.isEmpty(startGmtCreate) ? 0 : Long.parseLong(startGmtCreate);
                            for (int i = 0;i < listSize; i++) {
                                WWEmoticonPackage thisPackage = packageList.get(i);

                                // Packages without a start time are skipped. The first package's
                                // start always replaces the cursor, and later ones replace it only
                                // when smaller. Example: cursor "500" with starts 900, 700 and 800
                                // gives 700. If the first package has no start, "500" stays and a
                                // later start must be below 500 to replace it.
                                if (thisPackage.getStartGmtCreate() != null) {
                                    long start = Long.parseLong(thisPackage.getStartGmtCreate());
                                    if (i == 0 || start < next) {
                                        next = start;
                                    }
                                }

                            }

                            // The cursor is returned as a decimal string, so it comes back as "0"
                            // when there was no cursor and no start times.
                            String nextStartGmtCreate = "" + next;

                            return new Pair<String, List<WWEmoticonPackage>>(nextStartGmtCreate, packageList);
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception while building or sending the request yields null instead of an
            // APIResult.
            return null;
        }
    }

    /**
     * Sends a single setting entry {id, visible as 1 or 0, sort_index 10} as a JSON-array string
     * under "emoticon_setting". The sort index is 10 on every call.
     */
    public APIResult<Boolean> setEmoticonPackageVisible(IAccount account, long packageId, boolean isVisible) {

        if (account == null) {
            return null;
        }

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(PARAM_PLATFORM, "android");

            JSONArray settingJsonArray = new JSONArray();
            JSONObject settingJsonObject = new JSONObject();
            settingJsonObject.put(idColumn, packageId);
            settingJsonObject.put(visibleColumn, isVisible? 1 : 0);
            settingJsonObject.put(sortIndexColumn, 10);
            settingJsonArray.put(settingJsonObject);
            params.put(emoticonSettingKey, settingJsonArray.toString());

            return netProvider.requestJdyApi(account, JDY_API.CONFIG_EMOTICON_PACKAGE, params
                    , new NetProvider.ApiResponseParser<Boolean>() {
                        @Override
                        public Boolean parse(JSONObject rawData) throws JSONException {
                            // A missing body counts as failure, and optBoolean yields false when
                            // the response flag is absent.
                            if (rawData == null) {
                                return false;
                            }

                            return rawData.optBoolean("emoticon_post_response");
                        }
                    }
            );

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Makes a live request to MultiAdvManager for ad list 6. Only the first entry of a successful,
     * non-empty result is returned; any other outcome gives null.
     */
    public MultiAdvertisement requestEmoticonBanner(Account account) {

        if (account == null) {
            return null;
        }

        MultiAdvertisement advertisement = null;
        APIResult<List<MultiAdvertisement>> result = multiAdvManager.requestMultiAdvList(account, 6);
        if (result != null && result.isSuccess()) {
            List<MultiAdvertisement> list = result.getResult();
            if (list != null && !list.isEmpty()) {
                advertisement = list.get(0);
            }
        }

        return advertisement;
    }

    /**
     * Reads the list stored for the same ad list 6, keyed by the account's long nick, with no
     * request. It returns the first entry or null.
     */
    public MultiAdvertisement queryCachedEmoticonBanner(Account account) {

        if (account == null) {
            return null;
        }

        List<MultiAdvertisement> list = multiAdvManager.queryAdvList(account.getLongNick(), 6);
        if (list != null && list.size() > 0) {
            MultiAdvertisement multiAdvertisement = list.get(0);

            return multiAdvertisement;
        }

        return null;
    }

    /**
     * The account must be non-null. The resource is cached under the long nick, but the time of
     * caching is stored in the per-user PriviVel under the user id.
     */
    public void cacheEmoticonBanner(Account account, QnAdvResource resource) {
        cacheProvider.putMixedValue(account.getLongNick(), CacheKey.EMOTICON_BANNER, resource);
        PriviVel.account(String.valueOf(account.getUserId())).putLong(lastTimeEmoticonBannerKey, System.currentTimeMillis());
    }

    /**
     * A null package is logged and returns 0. Otherwise the package is passed to the DB provider
     * together with the clause and arguments identifying its user and package id.
     */
    public int insertEmoticonPackage(WWEmoticonPackage emoticonPackage) {
        if (emoticonPackage == null) {
            LogUtil.e(TAG, "insert emoticonPackage failed! emoticonPackage is null.");
            return 0;
        }

        // Ids are turned into strings with "" + so they can bind to the clause's ? placeholders.
        String[] args = new String[]{"" + emoticonPackage.getUserId(), "" + emoticonPackage.getPackageId()};

        return daldafenDAO.a(WWEmoticonPackage.class, emoticonPackage,
                whereUserPackageClause, args);
    }

    /**
     * Only the first element's user id fills the clause, so the whole list is handled as belonging
     * to that user. A null or empty list is logged and returns 0.
     */
    public int insertEmoticonPackages(List<WWEmoticonPackage> emoticonPackageList) {
        if (emoticonPackageList == null || emoticonPackageList.size() == 0) {
            LogUtil.e(TAG, "insert emoticonPackageList failed! emoticonPackageList is null.");
            return 0;
        }

        String[] args = new String[]{"" + emoticonPackageList.get(0).getUserId()};
        return daldafenDAO.a(WWEmoticonPackage.class, emoticonPackageList, whereUserClause, args);
    }

    public int deleteEmoticonPackage(WWEmoticonPackage emoticonPackage) {
        if (emoticonPackage == null) {
            LogUtil.e(TAG, "delete emoticonPackage failed! emoticonPackage is null.");
            return 0;
        }

        String[] args = new String[]{"" + emoticonPackage.getUserId(), "" + emoticonPackage.getPackageId()};

        // Targets rows matching both user id and package id, and returns whatever the provider's
        // delete reports.
        return daldafenDAO.delete(WWEmoticonPackage.class, whereUserPackageClause, args);
    }

    /**
     * Selects the given user's stored packages that have the given status. Both values are bound
     * as strings in clause order.
     */
    public List<WWEmoticonPackage> queryEmoticonPackages(long userId, int status) {

        String[] args = new String[]{"" + userId, "" + status};
        return daldafenDAO.a(WWEmoticonPackage.class, whereUserStatusClause, args, null);
    }
}
