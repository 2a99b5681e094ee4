/*
 * Carries the places found by id; pois stays null until set, so check for null.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;

import java.util.List;

/**
 * The payload of PoiIdSearchBusinessResponse: the pois found.
 */
public class PoiIdSearchBusinessResponseData {

    private List<WlcPoiNearbyInfo> pois;

    public List<WlcPoiNearbyInfo> getPois() {
        return pois;
    }

    public void setPois(List<WlcPoiNearbyInfo> pois) {
        this.pois = pois;
    }
}
