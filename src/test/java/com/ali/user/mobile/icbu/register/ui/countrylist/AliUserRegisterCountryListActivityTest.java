package com.ali.user.mobile.icbu.register.ui.countrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-up region list, opened from its calling intent: titled for the account region, its list told whether to leave China out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserRegisterCountryListActivityTest {

    @Test
    public void showsTheRegionListToldToLeaveChinaOut() {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        AliUserRegisterCountryListActivity page = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class,
                AliUserRegisterCountryListActivity.getCallingIntent(register, true)).setup().get();

        assertEquals(page.getString(R.string.aliuser_signup_account_region), page.getSupportActionBar().getTitle().toString());
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        assertTrue(list instanceof RegisterCountryListFragment);
        assertTrue(list.getArguments().getBoolean("PARAM_EXCLUDE_CHINA"));
    }
}
