package com.alibaba.icbu.app.seller.view.linechart;

/**
 * A mark on an axis: its position and the text shown there.
 */
public class AxisValue {

    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
