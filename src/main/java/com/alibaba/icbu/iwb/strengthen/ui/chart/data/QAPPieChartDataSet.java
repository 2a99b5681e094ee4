package com.alibaba.icbu.iwb.strengthen.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.PieEntry;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pie data set whose entries use the nested Entry type below (a value and its slice label).
 * getPieEntries turns them into library PieEntry objects; colors are given as text, one per slice.
 */
public class QAPPieChartDataSet extends QAPChartBaseDataSet<QAPPieChartDataSet.Entry> {
    // 每块扇形的颜色
    private List<String> colors;

    // 选中时扇形移出的距离
    private String selectionShift;

    // 扇形之间的间隔
    private Float sliceSpace;

    /**
     * Null, not an empty list, when there are no entries. Each call builds a new list in the same
     * order.
     */
    public List<PieEntry> getPieEntries() {
        if (entries == null || entries.isEmpty())
            return null;
        List<PieEntry> pieEntries = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            pieEntries.add(new PieEntry(entry.getValue(), entry.getLabel()));
        }
        return pieEntries;
    }

    /**
     * The colors as color ints, in the same order, with empty ones left out; null when none were
     * given.
     */
    public List<Integer> getIntColors() {
        if (colors == null || colors.isEmpty())
            return null;
        List<Integer> intColors = new ArrayList<>(colors.size());
        for (String color : colors) {
            if (!TextUtils.isEmpty(color)) {
                intColors.add(WXResourceUtils.getColor(color));
            }
        }
        return intColors.isEmpty() ? null : intColors;
    }

    /**
     * Serializable holder for one slice; a value that was never set reads as 0.
     */
    public static class Entry implements Serializable {
        float value;

        String label;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public String getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(String selectionShift) {
        this.selectionShift = selectionShift;
    }

    public Float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(Float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }
}
