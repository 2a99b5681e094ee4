// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers. The data classes keep what they are given; no chart is drawn.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet {
    private final List<RadarEntry> entries;
    private String label;
    private int color;
    private boolean drawFilled;
    private int fillAlpha = 85;
    private int fillColor;
    private float lineWidth = 2.5f;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<RadarEntry>() : entries;
        this.label = label;
    }

    public List<RadarEntry> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setFillAlpha(int fillAlpha) { this.fillAlpha = fillAlpha; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getFillColor() { return fillColor; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineWidth() { return lineWidth; }
}
