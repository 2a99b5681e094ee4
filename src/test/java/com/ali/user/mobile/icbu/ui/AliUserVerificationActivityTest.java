/*
 * One test starts the slider check from a fragment hosted in a plain FragmentActivity, through
 * startVerifyActivity. It reads the start-for-result from the host, builds the page from that
 * intent, and calls the slider fragment's success callback directly. The test then expects
 * RESULT_OK and a register param that joins the session from the start with the slider's token and
 * session. The page must then finish.
 */
package com.ali.user.mobile.icbu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.model.OceanRegisterParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The sign-up slider check, opened through its start helper by the register form: a passed slider returns the tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserVerificationActivityTest {

    @Test
    public void aPassedSliderReturnsTheTokensWithTheSession() {
        // startVerifyActivity takes a support Fragment, so the host must be a FragmentActivity
        // that can attach one.
        FragmentActivity register = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        // commitNow attaches the fragment at once, so it can start an activity for a result on the
        // next line.
        register.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        // The start is recorded on the host activity, which is why it is read from the register
        // page on the next line.
        AliUserVerificationActivity.startVerifyActivity(form, "sess-1", 1001);
        ShadowActivity.IntentForResult start = Shadows.shadowOf(register).getNextStartedActivityForResult();
        assertEquals(AliUserVerificationActivity.class.getName(), start.intent.getComponent().getClassName());

        AliUserVerificationActivity page = Robolectric.buildActivity(AliUserVerificationActivity.class, start.intent).setup().get();
        assertEquals(page.getString(R.string.aliuser_signup_page_title), page.getSupportActionBar().getTitle().toString());
        NoCaptchaFragment slider = (NoCaptchaFragment) page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        // Calling the success callback directly plays the part of a passed slider, with token, sig
        // and session.
        slider.onVerifySuccess("tok", "sig", "nc-1");

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // The result carries a serializable register param under "registerParam". Its session
        // comes from the start call, and its token fields come from the slider.
        OceanRegisterParam param = (OceanRegisterParam) result.getSerializableExtra("registerParam");
        assertEquals("sess-1", param.sessionId);
        assertEquals("tok", param.ncToken);
        assertEquals("nc-1", param.ncSessionId);
        assertTrue(page.isFinishing());
    }
}
