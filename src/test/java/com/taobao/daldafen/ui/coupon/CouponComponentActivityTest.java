/*
 * Drives the coupon picker through its own static start method rather than a hand-built intent, so
 * each test checks both the request the caller sends and the screen that the sent intent builds.
 * open captures the intent started for a result from a throwaway caller activity and sets up the
 * picker from it. The two tests differ only in the parameter map, which decides which fragment
 * fills the container and whether the title bar carries a confirm action.
 */
package com.taobao.daldafen.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The coupon picker, opened by start: without a buyer it lists the shop's coupons with a confirm action, the bar's back answers a failure; with a buyer it lists that buyer's coupons, with no confirm when picking is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CouponComponentActivityTest {

    /**
     * Start is given user id 3300, no fragment, request code 4 and the params. The request code is
     * asserted on the sent intent, so a start that drops or changes it fails here before any
     * screen check.
     */
    private static CouponComponentActivity open(Map<String, String> params) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CouponComponentActivity.start(3300L, caller, null, 4, params);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(4, sent.requestCode);
        return Robolectric.buildActivity(CouponComponentActivity.class, sent.intent).setup().get();
    }

    @Test
    public void withoutABuyerShowsTheShopsCouponsAndBackAnswersAFailure() {
        Map<String, String> params = new HashMap<>();
        // Only the account key is set and there is no buyer key, which is the case that puts the
        // shop fragment in the container.
        params.put("key_account_id", "cnalichnbob");
        CouponComponentActivity page = open(params);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container_layout) instanceof CouponShopFragment);
        View bar = page.findViewById(R.id.actionbar);
        assertNotNull(TitleBarViews.withText(bar, page.getString(R.string.r_ok)));

        // The back entry is found in the bar by its text. Clicking it must finish the page with
        // RESULT_CANCELED, the failure answer the caller receives.
        TitleBarViews.withText(bar, "\u2190").performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void withABuyerAndNoPickingListsTheBuyersCouponsWithoutConfirm() {
        Map<String, String> params = new HashMap<>();
        params.put("key_account_id", "cnalichnbob");
        // Adding a buyer and turning selectable off switches to the buyer fragment and drops the
        // confirm action, so withText returns null for the OK label.
        params.put("buyer_nick", "cnalichnbuyer01");
        params.put("selectable", "false");
        CouponComponentActivity page = open(params);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container_layout) instanceof CouponBuyerFragment);
        assertNull(TitleBarViews.withText(page.findViewById(R.id.actionbar), page.getString(R.string.r_ok)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_coupon_plugin).getVisibility());
        // The plugin label is visible and its background alpha is 235 out of 255.
        assertEquals(235, page.findViewById(R.id.tv_coupon_plugin).getBackground().getAlpha());
    }
}
