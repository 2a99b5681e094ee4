package com.alibaba.ai.sdk.pojo;

import com.alibaba.ai.base.pojo.AiCardResponse;

import java.util.List;

/**
 * The server's answer to an AI card request: the cards, the first being the one asked for.
 */
public class AiCardList {

    public List<AiCardResponse> fbCardList;
}
