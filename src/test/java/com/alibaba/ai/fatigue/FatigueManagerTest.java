package com.alibaba.ai.fatigue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How often an AI service is offered: at most max calls within the registered window. */
@RunWith(RobolectricTestRunner.class)
public class FatigueManagerTest {

    @Test
    public void maxCallsInTheWindowUseItUp() {
        FatigueManager fatigue = new FatigueManager("2001");
        fatigue.registerFatigue("summary", 60000L, 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(fatigue.enabled("summary"));
            fatigue.record("summary");
        }
        assertFalse(fatigue.enabled("summary"));
    }
}
