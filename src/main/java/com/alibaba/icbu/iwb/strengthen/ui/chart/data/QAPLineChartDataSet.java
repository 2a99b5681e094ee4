/*
 * Plain settings holder for one line-chart series. It stores the chart entries plus styling
 * options (circles, fill, line width, mode, highlight indicators) exactly as they are set, with no
 * parsing, defaults or validation. Flag-like options such as drawFilled or drawCircles are kept as
 * raw strings, and sizes are kept as nullable Float, so null means the option was never supplied.
 */
package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Entries use the charting library's own Entry type directly, so no conversion step is needed,
 * unlike the radar set, which wraps its values in its own Entry class.
 */
public class QAPLineChartDataSet extends QAPChartBaseDataSet<Entry> {
    private String circleColor;

    /**
     * Null stands for "not set"; using Float rather than float keeps that difference visible to
     * whoever reads it.
     */
    private Float lineWidth;

    /**
     * Stored as a string, not a boolean; this class never interprets its content.
     */
    private String drawCircleHole;

    private String drawFilled;

    private String mode;

    // 填充颜色
    private String fillColor;

    // 填充透明度
    private Float fillAlpha;

    //是否绘制数据点
    private String drawCircles;

    private Float circleRadius;

    private Float circleHoleRadius;

    private String circleHoleColor;

    private String drawHighlightIndicators;

    @Override
    public List<Entry> getEntries() {
        // Returns the inherited list itself, not a copy, so changes made by the caller also change
        // this data set.
        return entries;
    }

    @Override
    public void setEntries(List<Entry> entries) {
        // Keeps the given reference as is; later edits to the caller's list show up here, and null
        // is accepted.
        this.entries = entries;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(String circleColor) {
        this.circleColor = circleColor;
    }

    public Float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getDrawCircleHole() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(String drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public String getDrawFilled() {
        return drawFilled;
    }

    public void setDrawFilled(String drawFilled) {
        this.drawFilled = drawFilled;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public String getDrawCircles() {
        return drawCircles;
    }

    public void setDrawCircles(String drawCircles) {
        this.drawCircles = drawCircles;
    }

    public Float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(Float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public Float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(Float circleHoleRadius) {
        this.circleHoleRadius = circleHoleRadius;
    }

    public String getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleHoleColor(String circleHoleColor) {
        this.circleHoleColor = circleHoleColor;
    }

    public String getDrawHighlightIndicators() {
        return drawHighlightIndicators;
    }

    public void setDrawHighlightIndicators(String drawHighlightIndicators) {
        this.drawHighlightIndicators = drawHighlightIndicators;
    }

}
