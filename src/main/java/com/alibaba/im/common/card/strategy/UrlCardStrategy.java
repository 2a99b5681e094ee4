/*
 * Handles non-tribe messages whose card URL matches UrlCardUtil.matchUrl. request asks
 * parseUrlCardMessage to resolve that URL for the target user and returns the first result's card
 * only when that result reports success.
 */
package com.alibaba.im.common.card.strategy;

import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.card.UrlCardResult;
import android.alibaba.im.common.model.card.UrlCardResults;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.openatm.util.ImUtils;

/**
 * @Description Url卡片
 */
public class UrlCardStrategy extends BaseCardStrategy {

    @Override
    public FbBizCard request(FetchCardParams cardParams) throws Exception {
        // The result object is used without a null check.
        UrlCardResults urlCardResults = BizBusinessCard.getInstance().parseUrlCardMessage(cardParams.getSelfAliId(),
                cardParams.getCard().getCardUrl(), cardParams.getTargetAliId());
        FbBizCard cardInfo = null;
        // Later results are ignored. A missing DTO or success == false gives null, which run
        // reports as no data.
        if (urlCardResults.result != null && urlCardResults.result.size() > 0) {
            UrlCardResult result = urlCardResults.result.get(0);
            if (result != null && result.chatCardInfoDTO != null && result.success) {
                cardInfo = result.chatCardInfoDTO;
            }
        }
        return cardInfo;
    }

    public UrlCardStrategy(CardCacheInterface cacheInterface) {
        super(cacheInterface);
    }

    @Override
    public boolean isMe(FetchCardParams cardParams) {
        // Tribe conversations never use this strategy, even when their URL matches.
        return !ImUtils.isTribe(cardParams.getConversationId()) && UrlCardUtil.matchUrl(cardParams.getCard().getCardUrl());
    }
}
