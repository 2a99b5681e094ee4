package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * The quick actions kept for a chat, valid until expiredTime (milliseconds since the epoch).
 */
public class RecommendActions {

    public List<ChatRecommendAction> data;

    public long expiredTime;
}
