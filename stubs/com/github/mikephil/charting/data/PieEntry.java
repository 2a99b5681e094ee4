// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers. The data classes keep what they are given; no chart is drawn.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
