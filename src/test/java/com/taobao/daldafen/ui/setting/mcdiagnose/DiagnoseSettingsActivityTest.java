package com.taobao.daldafen.ui.setting.mcdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/** The message-center diagnose settings, opened as the diagnose screen's settings action opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DiagnoseSettingsActivityTest {

    /** start() and the listener switch start from AppContext's context, which may be an earlier test's app. */
    private static Intent nextStarted() throws Exception {
        Context base = AppContext.getInstance().getContext();
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        // that app's ContextImpl starts through its own ActivityThread's instrumentation, not this test's
        Field thread = base.getClass().getDeclaredField("mMainThread");
        thread.setAccessible(true);
        Instrumentation instrumentation = ((ActivityThread) thread.get(base)).getInstrumentation();
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(Shadow.extract(instrumentation));
    }

    @Test
    public void autoSwitchStoresTheFlippedStateAndListenerSwitchOpensTheSystemSettings() throws Exception {
        DiagnoseHelperMN helper = DiagnoseHelperMN.getInstance();
        helper.setAutoDiagnose(true, -1);
        DiagnoseSettingsActivity.start();
        Intent intent = nextStarted();
        assertEquals(DiagnoseSettingsActivity.class.getName(), intent.getComponent().getClassName());
        DiagnoseSettingsActivity page = Robolectric.buildActivity(DiagnoseSettingsActivity.class, intent).setup().get();

        // the auto switch shows the stored state; a tap turns it off, stored, and a second tap turns it on again
        assertTrue(page.autoSwitch.getSwitchStatus());
        page.autoSwitch.performClick();
        assertFalse(page.autoSwitch.getSwitchStatus());
        assertFalse(helper.isAutoDiagnose());
        page.autoSwitch.performClick();
        assertTrue(page.autoSwitch.getSwitchStatus());
        assertTrue(helper.isAutoDiagnose());

        // the notification listener is not granted; a tap sends the user to the system's screen for it
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_nl).getVisibility());
        assertFalse(page.nlSwitch.getSwitchStatus());
        page.nlSwitch.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
    }
}
