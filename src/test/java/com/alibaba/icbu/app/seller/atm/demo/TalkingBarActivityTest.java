/*
 * Builds TalkingBarActivity, counts the pages in its smiley scroller against the number of smiley
 * names, then clicks the test button twice to watch the scroller and its page control hide and
 * reappear.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.atm.SmilyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The smiley bar demo screen: one page per twenty smileys, shown and hidden by its test button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TalkingBarActivityTest {

    @Test
    public void laysTheSmileysInPagesOfTwentyAndTheTestButtonHidesThem() {
        TalkingBarActivity page = Robolectric.buildActivity(TalkingBarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkingBarActivity.class)).setup().get();
        // The expected page count is derived from SmilyManager's names rather than a fixed number,
        // so it follows the smiley set.
        int smileys = SmilyManager.getInstance().getNames().length;
        ViewGroup scroller = page.findViewById(R.id.smily_scroller);
        // Integer division rounded up: 45 smileys give (45 + 19) / 20 = 3 pages, 40 give exactly
        // 2, so a partial last page still counts.
        assertEquals((smileys + 19) / 20, scroller.getChildCount());
        assertEquals(View.VISIBLE, scroller.getVisibility());

        // The first click hides both the scroller and its page control; the second click brings
        // the scroller back.
        page.findViewById(R.id.test).performClick();
        assertEquals(View.GONE, scroller.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scrollerControl).getVisibility());
        page.findViewById(R.id.test).performClick();
        assertEquals(View.VISIBLE, scroller.getVisibility());
    }
}
