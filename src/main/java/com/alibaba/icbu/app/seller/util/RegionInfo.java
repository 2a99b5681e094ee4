package com.alibaba.icbu.app.seller.util;

/**
 * A country or region: its two-letter code and its name in the device language.
 */
public class RegionInfo {
    public String countryCode;
    public String countryName;

    public RegionInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }
}
