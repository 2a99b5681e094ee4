/*
 * A serializable bean of one place. Setters exist for id, name, address, location and adcode. Tel,
 * district name, city name and city code are only read here.
 */
package com.taobao.lifeservice.addrsearch.model;

import java.io.Serializable;

/**
 * A place (point of interest) found near a location or by a keyword. location is "longitude,latitude".
 */
public class WlcPoiNearbyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String tel;
    private String address;
    /**
     * Longitude comes first: "120.1,30.2" means longitude 120.1 and latitude 30.2.
     * DeliverAddressInfo's x/y pair is the other way round, so do not copy fields across by
     * position.
     */
    private String location;
    /** Code of the district. */
    private String adcode;
    /** Name of the district. */
    private String adname;
    private String cityname;
    /**
     * Separate from adcode, which names the district; setAdcode does not touch this city code.
     */
    private String cityCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdname() {
        return adname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getCityCode() {
        return cityCode;
    }
}
