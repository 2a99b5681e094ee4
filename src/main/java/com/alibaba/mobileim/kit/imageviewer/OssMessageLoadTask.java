/*
 * Resolves the business-card info of one message through a card presenter and reports it to an
 * OssParseCallback, first writing the card's download and preview URLs into the message's extra
 * info. The constructor picks the account for the given user and registers itself as the
 * presenter's viewer. load() answers at once when the presenter already holds the card, and
 * otherwise requests it; the result then arrives later through onDisplayBusinessCard.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.alibaba.im.common.model.card.FbBizCard;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;

public class OssMessageLoadTask implements BusinessCardPresenter.Viewer {

    YWMessage mMessage;
    private BusinessCardPresenter mBusinessCardPresenter;
    OssParseCallback mCallback;

    public OssMessageLoadTask(YWMessage message, String userId, OssParseCallback callback) {
        // Falls back to the foreground account when no account matches userId.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (account == null) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        }

        mBusinessCardPresenter = new BusinessCardPresenterFactory().newPresenter(account);
        // Must be registered before load(), so that a card requested asynchronously reaches
        // onDisplayBusinessCard.
        mBusinessCardPresenter.addViewer(this);
        this.mCallback = callback;
        this.mMessage = message;
    }

    public void load() {
        BusinessCardInfo businessCardInfo = mBusinessCardPresenter.getBusinessCardInfo(mMessage);
        if (businessCardInfo == null) {
            // On a cache miss the answer comes back through onDisplayBusinessCard, not from this
            // call.
            mBusinessCardPresenter.requestBusinessCard(mMessage, mMessage.getContent());
        } else {
            saveCardExtraData(businessCardInfo);
            mCallback.onParseSuccess(businessCardInfo);
        }
    }


    @Override
    public void onDisplayBusinessCard(long msgId, BusinessCardInfo businessCardInfo) {
        // The presenter may report cards for other messages, so only the card whose id matches
        // this task's message is handled.
        if (mMessage.getMsgId() == msgId && mCallback != null) {
            saveCardExtraData(businessCardInfo);
            mCallback.onParseSuccess(businessCardInfo);
        }
    }


    private void saveCardExtraData(BusinessCardInfo businessCardInfo) {
        // Without extraData nothing is stored, but the callback still receives the card.
        if (businessCardInfo != null && businessCardInfo.extraData != null) {
            String oss_download_url = businessCardInfo.extraData.downloadUrl;
            String oss_preview_url = businessCardInfo.extraData.bigImageUrl;
            mMessage.addMsgExInfo(OssMessageLoadHelper.OSS_DOWNLOAD_URL, oss_download_url);
            mMessage.addMsgExInfo(OssMessageLoadHelper.OSS_PREVIEW_URL, oss_preview_url);
        }
    }

    @Override
    public void onDisplayDynamicBizCard(long l, FbBizCard fbBizCard) {
    }
}
