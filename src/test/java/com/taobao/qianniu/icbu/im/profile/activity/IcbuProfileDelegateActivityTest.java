/*
 * Builds the launch intent with the static factory and checks that the given login id lands under
 * the _login_id extra. It then sets up the activity from that same intent and reads its requested
 * orientation.
 */
package com.taobao.qianniu.icbu.im.profile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profile delegate, opened by getProfileIntent with the user id: it carries the id and locks portrait (API 35 here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IcbuProfileDelegateActivityTest {

    @Test
    public void carriesTheUserAndLocksPortrait() {
        Intent intent = IcbuProfileDelegateActivity.getProfileIntent(RuntimeEnvironment.getApplication(), "cnalichnbob");
        assertEquals("cnalichnbob", intent.getStringExtra("_login_id"));
        IcbuProfileDelegateActivity page = Robolectric.buildActivity(IcbuProfileDelegateActivity.class, intent).setup().get();
        // getRequestedOrientation reports what the activity asked for during setup, and portrait
        // is the expected value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }
}
