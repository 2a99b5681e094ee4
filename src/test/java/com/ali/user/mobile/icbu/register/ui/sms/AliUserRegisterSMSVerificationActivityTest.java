package com.ali.user.mobile.icbu.register.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-up phone check, opened from its calling intent: a China number gets the China SMS form; without a country it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserRegisterSMSVerificationActivityTest {

    private static RegisterCountryModel country(String code, String name) {
        RegisterCountryModel model = new RegisterCountryModel();
        model.countryCode = code;
        model.countryName = name;
        model.areaCode = "1";
        return model;
    }

    @Test
    public void aChinaNumberGetsTheChinaSmsFormWithTheSessionAndPhone() {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", "13800001111",
                country("CN", "China"), "google");
        AliUserRegisterSMSVerificationActivity page = Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.aliuser_signup_page_title), page.getSupportActionBar().getTitle().toString());
        Fragment form = page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        assertTrue(form instanceof RegisterChinaSMSVerificationFragment);
        assertEquals("sess-9", form.getArguments().getString("PARAM_SESSION_ID"));
        assertEquals("13800001111", form.getArguments().getString("PARAM_PHONE_NUM"));
        assertEquals("google", form.getArguments().getString("PARAM_SNS_TYPE"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutACountryThePageCloses() {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", "13800001111", null, null);
        assertTrue(Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get().isFinishing());
    }
}
