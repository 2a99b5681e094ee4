/*
 * A mutable 2D float vector. Its arithmetic methods change this instance and return it for
 * chaining, while the static AndCreate helpers write into a new instance and the AndSet helpers
 * write into one the caller supplies. It also maps points through an android.graphics.Matrix using
 * scratch arrays held by each instance, and provides dot, length, angle and normalization.
 */
package com.taobao.gpuview.base.math;

import android.graphics.Matrix;

public class Vector2 {
    /**
     * These shared constants are mutable: calling add, negate or similar on them changes the value
     * for every user.
     */
    public static final Vector2 NEG_X = new Vector2(-1.0f, 0.0f);
    public static final Vector2 NEG_Y = new Vector2(0.0f, -1.0f);
    public static final Vector2 ORIGIN = new Vector2();
    public static final Vector2 X = new Vector2(1.0f, 0.0f);
    public static final Vector2 Y = new Vector2(0.0f, 1.0f);
    /**
     * Scratch buffers for multiply(Matrix), holding the nine matrix values and the transformed
     * result. They are reused on every call so no array is allocated per transform.
     */
    private final float[] mTmpArray1 = new float[9];
    private final float[] mTmpArray2 = new float[3];
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float value) {
        setAll(value, value);
    }

    public Vector2(float x, float y) {
        setAll(x, y);
    }

    public Vector2(Vector2 other) {
        this(other.x, other.y);
    }

    public static float length(float x, float y) {
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    public Vector2 setAll(Vector2 other) {
        return setAll(other.x, other.y);
    }

    public Vector2 setAll(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public static Vector2 addAndCreate(Vector2 vec1, Vector2 vec2) {
        return addAndSet(vec1, vec2, new Vector2());
    }

    public static Vector2 addAndSet(Vector2 vec1, Vector2 vec2, Vector2 result) {
        return result.setAll(vec1).add(vec2);
    }

    public Vector2 add(Vector2 vec) {
        return add(vec.x, vec.y);
    }

    public Vector2 add(float valueX, float valueY) {
        this.x += valueX;
        this.y += valueY;
        return this;
    }

    public static Vector2 subtractAndCreate(Vector2 vec1, Vector2 vec2) {
        return subtractAndSet(vec1, vec2, new Vector2());
    }

    public static Vector2 subtractAndSet(Vector2 vec1, Vector2 vec2, Vector2 result) {
        return result.setAll(vec1).subtract(vec2);
    }

    public Vector2 subtract(Vector2 vec) {
        return subtract(vec.x, vec.y);
    }

    public Vector2 subtract(float valueX, float valueY) {
        this.x -= valueX;
        this.y -= valueY;
        return this;
    }

    public Vector2 multiply(float value) {
        this.x *= value;
        this.y *= value;
        return this;
    }

    public Vector2 divide(float value) {
        this.x /= value;
        this.y /= value;
        return this;
    }

    public Vector2 multiply(Matrix matrix) {
        matrix.getValues(this.mTmpArray1);
        // Applies only the affine part of the row-major 3x3 matrix and ignores the perspective
        // row. For example, a translation by (5,3) maps (1,2) to (6,5).
        this.mTmpArray2[0] = ((this.mTmpArray1[0] * this.x) + (this.mTmpArray1[1] * this.y)) + this.mTmpArray1[2];
        this.mTmpArray2[1] = ((this.mTmpArray1[3] * this.x) + (this.mTmpArray1[4] * this.y)) + this.mTmpArray1[5];
        // Results are truncated toward zero to whole numbers, so (2.7,-1.4) becomes (2,-1).
        this.x = (float) ((int) this.mTmpArray2[0]);
        this.y = (float) ((int) this.mTmpArray2[1]);
        return this;
    }

    public Vector2 negate() {
        this.x = -this.x;
        this.y = -this.y;
        return this;
    }

    public Vector2 normalize() {
        float length = length();
        // A zero-length vector is left unchanged rather than divided by zero, and a unit-length
        // vector needs no scaling.
        if (!(0.0f == length || length == 1.0f)) {
            float keepAspectRatio = 1.0f / length;
            this.x *= keepAspectRatio;
            this.y *= keepAspectRatio;
        }
        return this;
    }

    public float angle(Vector2 vec) {
        // Gives an unsigned angle from 0 to 180 degrees. If either vector has zero length the
        // division is 0/0 and the result is NaN.
        double dls = Math.acos((double) (dot(vec) / (length() * vec.length())));
        return (float) Math.toDegrees(dls);
    }

    public float dot(Vector2 vec) {
        return (this.x * vec.x) + (this.y * vec.y);
    }

    public float length() {
        return length(this.x, this.y);
    }

    public Vector2 clone() {
        return new Vector2(this);
    }

    public String toString() {
        // Uses three decimals, for example (1.000,-2.500), formatted with the default locale.
        return String.format("(%.3f,%.3f)", new Object[]{Float.valueOf(this.x), Float.valueOf(this.y)});
    }

    public void toArray(float[] array) {
        array[0] = this.x;
        array[1] = this.y;
        // Writes only x and y. A 4-element array also gets w = 1 at index 3, and index 2 is left
        // untouched.
        if (4 == array.length) {
            array[3] = 1.0f;
        }
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Vector2 vector2 = (Vector2) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.compare(vector2.x, this.x) != 0) {
            z = false;
        } else if (Float.compare(vector2.y, this.y) != 0) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        int hashCode;
        // Zero components hash to 0, so 0.0 and -0.0 hash alike. For example, (0,y) hashes to the
        // bits of y alone.
        int result = (this.x != 0.0f ? Float.floatToIntBits(this.x) : 0) * 31;
        if (this.y != 0.0f) {
            hashCode = Float.floatToIntBits(this.y);
        } else {
            hashCode = 0;
        }
        return result + hashCode;
    }
}
