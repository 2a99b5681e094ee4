/*
 * Changes the signed-in user's avatar, signature and display name, each on a background job that
 * posts a result event on the default EventBus when it ends. Avatars take one of two paths: open
 * accounts upload to a CDN and register the URL through UpdateProfileManager, and other accounts
 * send the local file through the IM HttpChannel. After a successful remote change, the local
 * account record in AccountManager is updated, and EmployMemberManager is refreshed for avatar
 * changes on the CDN path and for nick changes, so the screens that subscribe to these events see
 * the new value.
 */
package com.taobao.daldafen.module.im.controller;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.api.event.ModifyNickEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.im.UpdateSignatureEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.UpdateProfileManager;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import com.taobao.daldafen.module.im.biz.employ.EmployMemberManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ProfileSettingsController extends BaseController {
    private static final String sTAG = "ProfileSettingsController";

    /**
     * Local account store; it is written only after the server confirms a change, so a failed
     * request leaves the stored value unchanged.
     */
    private AccountManager mAccountManager;

    protected OpenIMManager openIMManager;

    static {
        ReportUtil.by(1097152970);
    }

    public ProfileSettingsController() {
        mAccountManager = AccountManager.getInstance();
        openIMManager = OpenIMManager.getInstance();
    }

    /**
     * 上传本地头像文件，然后调用接口更新头像
     *
     * @param account
     * @param avatarPath 将要上传的本地文件路径
     */
    public void updateAvatar(final Account account, final String avatarPath) {

        // Open accounts never reach the IM channel path below; the CDN path posts its own
        // UpdateAvatarEvent from its callbacks.
        if (account.isOpenAccount()) {
            uploadAvatarToCdn(account, avatarPath);
            return;
        }

        submitJob(new Runnable() {
            @Override
            public void run() {
                final UpdateAvatarEvent event = new UpdateAvatarEvent(account.getLongNick());
                String newAvatar = account.getAvatar();

                // The result is read straight after setProfileAvatar returns, so this whole block
                // runs inside the submitted job rather than on the caller's thread.
                WWSyncCallback call = new WWSyncCallback();
                HttpChannel.getInstance().setProfileAvatar(openIMManager.getEgoAccount(account.getLongNick()),
                        avatarPath, call);
                if (call.getResult() != null && Boolean.TRUE.equals(call.getResult().isSuccess())) {
                    QnTrackUtil.alermSuccess("Page_WxSdk", "http", "setProfileAvatar");
                    // On success, the first element of the result data is taken as the new avatar
                    // URL, and it replaces the account's current avatar as the value to store.
                    newAvatar = (String) call.getResult().getData()[0];
                    event.isSuccess = true;
                    event.newAvatar = newAvatar;
                    IYWContactService contactService = openIMManager.getContactService(account.getLongNick());
                    // The cached profile is flagged as invalid only when the contact service is
                    // the YWContactManagerImpl implementation; other implementations are left as
                    // they are.
                    if (contactService != null && contactService instanceof YWContactManagerImpl) {
                        ((YWContactManagerImpl) contactService)
                                .setProfileInvalid(AccountUtils.getShortUserID(account.getLongNick()),
                                        AccountInfoTools.getAppkeyFromUserId(account.getLongNick()));
                    }
                } else {
                    QnTrackUtil.alermFail("Page_WxSdk", "http", "setProfileAvatar",
                            String.valueOf(call.getResult().getErrCode()), call.getResult().getErrorInfo());
                    event.isSuccess = false;
                    // getFailureTips falls back to a localized message when the server gives no
                    // error text, so errorTips is always set on failure.
                    event.errorTips = getFailureTips(call.getResult());
                }
                if (event.isSuccess) {
                    mAccountManager.updateAccountAvatar(account.getLongNick(), newAvatar);
                    if (openIMManager.getEgoAccount(account.getLongNick())!= null){
                        YWIMKit imKit = openIMManager.getIMKit(account.getLongNick());
                        if (imKit != null){
                            IYWContactService yWContactService = imKit.getContactService();
                            if (yWContactService != null) {
                                IYWContact yWContact = yWContactService.getContactProfileInfo(account.getNick(), AccountInfoTools.getAppkeyFromUserId(account.getLongNick()));
                                // Only a contact that already has an avatar path gets its profile
                                // rewritten, carrying the new icon and the current show name.
                                if (yWContact != null && StringUtils.isNotEmpty(yWContact.getAvatarPath())){
                                    YWProfileInfo yWProfileInfo = new YWProfileInfo(yWContact.getUserId(),
                                            yWContact.getAppKey());
                                    yWProfileInfo.icon = newAvatar;
                                    yWProfileInfo.nick = yWContact.getShowName();
                                    yWContactService.updateProfileInfo(imKit.getUserContext().getAppkey(), yWProfileInfo);
                                }
                            }
                        }
                    }
                }
                // The event is posted on both success and failure, so a subscriber can rely on
                // exactly one event per call.
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Uploads the file to the CDN under "daldafen" and the numeric user id, then registers the
     * resized URL through the profile API. The UpdateAvatarEvent comes from onError or onFinish.
     */
    public void uploadAvatarToCdn(final Account account, final String avatarPath) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                TaskUploadToCdn task = new TaskUploadToCdn();
                task.uploadToCdn(avatarPath, "daldafen", String.valueOf(account.getUserId()), new TaskUploadToCdn.UploadToCdnCallBack() {
                    @Override
                    public void onError(String originUrl, String errMsg) {
                        final UpdateAvatarEvent event = new UpdateAvatarEvent(account.getLongNick());
                        event.isSuccess = false;
                        event.errorTips = errMsg;
                        EventBus.getDefault().post(event);

                    }

                    @Override
                    public void onFinish(String url) {
                        UpdateAvatarEvent avatarEvent = new UpdateAvatarEvent(account.getLongNick());
                        // The raw CDN URL goes through Utils.limitAvatarSizeByUrl, and that
                        // resized URL is what gets registered, stored and sent in the event.
                        String resizeUrl = Utils.limitAvatarSizeByUrl(url);
                        avatarEvent.isSuccess = new UpdateProfileManager().updateAvatar(resizeUrl, account.getUserId()).isSuccess();
                        if (avatarEvent.isSuccess) {
                            mAccountManager.updateAccountAvatar(account.getLongNick(), resizeUrl);
                            // The employee member cache is refreshed with the new avatar only,
                            // passing null for the nick.
                            EmployMemberManager.getInstance().refreshAccount(String.valueOf(account.getOpenUid()), resizeUrl, null);
                            avatarEvent.newAvatar = resizeUrl;
                        }
                        EventBus.getDefault().post(avatarEvent);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });
    }

    /**
     * Sends a new signature through the IM channel on a background job, stores it locally when the
     * server accepts it, and posts an UpdateSignatureEvent either way.
     */
    public void updateSignature(final String longNick, final String signature) {

        submitJob(new Runnable() {
            @Override
            public void run() {

                WWSyncCallback call = new WWSyncCallback();
                HttpChannel.getInstance().setSignatures(openIMManager.getEgoAccount(longNick), signature, call);
                final UpdateSignatureEvent event = new UpdateSignatureEvent(longNick);
                if (call.getResult() != null && Boolean.TRUE.equals(call.getResult().isSuccess())) {
                    // TD_SUCCESS :http(Page_WxSdk) & setSignatures
                    QnTrackUtil.alermSuccess("Page_WxSdk", "http", "setSignatures");
                    event.isSuccess = true;
                    event.newSignature = signature;
                    mAccountManager.updateSignature(longNick, signature);
                } else {
                    // TD_FAIL :http(Page_WxSdk) & setSignatures
                    QnTrackUtil.alermFail("Page_WxSdk", "http", "setSignatures",
                            String.valueOf(call.getResult().getErrCode()), call.getResult().getErrorInfo());
                    event.isSuccess = false;
                    event.errorTips = getFailureTips(call.getResult());
                }
                EventBus.getDefault().post(event);
            }
        });

    }

    /**
     * Picks the text shown to the user: the server's error info when it is not blank, otherwise
     * the generic modification-failed string; a null result is treated like blank error info.
     */
    private String getFailureTips(WWSyncCallback.CallResult callResult) {
        String errInfo = callResult == null ? null : callResult.getErrorInfo();
        LogUtil.d(sTAG, "update profile failed ... " + errInfo);
        if (!StringUtils.isNotBlank(errInfo)) {
            String res = AppContext.getInstance().getContext().getString(R.string.profile_settings_modification_failed_please_try_again_later);
            return res;
        }else {
            return errInfo;
        }
    }

    /**
     * Sends the nick as "display_name" to the profile update API for the account found by userId.
     * On success it updates the stored display name and the employee member cache; the event is
     * posted in every case, with isSuccess and displayName set only on success.
     */
    public void requestModifyNick(final long userId, final String nick){
        submitJob(new Runnable() {
            @Override
            public void run() {
                final ModifyNickEvent event = new ModifyNickEvent();
                Map<String, String> params = new ArrayMap<>();
                params.put("display_name", nick);
                IAccount account = accountManager.getAccount(userId);
                APIResult apiResult = NetProviderProxy.getInstance().requestWGApi(account, JDY_API.PROFILE_UPDATE, params, null);
                if (apiResult.isSuccess()){
                    accountManager.updateDisplayName(account.getLongNick(),nick);
                    // The member cache gets the nick only; null is passed for the avatar so that
                    // field is left out of the refresh.
                    EmployMemberManager.getInstance().refreshAccount(String.valueOf(account.getOpenUid()), null, nick);
                    event.isSuccess = true;
                    event.displayName = nick;
                }
                EventBus.getDefault().post(event);
            }
        });

    }
}
