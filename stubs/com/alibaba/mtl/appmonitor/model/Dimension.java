// Stand-in for the app-monitor SDK's dimension: a named text value that labels a monitor record.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {

    private final String name;
    private final String constantValue;

    public Dimension(String name) {
        this(name, null);
    }

    /** A dimension whose value is fixed when it is registered. */
    public Dimension(String name, String constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    @Override
    public String toString() {
        return constantValue == null ? name : name + "=" + constantValue;
    }
}
