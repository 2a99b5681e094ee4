/*
 * Carries the tips in the reply; tips stays null until set, so check before use.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.lifeservice.addrsearch.model.SearchTipsData;

import java.util.List;

/**
 * The payload of InputTipsSearchBusinessResponse: the tips found.
 */
public class InputTipsSearchBusinessResponseData {

    private List<SearchTipsData> tips;

    public List<SearchTipsData> getTips() {
        return tips;
    }

    public void setTips(List<SearchTipsData> tips) {
        this.tips = tips;
    }
}
