package com.taobao.taopai.business.request.location;

import java.io.Serializable;

/**
 * One place offered by the location list; passed between pages as an intent extra. Codes and
 * coordinates come as text from the gateway.
 */
public class LocationInfo implements Serializable {
    public String id;
    public String name;
    public String address;
    public String cityName;
    public String cityCode;
    public String latitude;
    public String longitude;
}
