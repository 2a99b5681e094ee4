package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import java.io.Serializable;
import java.util.List;

/**
 * What every chart data set given by a page has: its entries, a label and a color (as text, e.g.
 * "#FF0000"). Options are kept as given, so one left out stays null.
 */
public class QAPChartBaseDataSet<T> implements Serializable {
    protected List<T> entries;

    protected String label;

    protected String color;

    public List<T> getEntries() {
        return entries;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
