package com.alibaba.icbu.app.util;

/**
 * Reads a country from its two-letter code.
 */
public final class CountryParser {
    private CountryParser() {
    }

    /**
     * The country of the code, or null for an empty or unknown code.
     */
    public static CountryInfo parse(String code) {
        return CountryHelper.findCountry(code);
    }
}
