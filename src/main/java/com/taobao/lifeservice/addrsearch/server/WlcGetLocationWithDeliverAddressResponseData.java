/*
 * Carries the location results of the reply. result stays null until set, so callers check for
 * null before reading entries.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.lifeservice.addrsearch.model.LocationAddressInfo;

import java.util.List;

/**
 * The payload of WlcGetLocationWithDeliverAddressResponse: the result found.
 */
public class WlcGetLocationWithDeliverAddressResponseData {

    private List<LocationAddressInfo> result;

    public List<LocationAddressInfo> getResult() {
        return result;
    }

    public void setResult(List<LocationAddressInfo> result) {
        this.result = result;
    }
}
