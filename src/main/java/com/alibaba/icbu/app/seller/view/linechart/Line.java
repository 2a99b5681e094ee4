package com.alibaba.icbu.app.seller.view.linechart;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of the chart: its points and how it is drawn (colour running from a start to an end
 * colour, smooth or straight, filled below or not, with labels, points and a marked highest
 * point).
 */
public class Line {

    private final List<PointValue> values = new ArrayList<>();
    private int startColor = 0xFF0071C5;
    private int endColor = 0xFF23A7FF;
    private int labelColor = 0xFF666666;
    private boolean cubic;
    private boolean filled;
    private boolean hasLabels;
    private boolean labelsAsPercent;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private boolean hasMaxPoint;
    private int maxPointIndex = -1;

    public Line(List<PointValue> values) {
        if (values != null) {
            this.values.addAll(values);
        }
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        return this;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public Line setLableColor(int color) {
        this.labelColor = color;
        return this;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setHasLabels(boolean hasLabels) {
        return setHasLabels(hasLabels, false);
    }

    /**
     * @param asPercent the labels show the values as percentages
     */
    public Line setHasLabels(boolean hasLabels, boolean asPercent) {
        this.hasLabels = hasLabels;
        this.labelsAsPercent = asPercent;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean isLabelsAsPercent() {
        return labelsAsPercent;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    /**
     * Marks the point at the given index, with its label, as the highest one.
     */
    public Line setHasMaxPoint(boolean hasMaxPoint, int index) {
        this.hasMaxPoint = hasMaxPoint;
        this.maxPointIndex = index;
        return this;
    }

    public boolean hasMaxPoint() {
        return hasMaxPoint;
    }

    public int getMaxPointIndex() {
        return maxPointIndex;
    }
}
