/*
 * Drives GuidePageActivity through its static start method, which returns whether it launched
 * anything, and then rebuilds the launched page from the intent it queued on the application
 * context. startedPage reads queued intents until it finds one for GuidePageActivity, because
 * other activities may have been started on that context first. The first test checks the tab
 * count and tab visibility against the number of pages, and checks that arrays of different
 * lengths launch nothing. The second test moves through three pages and checks that the pager
 * keeps only two page views attached.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message diagnose guide, opened by start with tab names and pages as the guide helper does: a tab per page; one page hides the tabs; unmatched arrays open nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GuidePageActivityTest {

    /**
     * Each intent that is not for GuidePageActivity is thrown away, so a later call only sees
     * intents queued after the one returned here.
     */
    private static GuidePageActivity startedPage() {
        // started through AppContext's context, which may be an earlier test's application
        Intent intent = AppContextStarts.nextActivity();
        while (!GuidePageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = AppContextStarts.nextActivity();
        }
        return Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
    }

    @Test
    public void showsATabPerPageAndNoTabsForOnePage() {
        // Two names and two addresses have equal lengths, so start returns true and the pager's
        // adapter holds one page per address.
        assertTrue(GuidePageActivity.start("Guide", new String[] {"Notices", "Sounds"}, new String[] {"file:///a.html", "file:///b.html"}));
        GuidePageActivity two = startedPage();
        assertEquals(2, ((ViewPager) two.findViewById(R.id.view_pager)).getAdapter().getCount());
        TabLayout tabs = two.findViewById(R.id.tab_lyt);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Sounds", tabs.getTabAt(1).getText().toString());

        // With a single page the tab strip is hidden (GONE), not just left with one tab.
        assertTrue(GuidePageActivity.start("Guide", new String[] {"Notices"}, new String[] {"file:///a.html"}));
        assertEquals(View.GONE, startedPage().findViewById(R.id.tab_lyt).getVisibility());

        // One name against two addresses: the lengths differ, so start returns false and queues
        // nothing, which is why no startedPage call follows.
        assertFalse(GuidePageActivity.start("Guide", new String[] {"Notices"}, new String[] {"file:///a.html", "file:///b.html"}));
    }

    @Test
    public void swipingToTheThirdPageDropsTheFirst() {
        assertTrue(GuidePageActivity.start("Guide", new String[] {"Notices", "Sounds", "Shake"},
                new String[] {"file:///a.html", "file:///b.html", "file:///c.html"}));
        GuidePageActivity page = startedPage();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Smooth scrolling is off, so each step is immediate. At item 2 of 3, ViewPager's default
        // offscreen limit of one keeps only pages 1 and 2 attached, so a child count of 2 shows
        // that page 0 was dropped.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertFalse(page.isFinishing());
    }
}
