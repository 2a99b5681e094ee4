/*
 * Tests for the sign-up region list activity built from its calling intent. The first test checks
 * the title and the hosted list fragment, and that the boolean given to getCallingIntent reaches
 * the fragment's PARAM_EXCLUDE_CHINA argument. The second test makes a login-manager call, opens
 * the page with no gateway answering, and waits for the network-error toast while the page stays
 * open.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sign-up region list, opened from its calling intent: titled for the account region, its list told whether to leave China out; with no gateway answering it tells its failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserRegisterCountryListActivityTest {

    @Test
    public void showsTheRegionListToldToLeaveChinaOut() {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean passed here is the exclude-China flag read back from the fragment's
        // arguments below.
        AliUserRegisterCountryListActivity page = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class,
                AliUserRegisterCountryListActivity.getCallingIntent(register, true)).setup().get();

        assertEquals(page.getString(R.string.aliuser_signup_account_region), page.getSupportActionBar().getTitle().toString());
        // The list is found by its container id rather than by a tag.
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        assertTrue(list instanceof RegisterCountryListFragment);
        assertTrue(list.getArguments().getBoolean("PARAM_EXCLUDE_CHINA"));
    }

    @Test
    public void withNoGatewayAnsweringTheListTellsItsFailure() throws Exception {
        // Made before the page opens, so its state is in place when the list issues its request.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        AliUserRegisterCountryListActivity page = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class,
                AliUserRegisterCountryListActivity.getCallingIntent(register, false)).setup().get();

        // The list request gets no answer, and await polls until the network-error toast is shown.
        assertTrue(LocalGateway.await(() -> ShadowToast.showedToast(page.getString(R.string.aliuser_network_error))));
        // A failed load leaves the page open, so the user can stay on it.
        assertFalse(page.isFinishing());
    }
}
