package com.ali.user.mobile.icbu.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transparent sign-in page: the sign-in screen's calling intent picks it for a pop-up source, and the declared page opens from that intent with the login param; other sources get the full sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UserTransparentLoginActivityTest {

    @Test
    public void aPopUpSourceOpensTheTransparentPage() {
        Application app = RuntimeEnvironment.getApplication();
        String param = "{\"source\":\"home_pop_1\"}";
        Intent intent = AliUserLoginActivity.getCallingIntent(app, param, true);

        assertEquals(UserTransparentLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        UserTransparentLoginActivity page = Robolectric.buildActivity(UserTransparentLoginActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(param, page.getIntent().getStringExtra("PARAM_LOGIN_PARAM"));

        Intent full = AliUserLoginActivity.getCallingIntent(app, "{\"source\":\"home\"}", true);
        assertEquals(AliUserLoginActivity.class.getName(), full.getComponent().getClassName());
    }
}
