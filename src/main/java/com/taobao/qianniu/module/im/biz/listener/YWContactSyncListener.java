/*
 * After contact sync for one account, fills in display names for contacts whose show name is still
 * just their user id. It collects the dnick of every cached contact and asks BizBusinessFriends
 * for their base info. In the success callback, each returned login id without a distinct show
 * name gets a first-plus-last-name nick written into the contact service, keeping any existing
 * avatar. One profile-update notice follows if any contact was changed. onChange and
 * onDeleteContact do nothing.
 */
package com.taobao.qianniu.module.im.biz.listener;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.bizfriends.BizBusinessFriends;
import com.alibaba.icbu.alisupplier.bizbase.bizfriends.ContactSupplementInfoList;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 联系人同步监听
 */
public class YWContactSyncListener implements IContactListListener {

    private static final String sTAG = "YWContactSyncListener";
    private String mAccountId;

    private String mAppKey;

    public YWContactSyncListener(String accountId, String appKey) {
        this.mAccountId = accountId;
        this.mAppKey = appKey;
    }

    @Override
    public void onChange(int type) {

    }

    @Override
    public void onDeleteContact(String[] userId) {

    }

    @Override
    public void onSyncContactsComplete() {
        WxLog.i("sync_my_team", "onSyncContactsComplete..." + mAccountId);
        // Needs OpenIMManager to already hold a kit for this account. The service is captured as
        // final for use in the asynchronous callback.
        final IYWContactService contactService = OpenIMManager.getInstance().getKit(mAccountId).getContactService();
        // The cast through raw List treats the cached list as IYWDBContact elements, and each
        // element is read as one below.
        List<IYWDBContact> contacts = (List<IYWDBContact>) (List) contactService.getContactsFromCache();
        // With no cached contacts, no remote request is made.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        WxLog.i("NickNameHelper", "after sync contacts, get contacts size = " + contacts.size());

        List<String> loginIds = new ArrayList<>();
        IYWDBContact contact;
        for (int i = 0, len = contacts.size(); i < len; i++) {
            contact = contacts.get(i);
            WxLog.i("NickNameHelper", contact.getUserName() + ", " + contact.getShowName());
            // The dnick of each contact becomes a login id in the remote query; duplicates and
            // nulls are added as they are.
            loginIds.add(contact.getDnick());
        }

        WxLog.i("NickNameHelper", "onSyncContactsComplete, to fetch nick name, loginIds size = " + contacts.size());

        BizBusinessFriends.listAccountBaseInfo(loginIds, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Failures are only logged; profiles stay unchanged and no retry is made.
                WxLog.i("NickNameHelper", "list accountbaseinfo system error");
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                WxLog.i("NickNameHelper", "list accountbaseinfo success");
                // A null parse result or an empty account list leaves every profile untouched and
                // sends no notice.
                ContactSupplementInfoList list = BizBusinessFriends.parseResponse(mtopResponse, ContactSupplementInfoList.class);
                if (list != null) {
                    if (list.lstAccount != null && list.lstAccount.size() > 0) {
                        boolean update = false;
                        for (ContactSupplementInfoList.ContactSupplementInfo contactSupplementInfo : list.lstAccount) {
                            // Entries without a login id are skipped, because they cannot be
                            // matched to a contact.
                            if (!TextUtils.isEmpty(contactSupplementInfo.loginId)) {
                                IYWContact contact = contactService.getContactProfileInfo(contactSupplementInfo.loginId, mAppKey);
                                // A contact whose show name differs from its non-null user id is
                                // left as it is. A missing contact, a null user id, or a show name
                                // equal to the id all lead to an update. For example, a contact
                                // with id and show name both equal to the login id gets the name
                                // from the response.
                                if (contact != null && contact.getUserId() != null && !contact.getUserId().equals(contact.getShowName())) {
                                    continue;
                                }

                                YWProfileInfo profileInfo = new YWProfileInfo(contactSupplementInfo.loginId, mAppKey);
                                // For example, "Ann" and "Lee" give "Ann Lee". A null part is
                                // left out.
                                profileInfo.nick = ((contactSupplementInfo.firstName == null ? "" : contactSupplementInfo.firstName) + " " + (contactSupplementInfo.lastName == null ? "" : contactSupplementInfo.lastName)).trim();
                                if (contact != null) {
                                    // Copies the current avatar into the new profile; for a
                                    // missing contact the icon is left unset.
                                    profileInfo.icon = contact.getAvatarPath();
                                }
                                contactService.updateProfileInfo(mAppKey, profileInfo);
                                WxLog.i("NickNameHelper", "update profileinfo, loginId : " + profileInfo.userId + ", update contact name: " + profileInfo.nick);
                                update = true;
                            }
                        }

                        // Notifies once per response rather than once per contact, and only if at
                        // least one profile was written.
                        if (update) {
                            contactService.notifyContactProfileUpdate();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                WxLog.i("NickNameHelper", "list accountbaseinfo error");
            }
        });
    }
}
