package com.alibaba.icbu.app.seller.util;

/**
 * A country: its two-letter code and its name in the device language.
 */
public class CountryInfo {
    public String code;
    public String name;

    public CountryInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
