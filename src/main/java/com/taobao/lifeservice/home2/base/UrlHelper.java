/*
 * Builds query strings that carry a delivery address: getUrl appends each address field as a
 * name=value pair, passing every value through encodeValue, which turns null into an empty string
 * and UTF-8 form-encodes the rest.
 */
package com.taobao.lifeservice.home2.base;

import android.text.TextUtils;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {

    public static String encodeValue(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUrl(String url, DeliverAddressProvider.ArriveAddressInfo addressInfo){
        if (addressInfo == null) return url;

        StringBuffer buffer = new StringBuffer();
        // Each pair starts with "&", so url must already contain "?"; for "a.htm?x=1" the result
        // begins "a.htm?x=1&addressId=". A missing field still adds an empty pair such as
        // "poiId=".
        buffer.append(url).append("&").append("addressId=").append(encodeValue(addressInfo.addressid))
                .append("&")
                .append("poiId=").append(encodeValue(addressInfo.id))
                .append("&")
                .append("longitude=").append(encodeValue(addressInfo.lon))
                .append("&")
                .append("latitude=").append(encodeValue(addressInfo.lat))
                .append("&")
                .append("cityCode=").append(encodeValue(addressInfo.cityCode))
                .append("&")
                .append("cityName=").append(encodeValue(addressInfo.city))
                .append("&").append("areaName=");

        // area name prefers the POI name, falling back to the address
        String areaName = "";
        // When name and address are both empty, the result ends with "areaName=" and no value.
        if (TextUtils.isEmpty(addressInfo.name)) {
            if (!TextUtils.isEmpty(addressInfo.address)) {
                areaName = encodeValue(addressInfo.address);
            }
        } else {
            areaName = encodeValue(addressInfo.name);
        }
        buffer.append(areaName);

        return buffer.toString();
    }
}
