/*
 * Handles indeed or PaaS business-card messages outside tribe conversations. It passes the whole
 * params to fetchCard and returns the first card, filling in a default layout when none is set.
 */
package com.alibaba.im.common.card.strategy;

import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.openatm.util.ImUtils;

/**
 * @Description 大卡处理类
 */
public class FetchCardStrategy extends BaseCardStrategy {

    @Override
    public boolean isMe(FetchCardParams cardParams) {
        // The tribe check excludes the cases that GroupFileStrategy and SceneCardStrategy accept.
        return (cardParams.isIndeedCard() || BusinessCardUtil.isPaasBusinessCardMessage(cardParams.getMessage())) && !ImUtils.isTribe(cardParams.getConversationId());
    }

    @Override
    public FbBizCard request(FetchCardParams cardParams) throws Exception {
        DynamicBizCard dynamicBizCard = BizBusinessCard.getInstance().fetchCard(cardParams.getSelfAliId(), cardParams);
        FbBizCard results;
        // A null or empty list gives null, which run reports as no data. Only the first card is
        // used.
        if (dynamicBizCard != null && dynamicBizCard.fbCardList != null && dynamicBizCard.fbCardList.size() > 0) {
            results = dynamicBizCard.fbCardList.get(0);
            if (results.layout == null) {
                results.layout = new DynamicBizCardSize();
            }
        } else {
            results = null;
        }
        return results;
    }

    public FetchCardStrategy(CardCacheInterface cacheInterface) {
        super(cacheInterface);
    }
}
