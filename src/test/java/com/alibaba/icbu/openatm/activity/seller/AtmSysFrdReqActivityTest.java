/*
 * Opens the friend-request page, waits for its load to finish, and checks that no request rows
 * appear while signed out. It then shows that opening a second page finishes the first and takes
 * over the static instance. Destroying the older page leaves that instance alone, and destroying
 * the current one clears it.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The friend-request page loads the reported requests (none while signed out) and only the newest such page stays open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmSysFrdReqActivityTest {

    /**
     * setup() takes each page through create, start and resume.
     */
    private static ActivityController<AtmSysFrdReqActivity> open() {
        return Robolectric.buildActivity(AtmSysFrdReqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmSysFrdReqActivity.class)).setup();
    }

    @Test
    public void loadsTheRequestsAndANewPageClosesTheOlder() throws Exception {
        ActivityController<AtmSysFrdReqActivity> first = open();
        AtmSysFrdReqActivity page = first.get();
        // The loop runs at least 5 rounds, so the load has a chance to start before loadingMore is
        // trusted. It continues up to 100 rounds of 20 ms, about 2 s, while loadingMore is still
        // true.
        for (int i = 0; i < 100 && (i < 5 || page.loadingMore); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.loadingMore);
        // The adapter count includes header and footer views, so subtracting them leaves the
        // number of request rows, here 0.
        assertEquals(0, ((ListView) page.findViewById(IdRes.req_list)).getAdapter().getCount() - headerAndFooter(page));

        ActivityController<AtmSysFrdReqActivity> second = open();
        assertTrue(page.isFinishing());
        // The newest page replaces the older one in the static instance field.
        assertSame(second.get(), AtmSysFrdReqActivity.instance);
        first.destroy();
        // Destroying the older page must not clear a field that now points to the newer one.
        assertSame(second.get(), AtmSysFrdReqActivity.instance);
        second.destroy();
        assertNull(AtmSysFrdReqActivity.instance);
    }

    /**
     * Once a ListView has headers or footers, getAdapter returns a wrapper whose count includes
     * them. This sum is the amount to subtract.
     */
    private static int headerAndFooter(AtmSysFrdReqActivity page) {
        ListView list = page.findViewById(IdRes.req_list);
        return list.getHeaderViewsCount() + list.getFooterViewsCount();
    }
}
