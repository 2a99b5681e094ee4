/*
 * Signs in as 220001 and opens ActivityMemberProfile directly, with a profile link naming member
 * 880001. After setup it checks that the page stayed open, that the header's name view is visible,
 * and the order of the two tab titles.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A member's business card, opened with the "profile" link that the route hands on once it knows the member's ids: another member's card shows the header and the profile and history tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMemberProfileScreenTest {

    @Before
    public void signIn() {
        // The signed-in id differs from the link's target, which makes the card another member's.
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void anotherMembersCardShowsTheHeaderAndBothTabs() {
        // Both ids travel as query parameters of the link set as the intent's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMemberProfile.class)
                .setData(Uri.parse("enalibaba://profile?targetAliId=880001&targetLoginId=buyer01"));
        ActivityMemberProfile page = Robolectric.buildActivity(ActivityMemberProfile.class, intent).setup().get();
        // A page that is not finishing accepted the link.
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fg_hermes_im_business_card_header_user_username_tv).getVisibility());
        TabLayout tabs = page.findViewById(R.id.id_tabs_business_info_title);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Profile comes first and history second, compared with string resources so the check
        // holds in any locale.
        assertEquals(page.getString(R.string.im_pro_subtitle_profile), tabs.getTabAt(0).getText().toString());
        assertEquals(page.getString(R.string.im_pro_subtitle_history), tabs.getTabAt(1).getText().toString());
    }
}
