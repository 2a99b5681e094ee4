/*
 * Data object, marked with the MTOP IMTOPDataObject interface, that pairs a nearby point of
 * interest with a delivery address, a distance kept as text and an integer isDeliverAddress flag.
 * It only stores and returns these four values through plain getters and setters.
 */
package com.taobao.lifeservice.addrsearch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LocationAddressInfo implements IMTOPDataObject {

    /**
     * Kept as an int rather than a boolean; its values are not interpreted in this class.
     */
    private int               isDeliverAddress;
    private String            distance;
    private WlcPoiNearbyInfo  poi;
    private DeliverAddressInfo address;

    public int getIsDeliverAddress() {
        return isDeliverAddress;
    }

    public void setIsDeliverAddress(int isDeliverAddress) {
        this.isDeliverAddress = isDeliverAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public WlcPoiNearbyInfo getPoi() {
        return poi;
    }

    public void setPoi(WlcPoiNearbyInfo poi) {
        this.poi = poi;
    }

    public DeliverAddressInfo getAddress() {
        return address;
    }

    public void setAddress(DeliverAddressInfo address) {
        this.address = address;
    }

}
