/*
 * Width and height of a dynamic card with their size types. fixWidth needs type "fix" and a
 * positive width, while fill checks only the width type.
 */
package android.alibaba.im.common.model.card;

public class DynamicBizCardSize {
    public static final String FIX = "fix";
    public static final String FILL = "fill";
    public static final String MAX = "max";

    public String widthType;
    public String heightType;
    public int width;
    public int height;

    public boolean fixWidth() {
        return FIX.equals(widthType) && width > 0;
    }

    public boolean fill() {
        return FILL.equals(widthType);
    }

}
