/*
 * Tests for the seller sign-up form. The first test fills some fields with bad or missing values,
 * submits, and checks each TextInputLayout's error through the error helper, and that nothing else
 * was started. The second test reaches the form the way a user does: a login-manager call starts
 * the sign-in screen, the test waits for its form, and the join tip opens the register page. The
 * country row then starts the list for a result, a local gateway answers the list request, a row
 * is clicked, and the list's result is fed back so the form shows the chosen country.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.textfield.TextInputLayout;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The seller sign-up form, opened as the login screen's "register" opens it: submit checks every field and marks each bad one; the country row's pick comes back to the form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliUserRegisterActivityTest {

    @Test
    public void submitMarksEachInvalidFieldAndGoesNoFurther() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AliUserRegisterActivity page = Robolectric.buildActivity(AliUserRegisterActivity.class,
                new Intent(login, AliUserRegisterActivity.class)).setup().get();

        ((EditText) page.findViewById(R.id.aliuser_register_company_name_et)).setText("Acme Valves");
        ((EditText) page.findViewById(R.id.aliuser_register_last_name_et)).setText("Lee");
        ((EditText) page.findViewById(R.id.aliuser_register_email_et)).setText("bob@");
        ((EditText) page.findViewById(R.id.aliuser_register_password_et)).setText("abc");
        // First name is left empty, last name and company are valid, the email has no domain, and
        // the password is only three letters.
        page.findViewById(R.id.aliuser_register_submit_btn).performClick();

        // Only the fields with bad input carry a message. The valid last name and company fields
        // must have none.
        assertEquals(page.getString(R.string.aliuser_signup_error_first_name_can_not_be_empty), error(page, R.id.aliuser_register_first_name));
        assertNull(error(page, R.id.aliuser_register_last_name));
        assertNull(error(page, R.id.aliuser_register_company_name));
        assertEquals(page.getString(R.string.aliuser_signup_error_email_invalidate), error(page, R.id.aliuser_register_email));
        assertEquals(page.getString(R.string.aliuser_signup_error_password_invalidate), error(page, R.id.aliuser_register_password));
        // Because validation failed, the submit started no activity.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theCountryPickedFromTheListIsShownOnTheForm() throws Exception {
        // The application's next started activity is read right after this call, and the test
        // builds that intent as the sign-in screen.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Intent signIn = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AliUserLoginActivity login = Robolectric.buildActivity(AliUserLoginActivity.class, signIn).setup().get();
        // The login fragment is added after setup, so await polls until it exists before its views
        // are clicked.
        assertTrue(LocalGateway.await(() -> login.getSupportFragmentManager().findFragmentByTag("aliuser_login") != null));
        // This tip starts the register form, whose intent is read from the login page on the next
        // line.
        login.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv).performClick();
        AliUserRegisterActivity page = Robolectric.buildActivity(AliUserRegisterActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.aliuser_country_select_layout).performClick();
        // The country row starts the list for a result. The returned record keeps the intent that
        // is needed to deliver the result back.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // The gateway answers the country-list API only inside this block, and try-with-resources
        // closes it once the pick is delivered.
        try (LocalGateway gateway = new LocalGateway()) {
            gateway.answer(RegisterComponent.COUNTRY_LIST_API, "{\"countryList\":[{\"countryCode\":\"KE\",\"countryName\":\"Kenya\"},"
                    + "{\"countryCode\":\"CL\",\"countryName\":\"Chile\"},{\"countryCode\":\"JP\",\"countryName\":\"Japan\"}]}");
            AliUserRegisterCountryListActivity list = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class, opened.intent).setup().get();
            // The first fragment's root view is the RecyclerView of countries.
            RecyclerView rows = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView();
            // Await polls until all three answered countries are in the adapter.
            assertTrue(LocalGateway.await(() -> rows.getAdapter().getItemCount() == 3));
            // Without an exact measure and layout, the RecyclerView binds no rows, and
            // findViewHolderForAdapterPosition would return null.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            // sorted by name: Chile, Japan, Kenya
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Robolectric does not pass results between activities by itself, so the list's result
            // code and intent are handed to the form against the original request intent.
            Shadows.shadowOf(page).receiveResult(opened.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        }
        // Position 1 of the name-sorted list is Japan, so the form's country label must read
        // Japan.
        assertEquals("Japan", ((TextView) page.findViewById(R.id.aliuser_country_name_tv)).getText().toString());
    }

    /**
     * Turns a null or empty error into null, so assertNull covers both an error never set and one
     * cleared to empty.
     */
    private static String error(Activity page, int layout) {
        CharSequence error = ((TextInputLayout) page.findViewById(layout)).getError();
        return error == null || error.length() == 0 ? null : error.toString();
    }
}
