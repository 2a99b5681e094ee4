/*
 * Stand-in for the Taopai beauty SDK (com.taobao.taopai.beautysdk): the face shaper values the
 * recorder hands to the beauty engine, one value per shape kind.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;
import java.util.Arrays;

public class ShapeData implements Serializable {

    public static final int SHAPE_COUNT = 16;

    private final float[] values = new float[SHAPE_COUNT];

    public float getAMValueByIndex(int index) {
        return index >= 0 && index < SHAPE_COUNT ? values[index] : 0f;
    }

    public void setAMValueByIndex(float value, int index) {
        if (index >= 0 && index < SHAPE_COUNT) {
            values[index] = value;
        }
    }

    public ShapeData copy() {
        ShapeData copy = new ShapeData();
        System.arraycopy(values, 0, copy.values, 0, SHAPE_COUNT);
        return copy;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
