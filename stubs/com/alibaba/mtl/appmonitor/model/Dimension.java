// Stand-in for the app-monitor SDK's dimension: a named text value that labels a monitor record.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {

    private final String name;

    public Dimension(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
