/*
 * Opens the friend list activity and blocks with LocalGateway.await until isLoading is false, so
 * assertions see the finished load. The static AtmMain.activeInstance holds the newest list:
 * opening a second one finishes the first, and tearDown clears the field so no instance carries
 * over into the next test. The third test swaps friends for a list that records which thread calls
 * clear and add, reloads, and requires every one of those writes to come from the main looper's
 * thread.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The IM friend list, opened as the IM demo button and the IM tab screen open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmMainTest {

    @After
    public void tearDown() {
        // activeInstance is static, so it would outlive the test without this reset.
        AtmMain.activeInstance = null;
    }

    private static AtmMain open() throws Exception {
        AtmMain page = Robolectric.buildActivity(AtmMain.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmMain.class)).setup().get();
        LocalGateway.await(() -> !page.isLoading);
        return page;
    }

    @Test
    public void showsTheContactsGroupAfterItsLoadAndBackCloses() throws Exception {
        AtmMain page = open();
        ExpandableListAdapter adapter = page.friendList.getExpandableListAdapter();
        // Exactly one group is expected, the contacts group, and its header shows the group's
        // child count as text.
        assertEquals(1, adapter.getGroupCount());
        android.view.View header = adapter.getGroupView(0, true, null, page.friendList);
        assertEquals(page.getString(R.string.atm_tab_contact), ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals(String.valueOf(adapter.getChildrenCount(0)), ((TextView) header.findViewById(R.id.count)).getText().toString());

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewFriendListClosesTheOlderOne() throws Exception {
        AtmMain first = open();
        AtmMain second = open();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertSame(second, AtmMain.activeInstance);
    }

    @Test
    public void aReloadRebuildsTheGroupsOnTheMainThread() throws Exception {
        AtmMain page = open();
        final List<Thread> writers = new ArrayList<Thread>();
        // A raw anonymous ArrayList copy of the current friends, so the contents stay the same and
        // only clear and add gain thread recording.
        page.friends = new ArrayList(page.friends) {
            @Override
            public void clear() {
                writers.add(Thread.currentThread());
                super.clear();
            }

            @Override
            public boolean add(Object group) {
                writers.add(Thread.currentThread());
                return super.add(group);
            }
        };
        // isLoading is set to true before the reload so that the await below waits for this load
        // instead of passing at once.
        page.isLoading = true;
        page.loadFriends();
        // assertTrue makes the test fail if await reports that the condition was not reached.
        assertTrue(LocalGateway.await(() -> !page.isLoading));

        // Without this check an empty writers list would let the loop below pass without testing
        // anything.
        assertFalse(writers.isEmpty());
        for (Thread writer : writers) {
            assertSame(Looper.getMainLooper().getThread(), writer);
        }
    }
}
