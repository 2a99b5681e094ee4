// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers. The data classes keep what they are given; no chart is drawn.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(value);
    }

    public float getValue() {
        return getY();
    }
}
