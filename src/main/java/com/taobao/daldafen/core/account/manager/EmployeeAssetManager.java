/*
 * Caches and persists the employee asset records of the fore open account, where each record links
 * a sub account to an asset or shop. Reads go through queryEmployeeAssets, which fills the shared
 * cachedAssets list from the database on first use and returns that same list. The filter and
 * lookup methods all build on it. Writes that change the memory list, and most database writes,
 * run under pReentrantLock. A second pair of maps, keyed by account id and by nick, backs the
 * single-record loads used by parseAsset.
 */
package com.taobao.daldafen.core.account.manager;

import android.content.ContentValues;
import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AssetsEntity;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.ipc.lock.PReentrantLock;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeAssetManager {
    private static final String TAG = "EmployeeAssetManager";
    /**
     * Database access object shared by every query and write in this class.
     */
    private DBProvider dbProvider = DBManager.getDBProvider();

    /**
     * Single-record cache filled only by loadAssetByAccountId and loadAssetByAccountNick. Nothing
     * in this class removes entries from it or from assetsByAccountId.
     */
    private Map<String, EmployeeAsset> assetsByNick = new ArrayMap<>();
    private Map<Long, EmployeeAsset> assetsByAccountId = new ArrayMap<>();

    /**
     * Holds the assets of the fore open account. Callers get this very list rather than a copy, so
     * later clears and reloads show through to them.
     */
    private CopyOnWriteArrayList<EmployeeAsset> cachedAssets = new CopyOnWriteArrayList<>();

    /**
     * Built with the same (short) 101 argument as the lock in EmployeeManager. It guards fills,
     * clears and writes of cachedAssets.
     */
    private PReentrantLock pReentrantLock = new PReentrantLock(AppContext.getInstance().getContext(), (short) 101);

    static {
        ReportUtil.by(1697772306);
    }

    private static class SingletonHolder {
        static {
            ReportUtil.by(-2022361115);
        }

        private static final EmployeeAssetManager instance = new EmployeeAssetManager();
    }

    private EmployeeAssetManager() {
    }

    /**
     * Lazy holder idiom: the instance is created on the first call, when the JVM initialises
     * SingletonHolder.
     */
    public static EmployeeAssetManager getInstance() {
        return EmployeeAssetManager.SingletonHolder.instance;
    }

    /**
     * Returns null for a non-open fore account, and the cached list itself when it is empty.
     * Otherwise it returns a new list holding only assets with a positive shop id and a positive
     * assets id.
     */
    public List<EmployeeAsset> queryHasShopEmployeeAssets() {
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();

        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return employeeAssets;
        }

        List<EmployeeAsset> assets = new ArrayList<>(employeeAssets.size());
        for (EmployeeAsset asset : employeeAssets) {
            if (asset.getShopId() != null && asset.getShopId() > 0
                && asset.getAssetsId() != null && asset.getAssetsId() > 0) {
                assets.add(asset);
            }
        }

        return assets;
    }

    /**
     * 获取assetUserInfo参数
     */
    public String getAssetsUserInfo() {
        // Uses the same shop and assets filter as queryHasShopEmployeeAssets. Shop ids 12 and 34
        // give ["12","34"], and no assets give "[]".
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();

        JSONArray ids = new JSONArray();
        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return ids.toString();
        }

        for (EmployeeAsset asset : employeeAssets) {
            if (asset.getShopId() != null && asset.getShopId() > 0
                && asset.getAssetsId() != null && asset.getAssetsId() > 0) {
                ids.put(String.valueOf(asset.getShopId()));
            }
        }
        return ids.toString();
    }


    /**
     * 查询当前开放账号下的资产信息，非开放账号返回null
     */
    public List<EmployeeAsset> queryEmployeeAssets() {
        // With no fore account, or one that is not an open account, the method returns null before
        // the lock or the cache is touched.
        Account currentAccount = AccountManager.getInstance().getForeAccount();
        if (currentAccount == null || !currentAccount.isOpenAccount()) {
            return null;
        }
        pReentrantLock.lock();
        try {
            // The list is refilled only while empty. If the database has no rows, every call
            // queries again. The cache is never replaced with a different account's rows here;
            // that happens in replaceCachedAssets, reloadCachedAssets and the clear methods.
            if (cachedAssets.isEmpty()) {
                List<EmployeeAsset> assets = dbProvider.a(EmployeeAsset.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{currentAccount.getLongNick()}, null);
                if (assets != null && !assets.isEmpty()) {
                    cachedAssets.addAll(assets);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
        }
        // Returned even when the load threw, so a failed first load yields an empty list, not
        // null.
        return cachedAssets;
    }

    /**
     * 获取缓存的assets
     */
    public List<EmployeeAsset> getCachedAssets() {
        return cachedAssets;
    }

    /**
     * 查询员工对应的asset
     */
    public List<EmployeeAsset> queryAssetsByEmployeeId(long employeeId) {
        // Returns null when there is nothing cached, but an empty list when assets exist and none
        // match the id.
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();
        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return null;
        }
        List<EmployeeAsset> result = new ArrayList<>();
        for (EmployeeAsset asset : employeeAssets) {
            if (employeeId == asset.getEmployeeId()) {
                result.add(asset);
            }
        }
        return result;
    }

    /**
     * 通过shopId获取子账号的accountId
     */
    public long getAccountIdByShopId(long shopId) {
        // Ids of zero or less, and a missing match, both give 0, so 0 means "not found".
        if (shopId <= 0) {
            return 0;
        }
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();
        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return 0;
        }
        for (EmployeeAsset asset : employeeAssets) {
            if (asset.getShopId() != null && shopId == asset.getShopId()) {
                // The first asset whose shop id matches wins, in cache order.
                return asset.getAccountId();
            }
        }
        return 0;
    }

    /**
     * 获取对应的asset信息
     */
    public EmployeeAsset getAssetByAccountId(long accountId) {
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();
        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return null;
        }
        for (EmployeeAsset asset : employeeAssets) {
            if (accountId == asset.getAccountId()) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Returns the first asset matching both ids, or null. The account id is compared with each
     * asset's account id.
     */
    public EmployeeAsset getAssetByEmployeeAndAccount(long employeeId, long openAccountId) {
        List<EmployeeAsset> employeeAssets = queryEmployeeAssets();
        if (employeeAssets == null || employeeAssets.isEmpty()) {
            return null;
        }
        List<EmployeeAsset> result = new ArrayList<>();
        for (EmployeeAsset asset : employeeAssets) {
            if (employeeId == asset.getEmployeeId() && openAccountId == asset.getAccountId()) {
                return asset;
            }
        }
        return null;
    }

    /**
     * 首先删除长旺旺下所有的asste，然后插入的新asset
     *
     * @param longNick 长旺旺
     * @param assets   需要插入的asste
     */
    public int replaceCachedAssets(String longNick, List<EmployeeAsset> assets) {
        pReentrantLock.lock();
        try {
            Account currentAccount = AccountManager.getInstance().getForeAccount();
            // The memory cache is replaced only when longNick belongs to the fore account. For any
            // other nick, only the database call runs.
            if (currentAccount != null && currentAccount.getLongNick().equals(longNick)) {
                cachedAssets.clear();
                cachedAssets.addAll(assets);
            }
            return dbProvider.a(EmployeeAsset.class, assets, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{String.valueOf(longNick)});
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 删除长旺旺下不属于这些子账户的所有资产记录
     *
     * @param accounts 需要保留的子账户ids
     */
    public int deleteAssetsExcludingAccounts(Long[] accounts, String longNick) {
        if (accounts == null || accounts.length == 0) {
            return 0;
        }
        pReentrantLock.lock();
        try {
            // For accounts {7, 8, 9} the clause becomes "OPEN_ACCOUNT_LONG_NICK =? and ACCOUNT_ID
            // not in (?,?,?) " and whereArgs becomes [longNick, "7", "8", "9"].
            StringBuffer whereClause = new StringBuffer("OPEN_ACCOUNT_LONG_NICK").append(" =?");
            whereClause.append(" and ").append("ACCOUNT_ID").append(" not in (");
            for (int i = 0; i < accounts.length; ++i) {
                if (i > 0) {
                    whereClause.append(",?");
                } else {
                    whereClause.append("?");
                }
            }
            whereClause.append(") ");
            // Slot 0 holds the nick, so the ids are shifted one place: whereArgs[j] takes
            // accounts[j - 1].
            String[] whereArgs = new String[accounts.length + 1];
            whereArgs[0] = longNick;
            for (int j = 1; j < whereArgs.length; ++j) {
                whereArgs[j] = String.valueOf(accounts[j - 1]);
            }

            // Only the database is changed; cachedAssets keeps any rows this delete removed until
            // a reload or replace.
            return dbProvider.delete(EmployeeAsset.class, whereClause.toString(), whereArgs);
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 通过longNick删除资产
     */
    public int deleteAssetsByLongNick(String longNick) {
        pReentrantLock.lock();
        try {
            Account currentAccount = AccountManager.getInstance().getForeAccount();
            // As in replaceCachedAssets, the memory cache is cleared only for the fore account's
            // nick.
            if (currentAccount != null && currentAccount.getLongNick().equals(longNick)) {
                cachedAssets.clear();
            }
            return dbProvider.delete(EmployeeAsset.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{String.valueOf(longNick)});
        } finally {
            pReentrantLock.unlock();
        }
    }


    /**
     * Checks the id map first, then the database. A found record is stored in both maps, so a
     * later load by nick returns the same object. parseAsset edits that shared instance in place.
     */
    public EmployeeAsset loadAssetByAccountId(long accountId) {
        EmployeeAsset asset = assetsByAccountId.get(accountId);

        if (asset == null) {
            asset = dbProvider.a(EmployeeAsset.class, "ACCOUNT_ID=?", new String[]{String.valueOf(accountId)});
        }

        if (asset != null) {
            assetsByAccountId.put(asset.getAccountId(), asset);
            assetsByNick.put(asset.getAccountNick(), asset);
        }
        return asset;
    }

    /**
     * Mirror of loadAssetByAccountId keyed by nick. Both maps always point at the same instance.
     */
    public EmployeeAsset loadAssetByAccountNick(String accountNick) {
        EmployeeAsset asset = assetsByNick.get(accountNick);

        if (asset == null) {
            asset = dbProvider.a(EmployeeAsset.class, "ACCOUNT_NICK=?", new String[]{String.valueOf(accountNick)});
        }

        if (asset != null) {
            assetsByAccountId.put(asset.getAccountId(), asset);
            assetsByNick.put(asset.getAccountNick(), asset);
        }
        return asset;
    }

    /**
     * Unlike queryEmployeeAssets, this clears first, so the cache ends up empty when the database
     * has no rows or the load throws.
     */
    public void reloadCachedAssets() {
        Account currentAccount = AccountManager.getInstance().getForeAccount();
        if (currentAccount == null || !currentAccount.isOpenAccount()) {
            return;
        }
        pReentrantLock.lock();
        try {
            cachedAssets.clear();
            List<EmployeeAsset> assets = dbProvider.a(
                    EmployeeAsset.class,
                    "OPEN_ACCOUNT_LONG_NICK=?",
                    new String[]{currentAccount.getLongNick()},
                    null);
            if (assets != null && !assets.isEmpty()) {
                cachedAssets.addAll(assets);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 通过长旺旺查询持有的asset
     */
    public List<EmployeeAsset> queryAssetsByLongNick(String longNick) {
        // Goes straight to the database and neither reads nor fills cachedAssets. It returns null
        // for an empty nick or on an exception.
        if (StringUtils.isEmpty(longNick)) {
            return null;
        }
        try {
            return dbProvider.a(EmployeeAsset.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{longNick}, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 清除长旺旺的子账户列表
     */
    public int clearAssetsByLongNick(String longNick) {
        pReentrantLock.lock();
        try {
            // The whole cache is cleared whatever longNick is, and the delete targets the
            // AssetsEntity table, not EmployeeAsset.
            cachedAssets.clear();

            return dbProvider.delete(AssetsEntity.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{longNick});
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * Builds or updates an asset from one JSON entry. It returns null when the object or its
     * "relate_data" child is missing. Nothing is written to the database; callers persist the
     * result with insertAsset or updateAssetRecord.
     */
    public EmployeeAsset parseAsset(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        //assets字段
        long assetsId = jsonObject.optLong("id");
        String assetsName = jsonObject.optString("name");
        int shopType = jsonObject.optInt("type");

        JSONObject relateData = jsonObject.optJSONObject("relate_data");
        if (relateData == null) {
            return null;
        }
        //子账号相关字段
        long accountId = relateData.optLong("account_id");
        // A true "need_reception" is stored as 1, and false or absent as 0.
        int accountNeedReception = relateData.optBoolean("need_reception") ? 1 : 0;
        String accountStatus = relateData.optString("account_status");
        String accountNick = relateData.optString("account_nick");
        String loginSite = relateData.optString("im_login_site");
        //子账号职位相关
        JSONObject postObj = relateData.optJSONObject("account_own_post");

        // -1 and null mark "no post" when "account_own_post" is absent. The apply-post fields
        // below use the same defaults.
        int postId = -1;
        String postCode = null;
        String postName = null;
        if (postObj != null) {
            postId = postObj.optInt("id", -1);
            postName = postObj.optString("name");
            postCode = postObj.optString("code");
        }

        int applyPostId = -1;
        String applyPostCode = null;
        String applyPostName = null;
        JSONObject applyPostObj = relateData.optJSONObject("account_apply_post");
        if (applyPostObj != null) {
            applyPostId = applyPostObj.optInt("id", -1);
            applyPostName = applyPostObj.optString("name");
            applyPostCode = applyPostObj.optString("code");
        }

        // 更新EmployeeAsset
        EmployeeAsset asset = loadAssetByAccountId(accountId);
        asset = (asset == null) ? new EmployeeAsset() : asset;
        asset.setAccountId(accountId);
        asset.setAccountNick(accountNick);
        asset.setAccountStatus(accountStatus);
        asset.setAccountNeedReception(accountNeedReception);
        asset.setShopType(shopType);
        asset.setPostId(postId);
        asset.setPostName(postName);
        asset.setPostCode(postCode);
        asset.setApplyPostCode(applyPostCode);
        asset.setApplyPostId(applyPostId);
        asset.setApplyPostName(applyPostName);
        //长旺旺名字前缀
        asset.setLoginWwsite(loginSite);

        //assets字段
        asset.setAssetsId(assetsId);
        asset.setAssetsName(assetsName);
        //扩展字段
        JSONObject extendData = jsonObject.optJSONObject("extend_data");
        // Without "extend_data", shop name and shop id keep the reused record's values, or stay
        // unset on a new one.
        if (extendData != null) {
            asset.setShopName(extendData.optString("shop_name"));
            asset.setShopId(extendData.optLong("shop_id"));
        }

        // An empty shop name falls back to the assets name, for example "" with assets name "Main
        // Store" gives shop name "Main Store".
        if (StringUtils.isEmpty(asset.getShopName()) && StringUtils.isNotEmpty(asset.getAssetsName())) {
            asset.setShopName(asset.getAssetsName());
        }

        return asset;
    }

    /**
     * 插入
     */
    public int insertAsset(EmployeeAsset asset) {
        // A null asset returns -1 without touching the database. updateAssetRecord follows the
        // same rule.
        if (asset == null) {
            return -1;
        }

        return dbProvider.e(asset);
    }

    public int updateAssetRecord(EmployeeAsset asset) {
        if (asset == null) {
            return -1;
        }

        return dbProvider.f(asset);
    }

    /**
     * 更新子账号资产信息，目前仅仅更新shopId，ShopName，shopLogo，shopType，没有更新update时间
     */
    public void updateAsset(EmployeeAsset asset) {
        if (asset == null) {
            return;
        }
        // A null shop id leaves both the database and the cache unchanged.
        if (asset.getShopId() == null) {
            return;
        }
        pReentrantLock.lock();
        try {
            //更新数据库
            ContentValues values = new ContentValues();
            values.put("SHOP_ID", asset.getShopId());
            values.put("SHOP_NAME", asset.getShopName());
            // A blank logo is left out of the values, so the stored SHOP_LOGO keeps its old value.
            if (StringUtils.isNotBlank(asset.getShopLogo())) {
                values.put("SHOP_LOGO", asset.getShopLogo());
            }
            values.put("SHOP_TYPE", asset.getShopType());
            String whereClause = SqlUtils.buildAnd(
                    "ACCOUNT_ID",
                    "OPEN_ACCOUNT_USER_ID");
            // Argument order must follow the column order passed to buildAnd: account id first,
            // then the fore account's user id.
            String[] params = new String[]{String.valueOf(asset.getAccountId()),
                    String.valueOf(AccountManager.getInstance().getForeAccountUserId())};
            dbProvider.a(EmployeeAsset.class, values, whereClause, params);

            //更新缓存
            for (EmployeeAsset cached : cachedAssets) {
                // Only the first cached entry with this account id is updated.
                if (asset.getAccountId().equals(cached.getAccountId())) {
                    cached.copyCacheInfo(asset);
                    break;
                }
            }
        } finally {
            pReentrantLock.unlock();
        }
    }
}
