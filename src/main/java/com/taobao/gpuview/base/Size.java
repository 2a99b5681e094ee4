/*
 * Mutable width and height pair for any Number type, with public fields.
 */
package com.taobao.gpuview.base;

@SuppressWarnings("WeakerAccess")
public final class Size<T extends Number> {
    public static final Size<Integer> DEF_SIZE_INT = new Size<>(0, 0);
    public static final Size<Float> DEF_SIZE_FLOAT = new Size<>(0f, 0f);

    public T width;
    public T height;

    public Size(T width, T height) {
        this.width = width;
        this.height = height;
    }

    public float aspectRatio() {
        // Divides as floats, so a zero height gives Infinity, or NaN when both are zero; e.g.
        // 1920x1080 gives about 1.778.
        return width.floatValue() / height.floatValue();
    }

    public final boolean isEqual(Size<T> size) {
        return width.equals(size.width) && height.equals(size.height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * Returns a new instance with the axes swapped, e.g. 1920x1080 becomes 1080x1920, and leaves
     * the receiver unchanged.
     */
    public Size<T> transp() {
        return new Size<>(height, width);
    }
}
