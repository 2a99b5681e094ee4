/*
 * Starts the price change page through its start helper and builds it from the recorded intent.
 * The page must host a ChangePriceMainFragment in changeprice_main. Its arguments must hold a JSON
 * string under KEY_PARAM with the order id and user id passed to start, plus KEY_FOR_PROTOCOL set
 * true. Back must finish the page.
 */
package com.taobao.daldafen.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.ui.common.ChangePriceMainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The price change screen, opened by start with an order as the "changePrice" protocol does: it hosts the change form for that order and account; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChangePriceMainActivityTest {

    @Test
    public void hostsTheFormForTheOrderAndClosesOnBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Called with a null second argument, order "T9001", request code 9 and user id 3300. The
        // request code is checked on the recorded intent; the other two are checked in the
        // fragment's JSON.
        ChangePriceMainActivity.start(caller, null, "T9001", 9, 3300L);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(9, sent.requestCode);
        ChangePriceMainActivity page = Robolectric.buildActivity(ChangePriceMainActivity.class, sent.intent).setup().get();

        Fragment form = page.getSupportFragmentManager().findFragmentById(R.id.changeprice_main);
        assertTrue(form instanceof ChangePriceMainFragment);
        // KEY_PARAM holds JSON text, so it is parsed before reading tid and uid, and uid is
        // compared as a long.
        JSONObject param = new JSONObject(form.getArguments().getString(ChangePriceMainActivity.KEY_PARAM));
        assertEquals("T9001", param.getString("tid"));
        assertEquals(3300L, param.getLong("uid"));
        assertTrue(form.getArguments().getBoolean(ChangePriceMainActivity.KEY_FOR_PROTOCOL));

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
