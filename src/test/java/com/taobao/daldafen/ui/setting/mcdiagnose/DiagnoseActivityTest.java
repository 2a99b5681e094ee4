/*
 * Starts DiagnoseActivity with start(true), a call that takes no context, and reads the launched
 * intent back through AppContextStarts.nextActivity. The page built from that intent must carry
 * the diagnose title in its action bar and show the diagnosing tip. Clicking the action bar item
 * must start DiagnoseSettingsActivity. The controller is kept so the page can be taken through
 * pause, stop and destroy at the end.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message-center diagnosis, opened through DiagnoseActivity.start as the assist page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DiagnoseActivityTest {

    @Test
    public void showsItIsDiagnosingAndTheSettingsActionOpensTheDiagnoseSettings() {
        DiagnoseActivity.start(true);
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(DiagnoseActivity.class.getName(), intent.getComponent().getClassName());
        // With no activity passed in, the launch must carry FLAG_ACTIVITY_NEW_TASK, and the check
        // masks just that bit.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<DiagnoseActivity> controller = Robolectric.buildActivity(DiagnoseActivity.class, intent).setup();
        DiagnoseActivity page = controller.get();
        assertEquals(page.getString(R.string.mc_label_diagnose), page.actionBar.getTitle());
        TextView tips = page.findViewById(R.id.txt_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Right after setup the tip shows the diagnosing text, before any result has arrived.
        assertEquals(page.getString(R.string.mc_label_diagnosing), tips.getText().toString());

        page.findViewById(R.id.actionbar_item).performClick();
        // The settings screen's intent is also read from AppContextStarts rather than from the
        // page's shadow.
        assertEquals(DiagnoseSettingsActivity.class.getName(), AppContextStarts.nextActivity().getComponent().getClassName());
        // leaving drops the diagnosis still running, whose result would otherwise arrive in a later test
        controller.pause().stop().destroy();
    }
}
