// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet {
    private int color;
    private boolean drawFilled;
    private int fillAlpha;
    private int fillColor;
    private Float lineWidth;

    public RadarDataSet(List<RadarEntry> arg0, String arg1) {}

    public void setColor(int arg0) { this.color = arg0; }
    public void setDrawFilled(boolean arg0) { this.drawFilled = arg0; }
    public void setFillAlpha(int arg0) { this.fillAlpha = arg0; }
    public void setFillColor(int arg0) { this.fillColor = arg0; }
    public void setLineWidth(Float arg0) { this.lineWidth = arg0; }
}
