package com.alibaba.icbu.app.seller.util;

/**
 * Looks countries and regions up by their two-letter code.
 */
public final class RegionUtil {
    private RegionUtil() {
    }

    /**
     * The region of the code, or null for an empty or unknown code.
     */
    public static RegionInfo getRegion(String code) {
        CountryInfo country = CountryUtil.findByCode(code);
        return country == null ? null : new RegionInfo(country.code, country.name);
    }
}
