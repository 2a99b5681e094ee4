/*
 * Holds one radar series as plain values and turns them into the charting library's RadarEntry
 * objects when asked. Styling fields are stored as given, and only getRadarEntries does any work.
 */
package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import com.github.mikephil.charting.data.RadarEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QAPRadarChartDataSet extends QAPChartBaseDataSet<QAPRadarChartDataSet.Entry> {
    // 填充一块内部区域
    private String drawFilled;

    // 填充区域颜色
    private String fillColor;

    // 填充区域透明度
    private Float fillAlpha;

    // 线宽
    private Float lineWidth;


    /**
     * Builds a fresh list on every call, with one RadarEntry per stored Entry in the same order,
     * carrying only the value. It returns null rather than an empty list when there are no
     * entries.
     */
    public List<RadarEntry> getRadarEntries() {
        if (entries == null || entries.isEmpty())
            return null;
        List<RadarEntry> mRadarEntries = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            RadarEntry radarEntry = new RadarEntry(entry.getValue());
            mRadarEntries.add(radarEntry);
        }
        return mRadarEntries;
    }

    /**
     * Serializable holder of a single float, which stays at 0 when it is never set.
     */
    public static class Entry implements Serializable {
        float value;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

    }


    @Override
    public String getLabel() {
        // Reads the inherited field directly, with no default applied.
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    public String getDrawFilled() {
        return drawFilled;
    }

    public void setDrawFilled(String drawFilled) {
        this.drawFilled = drawFilled;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public Float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(Float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public Float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
