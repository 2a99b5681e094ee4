/*
 * Defines video aspect-ratio codes as distinct bit values and maps them to width and height pairs.
 */
package com.taobao.taopai.business.bean.record;

public class VideoRatio {
    public static final int VIDEO_RATIO_NONE = 0;
    public static final int VIDEO_RATIO_9_16 = 1;
    public static final int VIDEO_RATIO_1_1 = 2;
    public static final int VIDEO_RATIO_16_9 = 4;
    public static final int VIDEO_RATIO_3_4 = 8;
    public static int[] VIDEO_RATIO_9_16_NUM = {9, 16};
    public static int[] VIDEO_RATIO_1_1_NUM = {1, 1};
    public static int[] VIDEO_RATIO_16_9_NUM = {16, 9};
    public static int[] VIDEO_RATIO_3_4_NUM = {3, 4};

    /**
     * Returns the shared static array, not a copy. For example, VIDEO_RATIO_16_9 (4) gives {16,
     * 9}. NONE, any unknown code, or a combined mask such as 3 gives null.
     */
    public static int[] getRatioNum(int ratio) {
        switch (ratio) {
            case VideoRatio.VIDEO_RATIO_9_16:
                return VIDEO_RATIO_9_16_NUM;
            case VideoRatio.VIDEO_RATIO_1_1:
                return VIDEO_RATIO_1_1_NUM;
            case VideoRatio.VIDEO_RATIO_16_9:
                return VIDEO_RATIO_16_9_NUM;
            case VideoRatio.VIDEO_RATIO_3_4:
                return VIDEO_RATIO_3_4_NUM;
            default:
                return null;

        }
    }


    /**
     * Lists the four selectable ratios in the order 9:16, 1:1, 16:9, 3:4 and leaves out NONE.
     */
    public static int[] getVideoRatioArray() {
        return new int[]{VIDEO_RATIO_9_16, VIDEO_RATIO_1_1, VIDEO_RATIO_16_9, VIDEO_RATIO_3_4};
    }

    /*
       将序号 1/2/3 映射为视频比例，其他值为 9:16
    */
    public static int getRealScope(int what) {
        switch (what) {
            case 1:
                return VIDEO_RATIO_1_1;
            case 2:
                return VIDEO_RATIO_16_9;
            case 3:
                return VIDEO_RATIO_3_4;
            default:
                break;
        }
        // For example, getRealScope(2) returns VIDEO_RATIO_16_9, whose code is 4. Indexes and
        // ratio codes differ and must not be mixed.
        return VIDEO_RATIO_9_16;
    }

}
