/*
 * Turns a raw server response string into an OceanServerResponse by letting fastjson map the JSON
 * fields onto that class; a null string raises NullPointerException before any parsing.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.network.ResponseParser;

import java.io.IOException;

public class OceanResponseParser implements ResponseParser<OceanServerResponse> {
    /**
     * 分析处理服务器端返回结果
     *
     * @param response
     *            服务器返回结果
     * @return 解析后的结果
     * @throws IOException
     *             处理异常
     */
    @Override
    public OceanServerResponse praseResponse(String response) throws IOException {
        if (response == null) {
            throw new NullPointerException("response is null");
        }

        OceanServerResponse resposne = JSON.parseObject(response,OceanServerResponse.class);
        return resposne;
    }
}
