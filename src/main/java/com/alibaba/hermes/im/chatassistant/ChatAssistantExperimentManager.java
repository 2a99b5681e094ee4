/*
 * Caches the chat assistant strategy-1 experiment bucket in a static flag that stays false until
 * initStrategy1 or initAllStrategy runs.
 */
package com.alibaba.hermes.im.chatassistant;

import android.alibaba.ab.interfaces.ABTestInterface;

public class ChatAssistantExperimentManager {
    /**
     * 策略1（v2）实验组 on/off
     */
    public static boolean strategy1IsOn;

    public static void initStrategy1() {
        // Only the exact value on enables it; any other bucket, or null, leaves it off.
        strategy1IsOn = "on".equals(ABTestInterface.getDp().getBucket("im_assistant_3_0ab_strategy1_v2"));
    }


    public static void initAllStrategy() {
        initStrategy1();
    }
}
