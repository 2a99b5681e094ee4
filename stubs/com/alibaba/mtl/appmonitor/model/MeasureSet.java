// Stand-in for the app-monitor SDK's measure set: the measures a monitor point registers.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MeasureSet {

    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(Collection<String> names) {
        MeasureSet set = new MeasureSet();
        for (String name : names) {
            set.addMeasure(name);
        }
        return set;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }

    @Override
    public String toString() {
        return measures.toString();
    }
}
