/*
 * Looks up first and last names for IM contacts through a remote account-info request and writes
 * them as nicknames into the contact service. The single-id overload wraps its id in a one-element
 * list and delegates to the list overload. The list overload checks its inputs, sends the
 * asynchronous request and handles the reply in an anonymous listener. Only the success callback
 * changes state: it updates each eligible profile and then sends one change notification for the
 * whole batch.
 */
package com.alibaba.businessfriends;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.bizfriends.BizBusinessFriends;
import com.alibaba.icbu.alisupplier.bizbase.bizfriends.ContactSupplementInfoList;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class NickNameHelper {

    public static final String TAG = "NickNameHelper";

    /**
     * Empty or null ids are dropped without logging. The class-level lock covers only sending the
     * request, not the callback that runs later.
     */
    public static synchronized void fetchNickName(final IYWContactService contactService, final String appKey, String loginId) {
        if (!TextUtils.isEmpty(loginId)) {
            WxLog.i(TAG, "to fetch nickname, loginId = " + loginId);
            List<String> loginIds = new ArrayList<String>();
            loginIds.add(loginId);
            fetchNickName(contactService, appKey, loginIds);
        }
    }

    public static synchronized void fetchNickName(final IYWContactService contactService, final String appKey, List<String> loginIds) {
        // Without a contact service or an app key there is nothing to look up or update, so the
        // call returns before any logging.
        if (contactService == null || TextUtils.isEmpty(appKey)) {
            return;
        }
        if (loginIds != null && loginIds.size() > 0) {
            WxLog.i(TAG, "to fetch nicknames, loginIds size = " + loginIds.size());
            BizBusinessFriends.listAccountBaseInfo(loginIds, new IRemoteBaseListener() {
                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    WxLog.i(TAG, "list accountbaseinfo system error");
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    WxLog.i(TAG, "fetch nickname success");
                    ContactSupplementInfoList contactSupplementInfoList = BizBusinessFriends.parseResponse(mtopResponse, ContactSupplementInfoList.class);
                    if (contactSupplementInfoList != null && contactSupplementInfoList.lstAccount != null && contactSupplementInfoList.lstAccount.size() > 0) {
                        WxLog.i(TAG, "got nicknames, size = " + contactSupplementInfoList.lstAccount.size());
                        boolean bUpdateContactProfile = false;
                        for (ContactSupplementInfoList.ContactSupplementInfo account : contactSupplementInfoList.lstAccount) {
                            if (TextUtils.isEmpty(account.loginId)){
                                continue;
                            }
                            IYWContact contact = contactService.getContactProfileInfo(account.loginId, appKey);
                            // A contact whose show name differs from its user id already has a
                            // display name and is left alone. Contacts not found locally, or with
                            // no user id, are still filled in.
                            if(contact != null && contact.getUserId() != null && !contact.getUserId().equals(contact.getShowName())){
                                continue;
                            }
                            YWProfileInfo profileInfo = new YWProfileInfo(account.loginId, appKey);
                            // Missing parts become empty strings before trimming. A firstName of
                            // "Ann" with a null lastName gives "Ann ", trimmed to "Ann"; two null
                            // parts give an empty nick.
                            profileInfo.nick = ((account.firstName == null ? "" : account.firstName) + " " + (account.lastName == null ? "" : account.lastName)).trim();
                            if(contact != null) {
                                // The existing avatar path is copied so that the update does not
                                // blank the contact's icon.
                                profileInfo.icon = contact.getAvatarPath();
                            }
                            contactService.updateProfileInfo(appKey, profileInfo);
                            bUpdateContactProfile = true;
                            WxLog.i(TAG, "update profileinfo, loginId : " + profileInfo.userId + ", update contact name: " + profileInfo.nick);
                        }
                        // Listeners are notified once per reply, and only if at least one profile
                        // was written.
                        if (bUpdateContactProfile) {
                            contactService.notifyContactProfileUpdate();
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    WxLog.i(TAG, "list accountbaseinfo error");
                }
            });
        } else {
            WxLog.i(TAG, "Not Need fetch nicknames");
        }
    }
}
