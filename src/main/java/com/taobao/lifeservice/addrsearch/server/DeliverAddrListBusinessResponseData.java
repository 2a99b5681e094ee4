/*
 * Holds the addresses carried in the reply. result stays null until set, so check for null before
 * iterating.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import java.util.List;

/**
 * The payload of DeliverAddrListBusinessResponse: the result found.
 */
public class DeliverAddrListBusinessResponseData {

    private List<DeliverAddressInfo> result;

    public List<DeliverAddressInfo> getResult() {
        return result;
    }

    public void setResult(List<DeliverAddressInfo> result) {
        this.result = result;
    }
}
