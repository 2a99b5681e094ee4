/*
 * Tests for the sign-up SMS check activity built from its calling intent with session, phone,
 * country and sns type. A China country leads to the China SMS fragment, whose arguments carry
 * those values. A custom China fragment class registered through the appearance extensions is
 * built without arguments, yet it still reads the typed code. A missing country makes the page
 * finish at once. After a login-manager call, a refused code send shows the system-error text in a
 * snackbar.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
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

/** The sign-up phone check, opened from its calling intent: a China number gets the China SMS form; without a country it closes; a refused send is told on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserRegisterSMSVerificationActivityTest {

    /**
     * Builds a country with only code, name and a fixed area code of "1", which is enough for the
     * page to choose its fragment.
     */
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
        // Arguments are session id, phone number, country and sns type, in that order, and each is
        // read back from the fragment below.
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", "13800001111",
                country("CN", "China"), "google");
        AliUserRegisterSMSVerificationActivity page = Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.aliuser_signup_page_title), page.getSupportActionBar().getTitle().toString());
        Fragment form = page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        // The country code CN selects the China fragment, which receives session, phone and sns
        // type as arguments.
        assertTrue(form instanceof RegisterChinaSMSVerificationFragment);
        assertEquals("sess-9", form.getArguments().getString("PARAM_SESSION_ID"));
        assertEquals("13800001111", form.getArguments().getString("PARAM_PHONE_NUM"));
        assertEquals("google", form.getArguments().getString("PARAM_SNS_TYPE"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCustomSmsFormWithoutArgumentsStillSendsTheTypedCode() {
        // Registers the China SMS fragment class as the custom fragment, which changes how the
        // page creates it. It then gets no arguments, as the next asserts show.
        AliUserLogin.setLoginAppreanceExtions(new LoginApprearanceExtensionsForICBU.Builder()
                .customRegisterSMSChinaFragment(RegisterChinaSMSVerificationFragment.class).build());
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", "13800001111",
                country("CN", "China"), null);
        AliUserRegisterSMSVerificationActivity page = Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get();
        RegisterChinaSMSVerificationFragment form = (RegisterChinaSMSVerificationFragment) page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        // The custom path hands the fragment no arguments bundle at all.
        assertNull(form.getArguments());
        ((EditText) page.findViewById(R.id.aliuser_register_sms_verification_code_et)).setText("123456");
        // Even without the bundle, buildRegisterParam reads the code from the input field, so the
        // typed digits reach the register param.
        assertEquals("123456", form.buildRegisterParam().checkCode);
    }

    @Test
    public void withoutACountryThePageCloses() {
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        // A null country leaves the page nothing to show, so it finishes right after setup.
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", "13800001111", null, null);
        assertTrue(Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aRefusedSendIsToldOnThePage() throws Exception {
        // Made before the page opens, so its state is in place when the code send is issued.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        // A US country with no phone, so the number is typed into the page's own field before the
        // send.
        Intent intent = AliUserRegisterSMSVerificationActivity.getCallingIntent(register, "sess-9", null, country("US", "United States"), null);
        AliUserRegisterSMSVerificationActivity page = Robolectric.buildActivity(AliUserRegisterSMSVerificationActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.aliuser_register_phone_number_et)).setText("5550100");
        page.findViewById(R.id.aliuser_register_get_sms_verification_code_btn).performClick();

        // A refused send is reported with the system-error text.
        String refused = page.getString(R.string.aliuser_system_error);
        // The snackbar's text view exists only once the snackbar is shown, so await checks for it
        // before comparing its text.
        assertTrue(LocalGateway.await(() -> page.findViewById(R.id.snackbar_text) != null
                && refused.equals(((TextView) page.findViewById(R.id.snackbar_text)).getText().toString())));
    }
}
