/*
 * Turns a raw response body into a String through fastjson. A null body raises
 * NullPointerException instead of returning null.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.network.ResponseParser;

import java.io.IOException;

public class OceanServiceResponseParser implements ResponseParser<String> {
	
    @Override
    public String praseResponse(String response) throws IOException {
        if (response == null) {
            throw new NullPointerException("response is null");
        }
		
        return JSON.parseObject(response, String.class);
    }
}
