/*
 * Mask rule built from a list of RGB colour ranges. Each range gives an inclusive min and max per
 * channel, and the mask shader keeps original pixels whose mask colour falls inside the range.
 */
package com.taobao.gpuview.support.mask;

import java.util.ArrayList;
import java.util.List;

public class RGBMaskRule extends AMaskRule {

    private List<ColorRange> mMaskColorRangeList;
    public RGBMaskRule() {
        mMaskColorRangeList = new ArrayList<>();
    }

    /**
     * Values come in min/max pairs for red, green and blue, in that order; for example (0.4, 0.6,
     * 0, 0.1, 0, 0.1) matches reddish mask pixels.
     */
    public void addColorRenge(float floatValue1, float floatValue2, float floatValue3, float floatValue4, float floatValue5, float floatValue6) {
        ColorRange colorRange = new ColorRange(
                floatValue1, floatValue2, floatValue3, floatValue4, floatValue5, floatValue6
        );
        addColorRenge(colorRange);
    }

    public void addColorRenge(ColorRange colorRange) {
        mMaskColorRangeList.add(colorRange);
    }

    public void removeColorRange(ColorRange colorRange) {
        mMaskColorRangeList.remove(colorRange);
    }

    /**
     * Returns the live list, not a copy; MaskRender reads only its first entry.
     */
    public List<ColorRange> getColorRangeList() {
        return mMaskColorRangeList;
    }

    /**
     * Each array holds min at index 0 and max at index 1, which become a vec2 uniform's x and y.
     */
    public static class ColorRange {
        public float[] redRange;
        public float[] greenRange;
        public float[] blueRange;
        public ColorRange(float floatValue1, float floatValue2, float floatValue3, float floatValue4, float floatValue5, float floatValue6) {
            redRange = new float[2];
            greenRange = new float[2];
            blueRange = new float[2];

            redRange[0] = floatValue1;
            redRange[1] = floatValue2;
            greenRange[0] = floatValue3;
            greenRange[1] = floatValue4;
            blueRange[0] = floatValue5;
            blueRange[1] = floatValue6;
        }
    }
}
