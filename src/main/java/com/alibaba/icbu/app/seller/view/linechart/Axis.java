package com.alibaba.icbu.app.seller.view.linechart;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of the chart with its marks.
 */
public class Axis {

    private final List<AxisValue> values = new ArrayList<>();

    public Axis(List<AxisValue> values) {
        if (values != null) {
            this.values.addAll(values);
        }
    }

    public List<AxisValue> getValues() {
        return values;
    }
}
