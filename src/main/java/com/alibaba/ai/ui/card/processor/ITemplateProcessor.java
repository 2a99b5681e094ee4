package com.alibaba.ai.ui.card.processor;

import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.fastjson.JSONObject;

/**
 * Prepares the data of one AI card type for its template. Processors are registered by card type
 * with the AiUiManager.
 */
public abstract class ITemplateProcessor {

    /**
     * The card type this processor serves.
     */
    public abstract int cardType();

    /**
     * Extra template data for a card in the given state; the keys returned are merged over the
     * card data. Null adds nothing.
     */
    @Nullable
    public abstract JSONObject convertTemplate(AiCardStatus status, JSONObject cardData, AiResponse aiResponse, Object extra);
}
