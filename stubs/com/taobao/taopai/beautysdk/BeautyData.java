/*
 * Stand-in for the Taopai beauty SDK (com.taobao.taopai.beautysdk): the skin beautifier values the
 * recorder hands to the beauty engine.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;

public class BeautyData implements Serializable {
    public float skinBeauty;
    public float skinType;
    public float whitenTeeth;

    /**
     * @param index 0 skin smoothing, 1 skin tone, 2 teeth whitening.
     */
    public void setValueByIndex(int index, int value) {
        switch (index) {
            case 0:
                skinBeauty = value;
                break;
            case 1:
                skinType = value;
                break;
            case 2:
                whitenTeeth = value;
                break;
            default:
                break;
        }
    }
}
