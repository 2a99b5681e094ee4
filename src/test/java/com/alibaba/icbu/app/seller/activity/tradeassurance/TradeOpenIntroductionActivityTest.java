/*
 * Opens the Trade Assurance introduction through the router's ta_open_introducation route, builds
 * it from the routed intent, and waits for its privilege check to end in the server-error toast.
 * After that the open button must still be hidden and the page must stay open. A failed check
 * therefore leaves the seller on the introduction.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Trade Assurance introduction, opened through its "ta_open_introducation" route: titled, keeps its open button hidden and says so when the seller's privilege can't be checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TradeOpenIntroductionActivityTest {

    @Test
    public void aFailedPrivilegeCheckKeepsTheOpenButtonHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route string must match the router's key exactly, spelling included, or the
        // component assertion below fails.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://ta_open_introducation");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TradeOpenIntroductionActivity.class.getName(), intent.getComponent().getClassName());

        TradeOpenIntroductionActivity page = Robolectric.buildActivity(TradeOpenIntroductionActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.trade_assurance_title), page.getSupportActionBar().getTitle().toString());

        // LocalGateway.await is given a condition on the latest toast and must return true; the
        // expected text is the server_error_data string.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.server_error_data).equals(ShadowToast.getTextOfLatestToast())));
        // The open button must still be GONE after the failed check.
        assertEquals(View.GONE, page.findViewById(R.id.trade_open_immediately).getVisibility());
        assertFalse(page.isFinishing());
    }
}
