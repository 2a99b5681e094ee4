// Stand-in for the A/B test SDK's variation set: the variations an activated experiment gives.
package com.alibaba.ut.abtest;

import java.util.Map;

public class VariationSet {

    private final Map<String, String> values;

    VariationSet(Map<String, String> values) {
        this.values = values;
    }

    /** The named variation; without a value for it, its getters give the caller's defaults. */
    public Variation getVariation(String name) {
        return new Variation(name, values.get(name));
    }
}
