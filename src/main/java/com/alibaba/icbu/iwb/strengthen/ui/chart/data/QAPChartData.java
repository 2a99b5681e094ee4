package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart data given by a page: its data sets and the options that apply to all of them. Flags
 * (drawValues, highlightEnabled) and colors are kept as text; an option left out stays null.
 */
public class QAPChartData<T extends QAPChartBaseDataSet<?>> implements Serializable {
    private List<T> dataSets = new ArrayList<>();

    private String drawValues;

    private String highlightEnabled;

    private String valueTextColor;

    private Float valueTextSize;

    /** Never null: an empty list when no data set was given. */
    public List<T> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public String getDrawValues() {
        return drawValues;
    }

    public void setDrawValues(String drawValues) {
        this.drawValues = drawValues;
    }

    public String getHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(String highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public String getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(String valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public Float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(Float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
