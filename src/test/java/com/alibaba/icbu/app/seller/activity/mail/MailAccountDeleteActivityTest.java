/*
 * Opens the mail account delete screen, whose menu is already visible after setup, and checks
 * three ways of hiding it: Back, a tap on the area outside it and a tap on its second item. The
 * first test also checks the page name it reports and that Back is consumed without finishing the
 * page.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mail account delete screen: a tap outside its menu, a tap on an item or Back hides the menu before Back may leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MailAccountDeleteActivityTest {

    /**
     * Each test builds its own page, so the menu always starts visible.
     */
    private static MailAccountDeleteActivity open() {
        return Robolectric.buildActivity(MailAccountDeleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailAccountDeleteActivity.class)).setup().get();
    }

    @Test
    public void backHidesTheMenuFirstAndKeepsTheScreen() {
        MailAccountDeleteActivity page = open();
        View menu = page.findViewById(R.id.menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The page reports this name through its page info.
        assertEquals("MailBox_delete", page.getPageInfo().getPageName());

        // onKeyDown returning true means Back was consumed: the menu is hidden and the page stays
        // open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTapOutsideHidesTheMenu() {
        MailAccountDeleteActivity page = open();
        page.findViewById(R.id.menu_outside).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void aTapOnAMenuItemHidesTheMenu() {
        MailAccountDeleteActivity page = open();
        // menu_item1 is the second item; only the hidden menu is checked, not what the item goes
        // on to do.
        page.findViewById(R.id.menu_item1).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.menu).getVisibility());
    }
}
