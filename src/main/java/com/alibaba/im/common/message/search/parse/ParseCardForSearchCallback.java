package com.alibaba.im.common.message.search.parse;

import android.alibaba.im.common.model.card.FbBizCard;

import androidx.annotation.Nullable;

/**
 * Outcome of parsing a card message for search: the card (null when the server found none) or the
 * server's error.
 */
public interface ParseCardForSearchCallback {

    void onSuccess(@Nullable FbBizCard result);

    void onError(String errorCode, String errorMsg);
}
