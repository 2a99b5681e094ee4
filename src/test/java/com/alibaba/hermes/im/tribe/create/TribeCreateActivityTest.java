/*
 * Opens the create-group screen through the router, using the URL from
 * TribeRouteUrls.chatTribeCreate. The test checks the title, then waits for the member data to
 * load before checking the picker. One idle of the main looper does not finish loading, so the
 * test polls the progress view with short sleeps until it is GONE. A member is signed in around
 * each test.
 */
package com.alibaba.hermes.im.tribe.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Creating a group, opened by its route from a chat's settings: titled, once loaded it offers recent chats and friends to pick from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeCreateActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    private static Intent route(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, url);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void opensTitledWithThePagesToPickMembersFrom() {
        Intent intent = route(TribeRouteUrls.chatTribeCreate("220001", "p2pSetting", "220002"));
        assertEquals(TribeCreateActivity.class.getName(), intent.getComponent().getClassName());
        TribeCreateActivity page = Robolectric.buildActivity(TribeCreateActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.im_tribe_title_select), page.getSupportActionBar().getTitle().toString());
        // Polls up to 100 times at 50 ms each, about five seconds in all, idling the looper after
        // each sleep so results posted back to it are delivered. If the progress view never hides,
        // the loop simply ends and the asserts below fail.
        for (int i = 0; i < 100 && page.findViewById(R.id.tribe_add_progress).getVisibility() != View.GONE; i++) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on with a
            // page that may not have loaded.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // the recent chats and the friends, each on a page; nothing picked yet, so no confirming
        assertEquals(View.VISIBLE, page.findViewById(R.id.tribe_add_content).getVisibility());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.tribe_add_pager)).getAdapter().getCount());
        // The confirm button is disabled while no member is picked.
        assertFalse(page.findViewById(R.id.tribe_add_confirm).isEnabled());
    }
}
