package com.alibaba.icbu.app.seller.view.linechart;

/**
 * One point of a line. A target may be set; while the chart animates, the point moves from where
 * it was to its target.
 */
public class PointValue {

    private float x;
    private float y;
    private float originX;
    private float originY;
    private float diffX;
    private float diffY;

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        this.originX = x;
        this.originY = y;
        this.diffX = 0;
        this.diffY = 0;
        return this;
    }

    /**
     * Where the point goes on the next data animation.
     */
    public PointValue setTarget(float targetX, float targetY) {
        set(x, y);
        this.diffX = targetX - originX;
        this.diffY = targetY - originY;
        return this;
    }

    /**
     * Places the point at the given share (0 to 1) of its way to the target.
     */
    void update(float scale) {
        x = originX + diffX * scale;
        y = originY + diffY * scale;
    }

    /**
     * Ends the way: the target becomes the point's value.
     */
    void finish() {
        set(originX + diffX, originY + diffY);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
