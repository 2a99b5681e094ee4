// Stand-in for the app-monitor SDK's measure: a named number kept by a monitor point, with an
// accepted range and an optional constant value.
package com.alibaba.mtl.appmonitor.model;

public class Measure {

    private final String name;
    private Double constantValue;
    private double min = 0;
    private double max = Double.MAX_VALUE;

    public Measure(String name) {
        this.name = name;
    }

    public Measure(String name, Double constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public Measure(String name, Double constantValue, Double min, Double max) {
        this.name = name;
        this.constantValue = constantValue;
        if (min != null) {
            this.min = min;
        }
        if (max != null) {
            this.max = max;
        }
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public void setConstantValue(double constantValue) {
        this.constantValue = constantValue;
    }

    @Override
    public String toString() {
        return name + "[" + min + ", " + max + "]" + (constantValue == null ? "" : "=" + constantValue);
    }
}
