package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImConversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row built from a list of accounts, with one avatar for each non-null account.
 */
public class CLSellerMultiAccountModel extends ConversationListNewModel {

    private List<AccountInfo> mAccountInfoList;

    private List<CLMultiAccountAvatarModel> mAvatarModelList = new ArrayList<>();

    private String showTitle;

    /**
     * Keeps the caller's list itself, not a copy. The avatars are built once here.
     */
    public CLSellerMultiAccountModel(List<AccountInfo> accountInfoList){
        super(null, null, null);
        mAvatarModelList = new ArrayList<>();
        mAccountInfoList = accountInfoList;
        buildAvatarModelList();
    }
    /**
     * Rebuilds the avatars from the account list, skipping null entries, and replaces the stored
     * avatar list. A null or empty account list returns a fresh empty list and leaves the stored
     * avatars unchanged.
     */
    public List<CLMultiAccountAvatarModel> buildAvatarModelList(){
        if (mAccountInfoList == null || mAccountInfoList.isEmpty()) {
            return new ArrayList<>();
        }
        List<CLMultiAccountAvatarModel> avatarModelList = new ArrayList<>();
        Iterator<AccountInfo> mAccountInfoListItor = mAccountInfoList.iterator();
        while ((mAccountInfoListItor.hasNext())){
            AccountInfo nextInfo = mAccountInfoListItor.next();
            if (nextInfo == null) {
                continue;
            }
            CLMultiAccountAvatarModel avatarModel = new CLMultiAccountAvatarModel(nextInfo.originalPortraitPath, nextInfo.firstName, false);
            avatarModelList.add(avatarModel);
        }
        mAvatarModelList = new ArrayList<>(avatarModelList);
        return mAvatarModelList;
    }

    /**
     * Requires a non-null account list. It asks each non-null account's engine for its unread
     * total on every call, so the result is never cached.
     */
    public int getTotalUnreadCount() {
        int totalUnreadCount = 0;
        for (AccountInfo accountItem: mAccountInfoList) {
            if (accountItem == null) {
                continue;
            }
            totalUnreadCount += ImEngine.withAliId(accountItem.aliId).getImConversationService().getTotalUnReadNum().count;
        }
        return totalUnreadCount;
    }

    public List<AccountInfo> getAccountInfoList() {
        return mAccountInfoList;
    }

    public List<CLMultiAccountAvatarModel> getAvatarModelList() {
        return mAvatarModelList;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setAvatarModelList(List<CLMultiAccountAvatarModel> avatarModelList) {
        mAvatarModelList = avatarModelList;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Starts with an empty account list, so isVisible is false until that list gets entries.
     */
    public CLSellerMultiAccountModel(ImConversation imConversation, ConversationListItemBasicModel basicModel, ConversationListItemContactModel contactModel) {
        super(imConversation, basicModel, contactModel);
        mAccountInfoList = new ArrayList<>();
    }

    @Override
    public CLConversationBizType getBizType() {
        return CLConversationBizType.CLConversationTypeMultiAccount;
    }

    /**
     * Hidden when there are no accounts, and also when null was passed in.
     */
    @Override
    public boolean isVisible() {
        return mAccountInfoList != null && !mAccountInfoList.isEmpty();
    }
}
