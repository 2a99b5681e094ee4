package com.ali.user.mobile.icbu.register.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The seller sign-up form, opened as the login screen's "register" opens it: submit checks every field and marks each bad one. */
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
        page.findViewById(R.id.aliuser_register_submit_btn).performClick();

        assertEquals(page.getString(R.string.aliuser_signup_error_first_name_can_not_be_empty), error(page, R.id.aliuser_register_first_name));
        assertNull(error(page, R.id.aliuser_register_last_name));
        assertNull(error(page, R.id.aliuser_register_company_name));
        assertEquals(page.getString(R.string.aliuser_signup_error_email_invalidate), error(page, R.id.aliuser_register_email));
        assertEquals(page.getString(R.string.aliuser_signup_error_password_invalidate), error(page, R.id.aliuser_register_password));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }

    private static String error(Activity page, int layout) {
        CharSequence error = ((TextInputLayout) page.findViewById(layout)).getError();
        return error == null || error.length() == 0 ? null : error.toString();
    }
}
