// Stand-in for the app-monitor SDK's measure values: the numbers of one monitor record.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {

    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    /** Values that aren't numbers are left out. */
    public static MeasureValueSet fromStringMap(Map<String, String> map) {
        MeasureValueSet set = new MeasureValueSet();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                set.setValue(entry.getKey(), Double.parseDouble(entry.getValue()));
            } catch (NumberFormatException | NullPointerException e) {
                // not a number
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        values.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
