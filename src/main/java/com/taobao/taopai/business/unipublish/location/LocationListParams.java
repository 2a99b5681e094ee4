/*
 * Request parameters for the location recommendation query, holding a coordinate, an optional
 * keyword, a city code and paging values.
 */
package com.taobao.taopai.business.unipublish.location;

import java.io.Serializable;

public class LocationListParams implements Serializable {
    public double lat;
    public double lon;
    public String keywords;
    public int pageSize; // 每页记录数
    public int pageNo;
    public String cityCode;

    /**
     * Argument order differs from the field order: cityCode comes first and pageNo precedes
     * pageSize.
     */
    public LocationListParams(String cityCode,double lat, double lon, String keywords, int pageNo, int pageSize) {
        this.lat = lat;
        this.lon = lon;
        this.keywords = keywords;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.cityCode = cityCode;
    }
}
