package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to a config request; its data is the result text.
 */
public class ConfigMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
