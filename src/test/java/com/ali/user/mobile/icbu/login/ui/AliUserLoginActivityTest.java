/*
 * Tests that build the sign-in activity from both forms of its calling intent and check which
 * fragment it shows. The form that takes a JSON login param gets the login fragment, with the
 * param passed on as a string argument. The boolean-only form gets the change-bind fragment.
 * Around each test, AsyncTask work is made to run inline and is then restored, so the page's
 * asynchronous steps finish within setup and the idle that follows.
 */
package com.ali.user.mobile.icbu.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The sign-in page, opened from its calling intent: shows the login form with the login param it was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserLoginActivityTest {

    @Before
    public void runTasksInline() {
        // Running AsyncTask work directly on the calling thread means it completes during setup
        // instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // Undoes the executor override after each test.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void showsTheLoginFormWithTheGivenLoginParam() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String param = "{\"loginAccount\":\"bob@acme.example\",\"source\":\"settings\"}";
        AliUserLoginActivity page = Robolectric.buildActivity(AliUserLoginActivity.class,
                AliUserLoginActivity.getCallingIntent(caller, param, true)).setup().get();
        // Runs whatever the page posted to the main looper during setup, before the title and
        // fragment are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.aliuser_sign_in_title), page.getSupportActionBar().getTitle().toString());
        Fragment form = page.getSupportFragmentManager().findFragmentByTag("aliuser_login");
        assertTrue(form instanceof AliUserLoginFragment);
        // The fragment receives the param as a JSON string under PARAM_LOGIN_PARAM. Parsing it
        // back and reading loginAccount shows that the account from the intent reached the form.
        assertEquals("bob@acme.example", JSON.parseObject(form.getArguments().getString("PARAM_LOGIN_PARAM")).getString("loginAccount"));
    }

    @Test
    public void theChangeBindLaunchShowsTheChangeBindPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This overload takes no login param, only the flag, and leads to the change-bind fragment
        // instead of the login form.
        AliUserLoginActivity page = Robolectric.buildActivity(AliUserLoginActivity.class,
                AliUserLoginActivity.getCallingIntent(caller, true)).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("aliuser_change_bind") instanceof AliUserChangeBindFragment);
    }
}
