// Stand-in for the A/B test SDK's variation: one named value of an experiment; with no value (no
// experiment server is reached), each getter gives the caller's default.
package com.alibaba.ut.abtest;

public class Variation {

    private final String name;
    private final String value;

    Variation(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public boolean getValueAsBoolean(boolean defaultValue) {
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
