/*
 * A plain serializable bean, filled from the address service reply and read through getters. Only
 * name, mobile, address, city, cityCode, x and y have setters. Id, province, district, areaCode,
 * street and storeRange have no way to change here.
 */
package com.taobao.lifeservice.addrsearch.model;

import java.io.Serializable;

/**
 * A delivery address of the user's address book, as the address service returns it. x holds the latitude and y the longitude.
 */
public class DeliverAddressInfo implements Serializable {

    /**
     * Kept at 1 so objects serialized before a compatible field change still read back; a
     * different value makes old streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter, so the id stays as the object was built.
     */
    private String id;
    /** Name of the receiver. */
    private String name;
    private String mobile;
    private String address;
    /** Province. */
    private String prov;
    private String city;
    /**
     * setCity leaves this untouched, so a caller changing the city must set the code too or the
     * two disagree.
     */
    private String cityCode;
    /** District. */
    private String area;
    private String areaCode;
    private String street;
    /** Latitude. */
    private String x;
    /** Longitude. */
    private String y;
    private String storeRange;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getStreet() {
        return street;
    }

    public String getX() {
        return x;
    }

    /**
     * Latitude as text; setX and setY are independent, so a new point needs both calls or it mixes
     * old and new coordinates.
     */
    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getStoreRange() {
        return storeRange;
    }
}
