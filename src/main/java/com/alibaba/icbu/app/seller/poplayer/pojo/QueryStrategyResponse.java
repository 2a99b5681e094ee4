/*
 * Parses a strategy response into its mode and content. The content is then read again as a string
 * from the data object and run through QueryStrategyContent's own parser, replacing whatever the
 * typed parse produced.
 */
package com.alibaba.icbu.app.seller.poplayer.pojo;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * PopLayer弹层配置返回
 */
public class QueryStrategyResponse {

    public String mode;

    public QueryStrategyContent content;

    public static QueryStrategyResponse parseQueryStrategyResponse(MtopResponseWrapper response){
        if(response == null) {
            return null;
        }
        try {
            QueryStrategyResponse queryStrategyResponse = response.parseResponseDataAsObject(QueryStrategyResponse.class);
            String contentStr = response.getDataJsonObject().getString("content");
            QueryStrategyContent content = QueryStrategyContent.parseQueryStrategyContent(contentStr);
            queryStrategyResponse.content = content;
            return queryStrategyResponse;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
