/*
 * Checks the AiInterface singleton through its public calls: it must be an AiInterfaceImpl, give
 * one fatigue manager per account id, report AI off by default, and deliver exactly one null
 * answer to a card request. The card callback does not run on the test thread, so the test pumps
 * the main looper until an answer lands or a time limit passes.
 */
package com.alibaba.ai.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The AI service the program registers for AiInterface: one set of managers per account, switches off until the server says otherwise, and a card request that can't reach the server answers null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AiInterfaceImplTest {

    @Test
    public void perAccountManagersAndAFailedCardAnswersNull() throws Exception {
        AiInterface ai = AiInterface.getInstance();
        assertTrue(ai instanceof AiInterfaceImpl);
        // Asking twice for the same account must return the very same object, while a different
        // account gets a separate one.
        assertSame(ai.getFatigueInterface("2001"), ai.getFatigueInterface("2001"));
        assertFalse(ai.getFatigueInterface("2001") == ai.getFatigueInterface("2002"));
        assertFalse(ai.isAiEnabled("2001", "summary", "task"));

        // Each answer is stored through String.valueOf, so a null response becomes the text null
        // and the list prints as [null].
        final List<Object> answers = new ArrayList<>();
        ai.requestAiCard("2001", AiCardParams.AiCardParamsBuilder.anAiCardParams().withCardType(9409).build(),
                response -> answers.add(String.valueOf(response)));
        // Polls up to 200 times at 20 ms, about four seconds in all, idling the main looper each
        // round so a callback posted there gets run; the loop stops early once one answer arrives.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer, and it was null; a second callback would show up as [null, null].
        assertEquals("[null]", answers.toString());
    }
}
