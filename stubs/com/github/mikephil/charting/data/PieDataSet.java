// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers. The data classes keep what they are given; no chart is drawn.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private String label;
    private final List<Integer> colors = new ArrayList<>();
    private float selectionShift = 18f;
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Replaces all colors with this one. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Replaces all colors with these. */
    public void setColors(List<Integer> newColors) {
        colors.clear();
        if (newColors != null) {
            colors.addAll(newColors);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSliceSpace(float space) {
        this.sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
