/*
 * Checks the plug-in rating dialog from launch to dismissal under Robolectric. The static start
 * call must launch an intent carrying the new-task flag from the application context, and that
 * intent is then built into the dialog. The label must read the formatted rating tip with the
 * plug-in name, and a click on the refuse button must leave the dialog finishing.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plug-in rating dialog that a plug-in page's container opens: it names the plug-in, and refusing closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EvaluatePluginDialogTest {

    @Test
    public void namesThePluginAndClosesWhenRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from an Application rather than an Activity needs FLAG_ACTIVITY_NEW_TASK, so
        // the flag is checked on the intent the shadow recorded.
        EvaluatePluginDialog.start(app, 6100L, 88L, "21281452", "Order helper");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        EvaluatePluginDialog dialog = Robolectric.buildActivity(EvaluatePluginDialog.class, intent).setup().get();
        // The expected text comes from the same format resource, so the check holds whatever the
        // wording is, as long as the plug-in name fills its placeholder.
        assertEquals(dialog.getString(R.string.tips_evaluate_plugin, "Order helper"),
                ((TextView) dialog.findViewById(R.id.txt_plugin_to_evaluate)).getText().toString());

        dialog.findViewById(R.id.btn_refuse).performClick();
        assertTrue(dialog.isFinishing());
    }
}
