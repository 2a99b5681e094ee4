package com.taobao.lifeservice.addrsearch.model;

import java.io.Serializable;

/**
 * One input tip of an address search: the place's id, name, address, area code and location
 * ("lng,lat").
 */
public class SearchTipsData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String address;
    public String adcode;
    public String location;
}
