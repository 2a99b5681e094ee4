/*
 * Logs an enterprise open account in and out against the JDY service and stores the resulting
 * accounts, employees and assets locally. loginJdy builds a signed POST, sends a random
 * 8-character key encrypted with the public key of a bundled certificate, and passes a successful
 * response to handleLoginSuccess. handleLoginSuccess parses the account, picks one enterprise
 * (blocking for a user choice when several are returned), clears the account's old bindings, and
 * stores the matching employee, its assets and the sub-accounts they reference. It then hands off
 * to the open-account login manager. Failures become LoginResult statuses through handleApiError,
 * handleException and loginFailedResult. logout and the IM helpers tear sessions down through
 * IOpenImService, and the single shared instance holds the enterprise-selection handoff used
 * across threads.
 */
package com.taobao.daldafen.module.login.oa;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.network.mtop.MTopUtils;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.ErrorType;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.RandomStringUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.OpenAccountLoginManager;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.api.exception.SimpleErrorCode;
import com.taobao.daldafen.module.login.api.model.Checkcode;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.qianniu.module.login.oa.ui.select.EnterpriseBean;
import com.taobao.qianniu.module.login.oa.ui.select.SelectEnterpriseActivity;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.api.RequestError;
import com.taobao.top.android.api.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountAuthManager {

    private static final String sTAG = "OpenAccountAuthManager";

    protected ConfigManager mConfigManager = ConfigManager.getInstance();

    protected AccountManager mAccountManager = AccountManager.getInstance();

    protected NetProviderProxy netProviderProxy = NetProviderProxy.getInstance();

    protected EmployeeManager mEmployeeManager = EmployeeManager.getInstance();

    private DBProvider dbProvider = DBManager.getDBProvider();

    private AccountHistoryManager accountHistoryManager = new AccountHistoryManager();

    private EmployeeAssetManager mEmployeeAssetManager = EmployeeAssetManager.getInstance();

    /**
     * Created the first time a login returns several enterprises and reused afterwards.
     * chooseEnterpriseId waits on it and setSelectedEnterpriseId wakes it, so it is the only link
     * between the blocked login thread and whoever reports the user's choice.
     */
    private SelectEnterpriseResult selectEnterpriseResult = null;

    private LoginManager loginManager = new LoginManager();

    private OpenAccountLoginManager openAccountLoginManager = new OpenAccountLoginManager();

    static {
        ReportUtil.report(-1278986461);
    }

    /**
     * Returns the one instance built in SingletonHolder's static initializer, which the JVM runs
     * once, on first access to the holder.
     */
    public static OpenAccountAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Uses the client already held by TopAndroidClientManager. When that is null, it asks the
     * manager to initialize one and returns whatever the manager then holds.
     */
    public TopAndroidClient getJdyClient() {
        TopAndroidClient JDYClient = TopAndroidClientManager.getJdyAndroidClient();
        if (JDYClient != null) {
            return JDYClient;
        } else {
            TopAndroidClientManager.getInstance().initJdyAndroidClient();
            return TopAndroidClientManager.getJdyAndroidClient();
        }
    }

    /**
     * Reads login_mode (default 0), userId and havana-token from params, and writes the generated
     * encrypt_key back into the same Bundle so the caller can read it. The result is a success
     * holding the Account, or a failure built from the API error, the exception, or a generic
     * message.
     */
    public AuthManager.LoginResult loginJdy(Bundle params) {
        AuthManager.LoginResult result = new AuthManager.LoginResult();
        AuthManager.LoginResult errorResult = null;
        try {
            // Marks a JDY login request as in progress. The finally block puts 0 back on every
            // exit path, including returns from both branches and thrown exceptions.
            PriviVel.global().putInt("kv_login_jdy_request", 200);
            // Mode 2 makes handleLoginSuccess prefer the enterprise that the locally stored
            // employees mark as default.
            int loginMode = params.getInt("login_mode", 0);
            // Bundle.getLong yields 0 when the key is absent, so a missing id is sent as "0"
            // rather than failing here.
            long userId = params.getLong("userId");
            String loginToken = params.getString("havana-token");
            //给mtop带入公共参数
            Map<String, String> protocolParam = ProtocolUtils.getProtocolParams(AppContext.getInstance().getContext(),
                getJdyClient());
            protocolParam.put("client-version", String.valueOf(mConfigManager.getString("VERSION_NAME")));
            Map<String, String> msgParams = new HashMap<>();

            // Generates a new key for each login. It travels three ways: into params for the
            // caller, encrypted in the request, and into parseAccount, which saves it under the
            // account's long nick.
            String encryptKey = RandomStringUtils.randomAscii(8);
            params.putString("encrypt_key", encryptKey);

            //用证书公钥加密随机密钥
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream is = AppContext.getInstance().getContext().getResources().getAssets().open("jdy.der");
            X509Certificate ca;
            try {
                ca = (X509Certificate) cf.generateCertificate(is);
            } finally {
                is.close();
            }
            PublicKey key = ca.getPublicKey();
            msgParams.put("encrypt_key", MTopUtils.encodePwd(encryptKey, key));

            msgParams.put("uid", String.valueOf(userId));
            msgParams.put("login_token", loginToken);
            msgParams.put("umid", DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).getSecurityToken());
            msgParams.put("appKey", mConfigManager.getString("APP_KEY"));
            msgParams.put("device_name", Build.MODEL);
            // The sign covers only the parameters put so far. login_type and lang are added after
            // it and stay outside the signed set, so moving a put across this line changes what
            // the server verifies.
            msgParams.put("sign", MTopUtils.genSign(msgParams));
            msgParams.put("login_type", "opensid");
            msgParams.put("lang", LanguageHelper.getInstance().getAccountLang(String.valueOf(100)));

            String resUrl = mConfigManager.getOpenJdyLoginApiUrl(JDY_API.LOGIN_OPENACCOUNT.api);
            // POSTs the common protocol parameters together with the message parameters to the
            // open-account login URL through the JDY client.
            Request request = new Request(getJdyClient(), resUrl, protocolParam, msgParams, null, Request.HttpMethod.POST, null, null);
            Response response = request.execute();
            if (response.isSuccess()) {
                WxLog.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248\u767b\u5f55\u6210\u529f");
                // Resets the tagged database and the pre-login page flag before any new account
                // data is written by handleLoginSuccess.
                resetLoginState();
                JSONObject jsonObject = response.getUniqueJSON(); //返回数据
                return handleLoginSuccess(jsonObject, userId, loginToken, encryptKey, loginMode);
            } else {
                WxLog.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248 \u767b\u5f55JDY\u5931\u8d25");
                // Picks the error in this order: the API error first, then the transport
                // exception, then the generic failure message when neither is present.
                RequestError requestError = response.getRequestError();
                ApiError error = requestError.getApiError();
                Exception exception = requestError.getException();
                if (error != null) {
                    WxLog.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248 \u767b\u5f55\u5931\u8d25:" + error.getMsg());
                    errorResult = handleApiError(error);//返回错误信息
                } else if (exception != null) {
                    errorResult = handleException(exception);
                } else {
                    errorResult = loginFailedResult();
                }
                return errorResult;
            }
        } catch (Exception e) {
            // Any throw while loading the certificate, building or sending the request, or parsing
            // the success response is mapped here. For example, an IOException from opening the
            // asset becomes LOCAL_NETWORK_IO.
            return handleException(e);
        } finally {
            PriviVel.global().putInt("kv_login_jdy_request", 0);
        }
    }

    /**
     * Runs these steps in order: parse and stamp the account, choose an enterprise, save the
     * account, store the login time, clear old bindings, store the selected employee with its
     * assets and sub-accounts, then call the open-account login. The login fails early, before
     * anything is saved, when no enterprise is chosen.
     */
    protected AuthManager.LoginResult handleLoginSuccess(JSONObject jsonObject, long userId, String loginToken,
        String encryptKey, int loginMode) throws JSONException {
        // Every later step reads from this response object, including parseAccount, which also
        // saves the encrypt key and tokens.
        JSONObject ret = jsonObject.optJSONObject("saas_login_post_response");
        long enterpriseId = 0L;
        Account oaAccount = parseAccount(ret, encryptKey);
        oaAccount.setLastLoginAppTime(TimeManager.getCorrectServerTime());
        // The open account is stored with user site 100, whereas the employee-derived and
        // sub-accounts written later use site 0.
        oaAccount.setUserSite(100);

        //处理自动登录
        if (loginMode == 2) {
            // These are the employees kept from the previous login, because
            // clearOldAccountBindings runs only later. If several are flagged default, the last
            // one in the list wins.
            List<Employee> employeeList = mEmployeeManager.queryEmployees(oaAccount.getLongNick());
            if (employeeList != null && !employeeList.isEmpty()) {
                for (Employee employee : employeeList) {
                    if (employee.getEnterpriseDefault() == 1) {
                        enterpriseId = employee.getEnterpriseId();
                    }
                }
            }
        }

        // Returns the preferred enterprise when the response contains it, the sole enterprise when
        // there is one, or the user's pick. Otherwise it returns 0.
        long selectedEnterpriseId = chooseEnterpriseId(ret, enterpriseId);

        // A non-positive id fails the login with LOGIN_FAILED. Unlike loginFailedResult, no error
        // message object is attached here.
        if (selectedEnterpriseId <= 0) {
            AuthManager.LoginResult result = new AuthManager.LoginResult();
            result.status = AuthManager.LoginResult.LOGIN_FAILED;
            return result;
        }

        mAccountManager.saveAccount(oaAccount);

        // Stores the server timestamp per account, which is 0 when the response has none, because
        // optLong defaults to 0.
        PriviVel.account(oaAccount.getLongNick()).putLong("login_time", ret.optLong("timestamp"));

        // Removes the previous employees, assets and sub-account links first, so local data
        // reflects only this response.
        clearOldAccountBindings(oaAccount);

        JSONObject userJsonObject = ret.optJSONObject("user");
        if (userJsonObject != null) {
            JSONArray employees = userJsonObject.optJSONArray("relate_enterprise_employees");
            if (employees != null && employees.length() > 0) {
                int count = employees.length();
                JSONObject employee;
                for (int i = 0; i < count; i++) {
                    employee = employees.optJSONObject(i);
                    // saveEmployee returns non-null only for the entry whose enterprise matches
                    // the selection. For entries with enterprise ids 11, 22 and 33 and a selection
                    // of 22, only the second saves an employee, an account and its assets.
                    Employee e = saveEmployee(employee, oaAccount, selectedEnterpriseId);
                    if (e != null) {
                        saveEmployeeAssets(employee, oaAccount, e);
                    }
                }
            }
        }

        // The boolean from the open-account login manager decides the outcome. On true the stored
        // account becomes the result object; on false the generic failure is returned.
        if (openAccountLoginManager.login(String.valueOf(userId), loginToken, oaAccount)) {
            AuthManager.LoginResult loginResult = new AuthManager.LoginResult();
            loginResult.status = AuthManager.LoginResult.LOGIN_SUCCESS;
            loginResult.object = oaAccount;
            return loginResult;
        } else {
            return loginFailedResult();
        }
    }

    /**
     * Builds EnterpriseBean entries from each employee entry that has an "enterprise" object,
     * skipping those that don't. It returns as soon as a positive preferred id matches an entry,
     * without reading later entries, so a preferred id of 0 never short-circuits.
     */
    private long chooseEnterpriseId(JSONObject ret, long selectedEnterpriseId) {

        //获取企业列表
        JSONObject user = ret.optJSONObject("user");
        ArrayList<EnterpriseBean> enterprises = new ArrayList<>(5);
        if (user != null) {
            JSONArray employees = user.optJSONArray("relate_enterprise_employees");

            if (employees != null && employees.length() > 0) {
                int count = employees.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = employees.optJSONObject(i);
                    JSONObject jEnterprise = jsonObject.optJSONObject("enterprise");

                    if (jEnterprise == null) {
                        continue;
                    }
                    EnterpriseBean enterprise = new EnterpriseBean();
                    enterprise.enterpriseName = jEnterprise.optString("name");
                    enterprise.enterpriseLogo = jEnterprise.optString("logo");
                    enterprise.enterpriseId = jEnterprise.optLong("id");

                    enterprises.add(enterprise);

                    if (enterprise.enterpriseId > 0 && selectedEnterpriseId == enterprise.enterpriseId) {
                        return selectedEnterpriseId;
                    }
                }
            }
        }

        // With no enterprises the result is 0. With exactly one, that enterprise's id is returned,
        // which is 0 if the entry lacked "id" and then fails the login. With two or more, the user
        // is asked to choose.
        if (enterprises.size() == 0) {
            return 0L;
        } else if (enterprises.size() == 1) {
            return enterprises.get(0).enterpriseId;
        } else {
            if (selectEnterpriseResult == null) {
                selectEnterpriseResult = new SelectEnterpriseResult();
            }
            //第二步：如果返回多个企业，选择企业
            SelectEnterpriseActivity.startActivity(AppContext.getInstance().getContext(), enterprises);

            selectEnterpriseResult.await();
            // Returns whatever enterpriseId holds when await returns. The holder is reused, so a
            // value set for an earlier login remains until it is overwritten.
            return selectEnterpriseResult.enterpriseId;
        }
    }

    /**
     * Stores the user's choice and wakes the login thread waiting in chooseEnterpriseId. The
     * holder exists only once a multi-enterprise login has reached that point.
     */
    public void setSelectedEnterpriseId(long selectedEnterpriseId) {
        selectEnterpriseResult.setEnterpriseId(selectedEnterpriseId);
    }

    /**
     * Resets the database with the given tag, then writes kv_pre_login_page = 1 to the global
     * preferences. It uses commit, so the value is written before the method returns.
     */
    public void resetLoginState() {
        dbProvider.resetDatabase("qianniudb_tag_en");

        SharedPreferences sharedPreferences = PriviVel.getGlobalSharedPreferences(AppContext.getInstance().getContext());
        sharedPreferences.edit().putInt("kv_pre_login_page", 1).commit();
    }

    /**
     * Deletes the employees and assets keyed by the open account's long nick. Every account still
     * bound to it is detached: its open-account link, employee id, survive status, login type and
     * mtop credentials are cleared and it is saved again. The accounts themselves stay stored.
     */
    private void clearOldAccountBindings(Account account) {
        //delete old employee data
        mEmployeeManager.deleteEmployees(account.getLongNick());
        //delete old asset data
        mEmployeeAssetManager.deleteAssets(account.getLongNick());
        //unbind old account data
        List<Account> bindAccounts = mAccountManager.queryBindAccounts(account.getLongNick());
        if (bindAccounts != null) {
            for (Account item : bindAccounts) {
                item.setOpenAccountLongNick(null);
                item.setEmployeeId(0l);
                item.setSurviveStatus(0);
                item.setAccountLoginType(0);
                item.setMtopSid(null);
                item.setMtopToken(null);
                mAccountManager.saveAccount(item);
            }
        }
    }

    /**
     * For each asset in employee.assets that parses, it links the asset to the employee and the
     * open account. The sub-account from relate_data is written only when updateAssetRecord
     * reports a count above 0.
     */
    private void saveEmployeeAssets(JSONObject employee, Account oaAccount, Employee e) {
        JSONObject jo = employee.optJSONObject("employee");
        if (jo == null) {
            return;
        }
        JSONArray ja = jo.optJSONArray("assets");
        if (ja != null && ja.length() > 0) {
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                JSONObject joAsset = ja.optJSONObject(i);
                EmployeeAsset employeeAsset = mEmployeeAssetManager.parseAsset(joAsset);
                if (employeeAsset != null) {
                    employeeAsset.setEmployeeId(e.getEmployeeId());
                    employeeAsset.setOpenAccountLongNick(oaAccount.getLongNick());
                    employeeAsset.setOpenAccountUserId(oaAccount.getUserId());
                    if (mEmployeeAssetManager.updateAssetRecord(employeeAsset) > 0) {
                        //保存子账号信息
                        Account account = saveSubAccount(joAsset, oaAccount, e, employeeAsset);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the entry has no nested "employee" object or belongs to a different
     * enterprise, and in that case nothing is stored. The matching employee is marked default,
     * updated, converted to an Account with site 0 and saved.
     */
    private Employee saveEmployee(JSONObject employee, Account oaAccount, long selectedEnterpriseId) {
        if (employee.optJSONObject("employee") == null) {
            return null;
        }
        Employee e = mEmployeeManager.parseEmployee(employee);
        e.setOpenAccountLongNick(oaAccount.getLongNick());
        if (e.getEnterpriseId().longValue() == selectedEnterpriseId) {
            e.setEnterpriseDefault(1);
            mEmployeeManager.updateEmployee(e);
            Account account = mEmployeeManager.toAccount(e);
            account.setUserSite(0);
            mAccountManager.saveAccount(account);
            return e;
        } else {
            return null;
        }
    }

    /**
     * Builds or refreshes the sub-account described by the asset's relate_data. It returns null
     * when the asset or relate_data is missing, or when the save fails. An account already stored
     * under account_id is reused, so fields not set below keep their old values.
     */
    private Account saveSubAccount(JSONObject assets, Account oaAccount, Employee employee, EmployeeAsset asset) {
        if (assets == null || asset == null) {
            return null;
        }
        JSONObject relateData = assets.optJSONObject("relate_data");
        if (relateData == null) {
            return null;
        }
        long userId2 = relateData.optLong("account_id");
        String yWToken = relateData.optString("im_login_token");
        String wwSite = relateData.optString("im_login_site");
        String nick2 = relateData.optString("account_nick");

        long mainAccountId = relateData.optLong("main_account_id");
        String mainAccountNick = relateData.optString("main_account_nick");

        // A blank IM site becomes "cntaobao". The long nick is site plus nick, so site "cntaobao"
        // with nick "shop1" gives "cntaobaoshop1".
        if (StringUtils.isBlank(wwSite)) {
            wwSite = "cntaobao";
        }

        Account account = mAccountManager.getAccount(userId2);
        if (account == null) {
            account = new Account();
        }

        account.setUserSite(0);
        account.setUserId(userId2);
        account.setLoginImToken(yWToken);
        account.setLoginWwsite(wwSite);
        account.setNick(nick2);
        account.setLongNick(wwSite + nick2);
        account.setAccountLoginType(1);
        account.setOpenAccountLongNick(oaAccount.getLongNick());
        account.setEmployeeId(employee.getEmployeeId());
        account.setSurviveStatus(0);
        // A parent is set only for a positive main id that differs from the account's own id.
        // Account 500 with main 500 gets no parent, while account 500 with main 400 gets parent
        // 400.
        if (mainAccountId > 0 && mainAccountId != userId2) {
            account.setParentUserId(mainAccountId);
            account.setParentNick(mainAccountNick);
        } else {
            account.setParentUserId(null);
            account.setParentNick(null);
        }
        // A held post (status 1) takes precedence over an applied-for post (status 0). If neither
        // name is present, any job fields from a reused account are left as they were.
        if (StringUtils.isNotEmpty(asset.getPostName())) {
            account.setJobId(asset.getPostId());
            account.setJobName(asset.getPostName());
            account.setJobStatus(1);
        } else if (StringUtils.isNotEmpty(asset.getApplyPostName())) {
            account.setJobId(asset.getApplyPostId());
            account.setJobName(asset.getApplyPostName());
            account.setJobStatus(0);
        }
        // Sub-accounts keep no JDY session; parseAccount sets the session only on the open
        // account.
        account.setJdyUsession(null);
        if (mAccountManager.saveAccount(account)) {
            return account;
        } else {
            return null;
        }
    }

    /**
     * Reads session, IM token, user fields and the two token objects from the login response. It
     * reuses the account stored under user_id, or creates one when none is stored.
     */
    private Account parseAccount(JSONObject ret, String encryptKey) throws JSONException {
        String usession = ret.optString("usession_id");
        JSONObject jdyToken = ret.optJSONObject("jdy_auth");
        String yWToken = ret.optString("im_login_token");
        JSONObject userJsonObject = ret.optJSONObject("user");

        // Both user_id and open_id fall back to -1 when absent, and that value is then used for
        // lookup, for the stored account and for the long nick.
        long userId = userJsonObject.optLong("user_id", -1);
        String nick = userJsonObject.optString("nick");
        String realName = userJsonObject.optString("name");
        String mobile = userJsonObject.optString("mobile");
        String avatar = userJsonObject.optString("avatar_url");
        String displayName = userJsonObject.optString("display_name");
        long openUserId = userJsonObject.optLong("open_id", -1);
        Account account = mAccountManager.getAccount(userId);
        if (account == null) {
            account = new Account();
        }

        account.setLoginImToken(yWToken);
        account.setAccountLoginType(1);
        account.setUserId(userId);
        account.setNick(nick);
        account.setMobile(mobile);
        account.setRealName(realName);
        account.setAvatar(avatar);
        account.setDisplayName(displayName);
        account.setOpenUid(openUserId);
        account.setLastLoginTime(ret.optLong("timestamp", -1));


        JSONObject topToken = ret.optJSONObject("top_auth");

        // The open account always uses the fixed site "iogxhhoi", and its long nick is that site
        // plus the open id, so open id 42 gives "iogxhhoi42". The long nick must be set here,
        // before the encrypt key and TOP client are saved under it.
        account.setLoginWwsite("iogxhhoi");
        account.setLongNick("iogxhhoi" + openUserId);
        account.setJdyUsession(usession);

        TopClient.getInstance().saveEncrypt(account.getLongNick(), encryptKey);
        LogUtil.d(OpenAccountAuthManager.sTAG, "onLoginComplete save encrypt, " + account.getLongNick());

        account.setLastLoginJdyTime(System.currentTimeMillis());

        // Copies the client tokens into access_token and refresh_token. With Android's JSONObject,
        // putting a null value removes the key, so a missing client token leaves no access_token
        // entry.
        jdyToken.put("access_token", jdyToken.optString("client_access_token", null));
        jdyToken.put("refresh_token", jdyToken.optString("client_refresh_token", null));
        jdyToken.put("taobao_user_id", account.getUserId());
        jdyToken.put("taobao_user_nick", nick);
        try {
            // Registers the JDY token for this user under the JDY client's app key. A failure is
            // only logged, so the login continues without it.
            TopAndroidClientManager.getInstance().addAccessToken(userId, getJdyClient().getAppKey(), jdyToken.toString());
        } catch (Exception e) {
            LogUtil.e(OpenAccountAuthManager.sTAG, e.getMessage(), e);
        }
        // The TOP token gets the same user id and nick and is saved under the long nick together
        // with the encrypt key.
        topToken.put("taobao_user_id", account.getUserId());
        topToken.put("taobao_user_nick", nick);
        TopClient.getInstance().saveTopAndroidClient(topToken.toString(), account.getLongNick(), encryptKey);

        // A freshly logged-in open account needs no SMS checkcode, and its IM auto-login status is
        // set to ONLINE.
        account.setNeedVerifySMSCheckcode(false);
        account.setCheckCodePhone(null);
        account.setAutoLoginWW(WWOnlineStatus.ONLINE.getCode());
        return account;
    }

    /**
     * get error result information
     *
     * @return {@link com.taobao.daldafen.module.login.auth.manager.AuthManager.LoginResult}
     */
    protected AuthManager.LoginResult loginFailedResult() {
        AuthManager.LoginResult result = new AuthManager.LoginResult();
        SimpleErrorCode err = new SimpleErrorCode();
        // Only the localized message is filled in. No error code is set, so callers can tell this
        // generic failure apart from API errors.
        err.setMessage(AppContext.getInstance().getContext().getString(R.string.open_account_login_failed_please_try_again_later));
        result.status = AuthManager.LoginResult.LOGIN_FAILED;
        result.object = err;
        return result;
    }

    /**
     * handle the error data returned from api
     *
     * @param error the error
     * @return {@link com.taobao.daldafen.module.login.auth.manager.AuthManager.LoginResult}
     */
    protected AuthManager.LoginResult handleApiError(ApiError error) {
        AuthManager.LoginResult result = new AuthManager.LoginResult();
        SimpleErrorCode err = new SimpleErrorCode();
        try {
            // Only all-digit codes are examined. For 103 the message must be JSON. If it is not,
            // the catch returns the generic failure result. The checkcode stays null
            // unless both id and url are non-blank.
            if (!TextUtils.isEmpty(error.getErrorCode()) && TextUtils.isDigitsOnly(error.getErrorCode())) {
                int code = Integer.valueOf(error.getErrorCode());
                if (code == 103) {
                    JSONObject jobject = new JSONObject(error.getMsg());
                    String checkcodeId = jobject.optString("checkCodeId");
                    String checkcodeUrl = jobject.optString("checkCodeUrl");
                    Checkcode checkcode = null;
                    if (StringUtils.isNotBlank(checkcodeId) && StringUtils.isNotBlank(checkcodeUrl)) {
                        checkcode = new Checkcode();
                        checkcode.setCheckcodeId(checkcodeId);
                        checkcode.setCheckcodeUrl(checkcodeUrl);
                    }

                    // The status is NEED_CHECKCODE even when checkcode is null, so callers must
                    // handle a null object with this status.
                    result.status = AuthManager.LoginResult.NEED_CHECKCODE;
                    result.object = checkcode;
                    return result;
                }

                // A downgrade keeps only the LOGIN_DOWNGRADE error type. The server's message is
                // not copied.
                if (code == 105) {
                    // 服务器降级
                    LogUtil.w(sTAG, " --> login downgrade !!");
                    result.status = AuthManager.LoginResult.LOGIN_FAILED;
                    result.object = new SimpleErrorCode(ErrorType.LOGIN_DOWNGRADE);
                    return result;
                }
            }

            // Reached for non-numeric codes and numeric codes other than 103 and 105. The server
            // message fills both errorMsg and the displayed message.
            err.setErrorCode(error.getErrorCode());
            err.setErrorMsg(error.getMsg());
            err.setMessage(error.getMsg());
            result.status = AuthManager.LoginResult.LOGIN_FAILED;
            result.object = err;

        } catch (JSONException e) {
            LogUtil.e(OpenAccountAuthManager.sTAG, error.getMsg() + e.getMessage());
            return loginFailedResult();
        }
        return result;
    }

    /**
     * handle exceptions
     *
     * @param e throwable
     * @return {@link com.taobao.daldafen.module.login.auth.manager.AuthManager.LoginResult}
     */
    protected AuthManager.LoginResult handleException(Throwable e) {
        ErrorType errorType = ErrorType.EXCEPTION;

        // SocketTimeoutException is tested before IOException because it is a subclass of it.
        // Swapping the branches would report timeouts as LOCAL_NETWORK_IO.
        if (e instanceof SocketTimeoutException) {
            LogUtil.e(OpenAccountAuthManager.sTAG, "\u767b\u5f55\u8d85\u65f6\uff1a" + e);
            errorType = ErrorType.LOCAL_NETWORK_TIMEOUT;
        } else if (e instanceof IOException) {
            LogUtil.e(OpenAccountAuthManager.sTAG, "\u767b\u5f55\u53d1\u751fIO\u5f02\u5e38\uff1a" + e);
            errorType = ErrorType.LOCAL_NETWORK_IO;
        } else {
            LogUtil.e(OpenAccountAuthManager.sTAG, "\u767b\u5f55\u53d1\u751f\u5f02\u5e38\uff1a" + e);
        }

        // Every path yields LOGIN_FAILED. Only the error type differs: a timeout, an IO error, or
        // the general EXCEPTION.
        AuthManager.LoginResult result = new AuthManager.LoginResult();
        result.status = AuthManager.LoginResult.LOGIN_FAILED;
        result.object = new SimpleErrorCode(errorType);
        return result;
    }

    private void logoutSubAccounts(String longNick) {

        // Logs out the IM session of each open sub-account linked to longNick. An empty or null
        // list does nothing.
        List<Account> subAccounts = mAccountManager.queryAllSubOpenAccounts(longNick);
        if (subAccounts == null || subAccounts.isEmpty()) {
            return;
        }

        //logout sub accounts
        for (Account account : subAccounts) {
            logoutWw(account.getLongNick());
        }
    }

    /**
     * Sub-accounts whose auto-login status is null, ONLINE or HIDDEN are logged in to IM
     * asynchronously without a token. The master is then logged in on the calling thread with its
     * token. The two try blocks are separate, so a failure while listing sub-accounts still lets
     * the master log in.
     */
    public void loginAllSubAccounts(String masterAccountLongNick, String masterAccountToken) {
        if (StringUtils.isEmpty(masterAccountLongNick)) {
            return;
        }
        try {
            List<Account> subAccounts = mAccountManager.queryAllSubOpenAccounts(masterAccountLongNick);
            if (subAccounts != null && !subAccounts.isEmpty()) {

                for (final Account account : subAccounts) {

                    boolean autoLoginYW = (account.getAutoLoginWW() == null || account.getAutoLoginWW().intValue() == WWOnlineStatus.ONLINE.getCode() || account.getAutoLoginWW().intValue() == WWOnlineStatus.HIDDEN.getCode());
                    if (autoLoginYW) {
                        final IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
                        if (imService != null) {
                            // Each sub-account login runs as a separate task. The master login
                            // below does not wait for these tasks to finish.
                            ThreadManager.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    imService.syncLogin(account.getLongNick(), null, true);
                                }
                            }, "loginAllSubAccount" + "YW", true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(OpenAccountAuthManager.sTAG, e.getMessage());
        }
        try {
            final IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (imService != null) {
                imService.syncLogin(masterAccountLongNick, masterAccountToken, true);
            }
        } catch (Exception e) {
            LogUtil.e(OpenAccountAuthManager.sTAG, e.getMessage());
        }
    }

    /**
     * Calls syncLogout with 5000 when the IM service is registered. Exceptions are logged and
     * swallowed, so logout flows continue past an IM failure.
     */
    public void logoutWw(String account) {
        try {
            WxLog.d(sTAG, account + " logout ww");
            IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (imService != null) {
                imService.syncLogout(account, 5000);
            }
        } catch (Exception e) {
            LogUtil.e(OpenAccountAuthManager.sTAG, e.getMessage());
        }
    }


    /**
     * Requests a new IM login token on behalf of userId, using the current account's credentials.
     * It returns the token, or null when the call fails, the wrapper object is missing, or the
     * token is empty.
     */
    public String refreshImToken(long userId) {
        Account account = mAccountManager.getCurrentAccount();
        NetProviderProxy.ParamBuilder paramBuilder = new NetProviderProxy.ParamBuilder();
        paramBuilder.addParam("behalf", String.valueOf(userId));
        APIResult<String> result = netProviderProxy.requestWGApi(account,
            JDY_API.OPEN_ACCOUNT_IMTOKEN_GET,
            paramBuilder.getParams(),
            new NetProvider.ApiResponseParser<String>() {
                @Override
                public String parse(JSONObject jsonObject) throws JSONException {

                    // A missing wrapper yields null. A missing im_login_token yields "" from
                    // optString. The success check below rejects both.
                    JSONObject resultObj = jsonObject.optJSONObject("yungw_sso_imlogin_get_get_response");
                    if (resultObj == null) {
                        return null;
                    }
                    // the response carries the im login token, so it is not logged
                    LogUtil.d(OpenAccountAuthManager.sTAG, "im login token response received");
                    return resultObj.optString("im_login_token");
                }
            });
        if (result.isSuccess() && StringUtils.isNotEmpty(result.getResult())) {
            WxLog.d(sTAG, "refreshLoginYWToken success " + userId);
            return result.getResult();
        } else {
            WxLog.d(sTAG, "refreshLoginYWToken failed");
            return null;
        }
    }

    /**
     * Tries up to three times with no delay, stopping at the first non-empty token. retry counts
     * down through 3, 2 and 1, giving three calls. If all three fail, the last result, null or
     * empty, is returned.
     */
    public String refreshImTokenWithRetry(long userId) {
        String token = null;
        int retry = 3;
        while (retry-- > 0) {
            token = refreshImToken(userId);
            if (StringUtils.isNotEmpty(token)) {
                break;
            }
        }
        return token;
    }

    /**
     * Returns true on every path. What it does depends on whether longNick is the current account,
     * whether there is a current account at all, and whether that account is alive.
     */
    public boolean logout(String longNick, boolean selectedAccount) {
        LogUtil.d(OpenAccountAuthManager.sTAG, "\u6ce8\u9500\u4f01\u4e1a\u8d26\u53f7\uff1a" + longNick);
        Account currentAccount = mAccountManager.getCurrentAccount();

        // For an account other than the current one, only its IM session is logged out. Local
        // state is left alone.
        if (longNick != null && currentAccount != null && !longNick.equals(currentAccount.getLongNick())) {
            logoutWw(longNick);

            return true;
        }

        if (currentAccount == null) {
            return true;
        }

        // The latest employee account's status is reset before the alive check, so this happens
        // even when the rest of the logout is skipped.
        Account latestEmployeeAccount = mAccountManager.getEmployeeAccount();
        if (latestEmployeeAccount != null) {
            mAccountManager.resetAccountStatus(latestEmployeeAccount.getUserId());
        }

        // A survive status of 0 counts as not online. Only the sub-accounts' IM sessions are
        // closed, while the current account's own IM session and JDY session are left as they are.
        if (currentAccount.getSurviveStatus() != null && currentAccount.getSurviveStatus() == 0) {
            LogUtil.e(OpenAccountAuthManager.sTAG, longNick + " is not online, logout failed.");
            logoutSubAccounts(currentAccount.getLongNick());
            return true;
        }

        // Bundles and the pre-logout callback run while the account is still logged in. After them
        // come the JDY logout, the local logout and the clearing of login status.
        BundleManager.getInstance().dispatchLogout(currentAccount);
        if (LoginModule.getLoginCallback() != null) {
            LoginModule.getLoginCallback().execPreLogoutCallback(currentAccount, false);
        }

        //logout JDY
        logoutJdy(currentAccount);
        mAccountManager.logout(currentAccount.getLongNick());
        mAccountManager.clearLoginStatus(currentAccount.getUserId());
        //是否删除选中帐号
        if (selectedAccount) {
            // Deletes the stored account matching the short nick, not the long nick.
            mAccountManager.deleteAccountByNick(currentAccount.getNick());
        }
        String currentLongNick = currentAccount.getLongNick();
        logoutWw(currentLongNick);
        logoutSubAccounts(currentLongNick);
        // When this query returns no accounts, the logout-all notifications go to the bundles and
        // to the login callback.
        List<Account> accounts = mAccountManager.queryAccountList(2);
        if (accounts == null || accounts.isEmpty()) {
            BundleManager.getInstance().dispatchLogoutAll();
            if (LoginModule.getLoginCallback() != null) {
                LoginModule.getLoginCallback().execPostLogoutAllCallback();
            }
        }

        return true;
    }

    /**
     * Repeats loginJdy's key and certificate procedure, but sends the open uid and the JDY session
     * instead of a login token. It returns the server's boolean, or false on any error or
     * exception.
     */
    private boolean logoutJdy(Account account) {
        try {
            //给mtop带入公共参数
            Map<String, String> protocolParam = ProtocolUtils.getProtocolParams(AppContext.getInstance().getContext(),
                getJdyClient());
            protocolParam.put("client-version", String.valueOf(mConfigManager.getString("VERSION_NAME")));
            Map<String, String> msgParams = new HashMap<>();

            String encryptKey = RandomStringUtils.randomAscii(8);

            //用证书公钥加密随机密钥
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream is = AppContext.getInstance().getContext().getResources().getAssets().open("jdy.der");
            X509Certificate ca;
            try {
                ca = (X509Certificate) cf.generateCertificate(is);
            } finally {
                is.close();
            }
            PublicKey key = ca.getPublicKey();
            msgParams.put("encrypt_key", MTopUtils.encodePwd(encryptKey, key));

            msgParams.put("uid", String.valueOf(account.getOpenUid()));
            msgParams.put("usession_id", account.getJdyUsession());
            msgParams.put("umid", DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).getSecurityToken());
            msgParams.put("appKey", mConfigManager.getString("APP_KEY"));
            msgParams.put("device_name", Build.MODEL);
            // All logout parameters are added before this line, so the sign covers every field
            // sent in the message.
            msgParams.put("sign", MTopUtils.genSign(msgParams));

            String resUrl = mConfigManager.getOpenJdyLoginApiUrl(JDY_API.LOGOUT_OPENACCOUNT.api);
            Request request = new Request(getJdyClient(), resUrl, protocolParam, msgParams, null, Request.HttpMethod.POST, null, null);
            Response response = request.execute();
            if (response.isSuccess()) {
                LogUtil.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248 \u767b\u51faJDY\u6210\u529f");
                JSONObject jsonObject = response.getUniqueJSON(); //返回数据
                // optBoolean yields false when the key is absent or is not a boolean.
                return jsonObject.optBoolean("saas_logout_post_response");
            } else {
                RequestError requestError = response.getRequestError();
                ApiError error = requestError.getApiError();
                if (error != null) {
                    WxLog.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248 \u767b\u51fa\u5931\u8d25:" + error.getMsg());
                }
            }
            LogUtil.e(OpenAccountAuthManager.sTAG, "\u4f01\u4e1a\u7248 \u767b\u51faJDY\u5931\u8d25");
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void openQrCodeLogin(Account defaultAccount, String shortURL) {

        // shortURL is appended as the query value exactly as given, without encoding.
        Uri uri = Uri.parse("http://login-openaccount.example/login/qrcodeLoginV2.htm?shortURL=" + shortURL);
        UniformCallerOrigin origin = UniformCallerOrigin.QN;
        // Runs the QR login page with no activity and the QN caller origin, on behalf of the
        // default account's user id.
        UniformUriExecutor.create().execute(uri, (Activity) null, origin, defaultAccount.getUserId().longValue(), null);
    }

    /**
     * Holds the shared instance. The JVM initializes this class once, on the first getInstance
     * call, which makes creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final OpenAccountAuthManager instance;

        static {
            ReportUtil.report(-330876426);
            instance = new OpenAccountAuthManager();
        }
    }

    /**
     * Passes one enterprise id from the thread that reports the user's choice to the login thread
     * blocked in await. enterpriseId is public and keeps its last value between logins.
     */
    public static class SelectEnterpriseResult {
        private Object lock = new Object();

        public long enterpriseId;

        static {
            ReportUtil.report(-1415788869);
        }

        /**
         * Writes the id before notifying, so a thread woken from await reads the new value.
         */
        public void setEnterpriseId(long enterpriseId) {
            this.enterpriseId = enterpriseId;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Blocks until notified through the lock. An interrupt is logged and the method returns,
         * after which the caller reads whatever id is currently held.
         */
        public void await() {
            try {
                synchronized (lock) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                LogUtil.e(OpenAccountAuthManager.sTAG, e.getMessage(), e);
            }
        }
    }

}
