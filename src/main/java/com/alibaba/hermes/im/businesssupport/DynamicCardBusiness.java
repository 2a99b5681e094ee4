package com.alibaba.hermes.im.businesssupport;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.presenter.PresenterBusinessCard;

/**
 * Dynamic cards of a chat page: the card views drawn for a page belong to its context, so they are
 * dropped when the page goes away.
 */
public class DynamicCardBusiness extends ChatLifecycleObserver {

    @Override
    public void onChatPageDestroy(PresenterChat mPresenter) {
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();
    }
}
