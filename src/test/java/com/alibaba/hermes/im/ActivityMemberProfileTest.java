package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The member profile's route "profile" in the seller app: its MemberProfileBefore hands the link to the chat
 * action service, which looks the ids up off the main thread and then opens the web profile of the named member
 * (the seller app does not open ActivityMemberProfile itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMemberProfileTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theProfileLinkOpensTheWebProfileOfTheNamedMember() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://profile?loginId=buyer01");
        // the id look-ups run on the network queue in real time (they fail here: no server)
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(from).getNextStartedActivity();
            if (started == null) {
                started = AppContextStarts.nextActivity();
            }
        }
        assertNotNull(started);
        assertEquals(CommonHybridActivity.class.getName(), started.getComponent().getClassName());
        started.setExtrasClassLoader(HybridRequest.class.getClassLoader());
        HybridRequest request = started.getParcelableExtra("_extra_hybrid_request");
        assertTrue(request.mUrl, request.mUrl.contains("memberProfile_h5.html"));
        assertTrue(request.mUrl, request.mUrl.contains("&targetLoginId=buyer01&"));
    }
}
