/*
 * Resolves cards whose message carries a non-empty card URL and is either an indeed card or a PaaS
 * business-card message. request sends the URL to parseDynamicCardMessages together with the md5
 * of any cached copy, the scene and the target language. Only the first returned card is kept.
 */
package com.alibaba.im.common.card.strategy;

import android.text.TextUtils;

import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 动态卡片处理
 */
public class DynamicCardStrategy extends BaseCardStrategy {

    @Override
    public boolean isMe(FetchCardParams cardParams) {
        // The URL must be non-empty, so URL-less business cards fall through to other strategies.
        return !TextUtils.isEmpty(cardParams.getCard().getCardUrl()) && (cardParams.isIndeedCard() || BusinessCardUtil.isPaasBusinessCardMessage(cardParams.getMessage()));
    }

    @Override
    public FbBizCard request(FetchCardParams cardParams) throws Exception {
        // When nothing is cached, an empty md5 is sent.
        FbBizCard cacheCard = readFromCache(cardParams.getCacheId());
        Map<String, String> param = new HashMap<>();
        param.put("message", cardParams.getCard().getCardUrl());
        param.put("md5", cacheCard != null ? cacheCard.md5 : "");

        List<Map<String, String>> messageList = new ArrayList<>(1);
        messageList.add(param);
        // Serialises a one-element JSON array holding the map with keys message and md5.
        String sourceMessages = JsonMapper.getJsonString(messageList);
        DynamicBizCard dynamicBizCard = BizBusinessCard.getInstance().parseDynamicCardMessages(cardParams.getSelfAliId(), sourceMessages,
                getScene(), cardParams.getToLanguageCode());
        FbBizCard results;
        // A null or empty list yields null. A missing layout on the first card is replaced with a
        // default DynamicBizCardSize, so a returned card never has a null layout.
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

    public DynamicCardStrategy(CardCacheInterface cacheInterface) {
        super(cacheInterface);
    }
}
