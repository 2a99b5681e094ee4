/*
 * Keeps stored account avatars in sync after login and sends avatar changes to the server. As a
 * LoginJdyCallback, only onPostLogin does work. It picks an avatar URL for each affected account,
 * stores it through AccountManager, and posts an UpdateAvatarEvent on the default EventBus.
 * fetch1688Avatar and updateAvatar are public and make network requests on the calling thread.
 */
package com.taobao.qianniu.module.im.biz;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.HttpResponse;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.biz.employ.EmployMemberManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateProfileManager implements LoginJdyCallback {

    private static final String sTAG = "UpdateProfileManager";

    private AccountManager accountManager = AccountManager.getInstance();

    protected OpenIMManager openIMManager;
    NetProviderProxy netProvider;

    static {
        ReportUtil.by(1506778878);
        ReportUtil.by(-283843279);
    }

    public UpdateProfileManager() {
        openIMManager = OpenIMManager.getInstance();
        netProvider = NetProviderProxy.getInstance();
    }

    @Override
    public void onPreLogout(IAccount account, boolean isSomeoneLogout) {
        // do nothing
    }

    @Override
    public void onPostLogoutAll() {
        // do nothing
    }

    /**
     * A main open account syncs every sub open account found for its long nick and does not sync
     * itself. Any other account syncs itself unless AccountHelper.isIcbuAccount returns true for
     * it.
     */
    @Override
    public void onPostLogin(IAccount account, boolean isKernelSuccess) {
        if (account.isOpenAccountMain()) {
            List<Account> accountList = accountManager.queryAllSubOpenAccounts(account.getLongNick());
            if (accountList != null && !accountList.isEmpty()) {
                for (Account subAccount : accountList) {
                    syncAvatar(subAccount);
                }
            }
        } else {
            if (AccountHelper.isIcbuAccount(account)) {
                return;
            }

            syncAvatar(account);
        }
    }

    /**
     * 同步账号头像并通知更新
     */
    private void syncAvatar(IAccount account) {
        // Candidate sources are tried in order, and a later one is used only while the URL is
        // still empty. The account's stored avatar comes first, and a non-empty IM contact profile
        // avatar replaces it. Then comes either the 1688 lookup or the configured URL template.
        String avatarUrl = account.getAvatar();
        // The IM contact service is consulted only when OpenIMManager has an ego account for this
        // long nick.
        if (openIMManager.getEgoAccount(account.getLongNick()) != null) {
            IYWContact c = openIMManager.getIMCore(account.getLongNick()).getContactService().getContactProfileInfo(account.getNick(), AccountInfoTools.getAppkeyFromUserId(account.getLongNick()));

            if (c != null && StringUtils.isNotEmpty(c.getAvatarPath())) {
                avatarUrl = c.getAvatarPath();
            }
        }

        if (StringUtils.isEmpty(avatarUrl)) {
            // Accounts whose long nick AccountUtils.isCnAliChnUserId accepts are looked up by
            // their 1688 login id. All others use the "URL_USER_AVATAR" template, filled in order
            // with the user id and the two "120" arguments.
            if (AccountUtils.isCnAliChnUserId(account.getLongNick())) {
                avatarUrl = fetch1688Avatar(account.getLoginId1688());
            } else {
                avatarUrl = String.format(ConfigManager.getInstance().getString("URL_USER_AVATAR"), account.getUserId(), "120", "120");
            }
        }

        // When every source is empty, nothing is stored and no event is posted.
        if (!StringUtils.isEmpty(avatarUrl)) {
            accountManager.updateAccountAvatar(account.getLongNick(), avatarUrl);

            // Open accounts also have their employee member record refreshed with the new URL,
            // keyed by the open uid as a string.
            if (account.isOpenAccount()) {
                EmployMemberManager.getInstance().refreshAccount(String.valueOf(account.getOpenUid()), avatarUrl, null);
            }

            UpdateAvatarEvent updateAvatarEvent = new UpdateAvatarEvent(account.getLongNick());
            updateAvatarEvent.newAvatar = avatarUrl;
            EventBus.getDefault().post(updateAvatarEvent);
        }
    }

    /**
     * Fills the "URL_GET_1688_AVATAR" config template with the login id and runs a blocking GET,
     * passing 3000 for both timeout arguments. On a response whose "content" object reports
     * "success" true with a non-blank "userIcon", it returns that template formatted with the
     * login id. Otherwise it returns null.
     */
    public String fetch1688Avatar(String loginId) {
        String avatarUrl = null;
        String urlFormat = ConfigManager.getInstance().getString("URL_GET_1688_AVATAR");
        String finalUrl = String.format(urlFormat, loginId);
        LogUtil.d(sTAG, "url:" + finalUrl);
        try {
            HttpResponse response = WebUtils.doGet(finalUrl, null, 3000, 3000);
            LogUtil.d(sTAG, "response.getBody():" + response.getBody());
            JSONObject responseBody = new JSONObject(response.getBody());
            JSONObject content = responseBody.optJSONObject("content");
            LogUtil.d(sTAG, responseBody.toString());
            if (content.optBoolean("success", false)) {
                String headTemplate = content.optString("userIcon");
                if (StringUtils.isNotBlank(headTemplate)) {
                    LogUtil.d(sTAG, headTemplate);
                    avatarUrl = String.format(headTemplate, loginId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

        return avatarUrl;
    }

    /**
     * Sends the new URL as "avatar_url" to the profile-update gateway API for the stored account
     * with this user id. No response parser is passed, and the local stored avatar is not changed
     * here.
     */
    public APIResult updateAvatar(String newAvatarUrl, long userId) {
        Account account = accountManager.getAccount(userId);
        Map<String, String> params = new ArrayMap<>();
        params.put("avatar_url", newAvatarUrl);
        return netProvider.requestWGApi(account, JDY_API.PROFILE_UPDATE, params, null);
    }
}
