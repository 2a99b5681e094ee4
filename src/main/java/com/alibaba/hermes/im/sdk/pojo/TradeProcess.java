package com.alibaba.hermes.im.sdk.pojo;

import android.alibaba.im.common.model.card.FbBizCard;

/**
 * The trade process card kept for a chat, valid until expiredTime (milliseconds since the epoch).
 */
public class TradeProcess {

    public FbBizCard data;

    public long expiredTime;
}
