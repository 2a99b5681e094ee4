/*
 * Keeps one shared, process-wide cache of ICBU account records keyed by aliId, backed by a
 * database table of AccountInfoIcbuDBModel rows. Reads go to memory first and then to the
 * database: getIcbuAccountInfoFromLocal resolves the platform IAccount, loads its row and caches
 * the result. handleResponse turns an mtop response into an AccountInfoIcbu, marks it as an API
 * success, stores it in memory and replaces its database row. The two converters map the entity to
 * and from the row: boolean flags are stored as 1/0, minisite as a fastjson string and
 * businessTypes as one comma-joined string. asyncGetAccountFromServer sends the account-info mtop
 * request for an aliId and leaves the response to the caller's listener.
 */
package com.taobao.daldafen.icbu.global;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountMinisite;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IICBUAccountBehalf;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.icbu.domain.AccountInfoIcbuDBModel;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IcbuAccountManager implements IICBUAccountBehalf {

    /**
     * Declared volatile so that, under the double-checked locking in getInstance, other threads
     * never see a partly constructed instance.
     */
    private static volatile IcbuAccountManager _instance;
    /**
     * In-memory cache from aliId to account; the concurrent map lets several threads read and
     * write without an outer lock.
     */
    private final ConcurrentHashMap<Long, AccountInfoIcbu> mAccounts = new ConcurrentHashMap<>();
    /**
     * Fetched once, when the singleton is built, and reused for every query, delete and insert.
     */
    private final DBProvider mDBProvider = DBManager.getDBProvider();
    private final static String TAG = "IcbuAccountManager";

    /**
     * The first null check skips locking once the instance exists; the second, made inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static IcbuAccountManager getInstance() {
        if (_instance == null) {
            synchronized (IcbuAccountManager.class) {
                if (_instance == null) {
                    _instance = new IcbuAccountManager();
                }
            }
        }
        return _instance;
    }

    /**
     * 获取缓存的内存级的AccountInfoIcbu
     */
    public AccountInfoIcbu getIcbuAccountInfoFromCache(long aliId) {
        // Memory only: returns null on a miss, with no database fallback.
        return mAccounts.get(aliId);
    }

    @Override
    @Deprecated
    public AccountInfoIcbu getIcbuAccountInfoFromLocal(long userId) {
        // On a cache miss the platform account for userId is resolved and its row is loaded; with
        // no such account the method returns null.
        AccountInfoIcbu accountInfoIcbu = mAccounts.get(userId);
        if (accountInfoIcbu == null) {
            final IAccount aliAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
            if (aliAccount != null) {
                accountInfoIcbu = getAccountFromDb(aliAccount.getUserId());
            }
            // convertToEntityModel returns a new object rather than null even when no row matches,
            // so only the aliId > 0 check keeps an unfilled record out of the cache.
            if (null != accountInfoIcbu && accountInfoIcbu.aliId > 0) {
                mAccounts.put(accountInfoIcbu.aliId, accountInfoIcbu);
            }
        }
        return accountInfoIcbu;
    }

    public AccountInfoIcbu getAccountFromDb(long aliId) {
        // The aliId is bound as a string parameter of the ALI_ID filter; a null result from the
        // query is handled by convertToEntityModel.
        return convertToEntityModel(mDBProvider.queryForObject(AccountInfoIcbuDBModel.class, "ALI_ID = ?", new String[]{String.valueOf(aliId)}));
    }

    /**
     * Never returns null: when the entity is null or has an empty loginId, an empty row model
     * comes back with no fields copied.
     */
    private AccountInfoIcbuDBModel convertToDbModel(AccountInfoIcbu m) {
        AccountInfoIcbuDBModel account = new AccountInfoIcbuDBModel();
        if (null != m && !TextUtils.isEmpty(m.loginId)) {
            account.aliId = m.aliId;
            account.memberId = m.memberId;
            account.loginId = m.loginId;
            account.serviceType = m.serviceType;
            account.personStatus = m.personStatus;
            account.vaccountId = m.vaccountId;
            account.companyName = m.companyName;
            account.companyTemName = m.companyTemName;
            AccountMinisite mini = m.minisite;
            if (null != mini) {
                // A null minisite leaves the column unset rather than storing the JSON text for
                // null.
                account.minisite = JSON.toJSONString(mini);
            }
            account.lastName = m.lastName;
            account.firstName = m.firstName;
            account.originalPortraitPath = m.originalPortraitPath;
            account.portraitPath = m.portraitPath;
            account.country = m.country;
            account.countryFullName = m.countryFullName;
            // Boolean flags are stored as 1 for true and 0 for false; convertToEntityModel reads
            // only 1 as true.
            account.hasTAService = m.hasTAService ? 1 : 0;
            account.haveQuotePrivilege = m.haveQuotePrivilege ? 1 : 0;
            account.isVMAccount = m.isVMAccount ? 1 : 0;
            account.gender = m.gender;
            account.jobTitle = m.jobTitle;
            account.department = m.department;
            account.accountRole = m.accountRole;
            account.phoneNum = m.phoneNum;
            account.mobileNO = m.mobileNO;
            account.phoneCountry = m.phoneCountry;
            account.phoneArea = m.phoneArea;
            account.email = m.email;
            account.zip = m.zip;
            account.faxNum = m.faxNum;
            account.faxCountry = m.faxCountry;
            account.faxArea = m.faxArea;
            account.address = m.address;
            account.serverLocation = m.serverLocation;
            account.isGoldSupplier = m.isGoldSupplier ? 1 : 0;
            account.joiningYears = m.joiningYears;
            account.isAdmin = m.isAdmin ? 1 : 0;
            account.accountType = m.accountType;
            account.mobileNum = m.mobileNum;
            account.isNeedKpChoose = m.isNeedKpChoose ? 1 : 0;
            account.hasCertificated = m.hasCertificated ? 1 : 0;
            String[] businessTypes = m.businessTypes;
            // Joins the types with commas and drops the trailing one: {"A","B"} builds "A,B," and
            // then becomes "A,B"; a null or empty array stores "".
            String businessTypesString = "";
            if (null != businessTypes && businessTypes.length > 0) {
                for (String businessType : businessTypes) {
                    businessTypesString += businessType + ",";
                }
                if (businessTypesString.length() > 0) {
                    businessTypesString = businessTypesString.substring(0, businessTypesString.length() - 1);
                }
            }
            account.businessTypes = businessTypesString;
            account.userTag = m.userTag;
        }
        return account;
    }

    /**
     * Mirror of convertToDbModel: a null row or one with an empty loginId yields a blank entity,
     * never null.
     */
    private AccountInfoIcbu convertToEntityModel(AccountInfoIcbuDBModel d) {
        AccountInfoIcbu account = new AccountInfoIcbu();
        if (null != d && !TextUtils.isEmpty(d.loginId)) {
            account.aliId = d.aliId;
            account.memberId = d.memberId;
            account.loginId = d.loginId;
            account.serviceType = d.serviceType;
            account.personStatus = d.personStatus;
            account.vaccountId = d.vaccountId;
            account.companyName = d.companyName;
            account.companyTemName = d.companyTemName;
            if (!TextUtils.isEmpty(d.minisite)) {
                account.minisite = JSON.parseObject(d.minisite, AccountMinisite.class);
            }
            account.lastName = d.lastName;
            account.firstName = d.firstName;
            account.originalPortraitPath = d.originalPortraitPath;
            account.portraitPath = d.portraitPath;
            account.country = d.country;
            account.countryFullName = d.countryFullName;
            // Any stored value other than 1, including 0 or an unexpected number, reads back as
            // false.
            account.hasTAService = d.hasTAService == 1;
            account.haveQuotePrivilege = d.haveQuotePrivilege == 1;
            account.isVMAccount = d.isVMAccount == 1;
            account.gender = d.gender;
            account.jobTitle = d.jobTitle;
            account.department = d.department;
            account.accountRole = d.accountRole;
            account.phoneNum = d.phoneNum;
            account.mobileNO = d.mobileNO;
            account.phoneCountry = d.phoneCountry;
            account.phoneArea = d.phoneArea;
            account.email = d.email;
            account.zip = d.zip;
            account.faxNum = d.faxNum;
            account.faxCountry = d.faxCountry;
            account.faxArea = d.faxArea;
            account.address = d.address;
            account.serverLocation = d.serverLocation;
            account.isGoldSupplier = d.isGoldSupplier == 1;
            account.joiningYears = d.joiningYears;
            account.isAdmin = d.isAdmin == 1;
            account.accountType = d.accountType;
            account.mobileNum = d.mobileNum;
            account.isNeedKpChoose = d.isNeedKpChoose == 1;
            account.hasCertificated = d.hasCertificated == 1;
            if (!TextUtils.isEmpty(d.businessTypes)) {
                // Splits the comma-joined column back into an array: "A,B" gives {"A","B"}, and
                // String.split drops trailing empty parts. An empty column leaves businessTypes as
                // the entity's default.
                account.businessTypes = d.businessTypes.split(",");
            }
            account.userTag = d.userTag;
        }
        return account;
    }

    /**
     * The response data object is serialized to text and parsed by fastjson into an
     * AccountInfoIcbu. isApiSuccess is set only when parsing yields an object, and that same
     * object is cached, saved and returned.
     */
    public AccountInfoIcbu handleResponse(final MtopResponse response) {
        String jsonString = response.getDataJsonObject().toString();
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "asyncGetAccountFromServer handleResponse=" + jsonString);
        }
        AccountInfoIcbu icbuAccount = JSON.parseObject(jsonString, AccountInfoIcbu.class);
        if (null != icbuAccount) {
            icbuAccount.isApiSuccess = true;
        }
        if (ImLog.debug()) {
            // Logs -1 in place of an aliId when parsing yielded null.
            ImLog.eLogin(TAG, "asyncGetAccountFromServer handleResponse aliId=" + (icbuAccount != null ? icbuAccount.aliId : -1));
        }
        setIcbuAccount(icbuAccount);
        saveToLocal(icbuAccount);
        return icbuAccount;
    }

    /**
     * Null is ignored. Otherwise the account becomes the cached entry for its aliId; put alone
     * replaces any earlier entry under that key.
     */
    public void setIcbuAccount(AccountInfoIcbu icbuAccount) {
        if (icbuAccount == null) {
            return;
        }
        if (mAccounts.contains(icbuAccount.aliId)) {
            mAccounts.remove(icbuAccount.aliId);
        }
        mAccounts.put(icbuAccount.aliId, icbuAccount);
    }

    /**
     * Delete-then-insert keeps one row per aliId. It runs only when the account has a loginId,
     * which matches the case where convertToDbModel actually filled the row.
     */
    private void saveToLocal(AccountInfoIcbu m) {
        AccountInfoIcbuDBModel dbModel = convertToDbModel(m);
        if (null != dbModel && !TextUtils.isEmpty(m.loginId)) {
            String where = "ALI_ID = ?";
            String[] whereParams = {String.valueOf(m.aliId)};
            mDBProvider.delete(AccountInfoIcbuDBModel.class, where, whereParams);
            mDBProvider.insert(dbModel);
        }
    }

    /**
     * 从服务端获取icbu账号
     */
    public void asyncGetAccountFromServer(long aliId, IRemoteBaseListener listener) {
        // Request description handed to MtopWrapper: API name, version and flags. A JSONException
        // from put is only printed, and the request still goes out.
        JSONObject apiArgs = new JSONObject();
        try {
            apiArgs.put("api", "mtop.alibaba.intl.mobile.supplier.getAccountInfoFromMobile");
            apiArgs.put("param", "");
            apiArgs.put("ecode", "0");
            apiArgs.put("isHttps", "1");
            apiArgs.put("isSec", "0");
            apiArgs.put("post", "0");
            apiArgs.put("v", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(aliId);
        // A nonzero aliId with no matching platform account sends a login monitor event, and the
        // request is still sent with a null account.
        if (aliId != 0 && account == null) {
            MonitorTrackInterface.getInstance().sendCustomEvent("SellerAppLoginMonitor", new TrackMap("userId", String.valueOf(aliId)).addMap("case", "getAccountInfoFromMobileAccountNull"));
        }
        MtopWrapper.asyncRequestMtop(account,apiArgs, true, listener, true);
    }
}
