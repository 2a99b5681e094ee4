package com.alibaba.icbu.app.seller.view.linechart;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a chart and its axes; an axis set to null is not drawn.
 */
public class LineChartData {

    private final List<Line> lines = new ArrayList<>();
    private Axis axisXBottom;
    private Axis axisYLeft;

    public LineChartData(List<Line> lines) {
        if (lines != null) {
            this.lines.addAll(lines);
        }
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }
}
