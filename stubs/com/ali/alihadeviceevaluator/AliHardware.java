/*
 * Stand-in for the device evaluator SDK: the device level (0 high, 1 medium, 2 low, -1 unknown).
 */
package com.ali.alihadeviceevaluator;

public class AliHardware {

    public static int getDeviceLevel() {
        return AliHAHardware.getInstance().getOutlineInfo().deviceLevel;
    }
}
