package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class InputTipsSearchBusinessResponse extends BaseOutDo {

    private InputTipsSearchBusinessResponseData data;

    @Override
    public InputTipsSearchBusinessResponseData getData() {
        return data;
    }

    public void setData(InputTipsSearchBusinessResponseData data) {
        this.data = data;
    }
}
