/*
 * Checks that the router's page path reaches PCOnlineMsgRecSettingActivity and that the page built
 * from that intent shows both notify rows with the notice switch hidden. The intent comes from a
 * plain caller activity, so the account id given in the router bundle travels into the page. From
 * the page it also travels into the chat intent that the file assistant row starts.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The "while the PC is online" settings, opened by the page path "setting_pc_online" as the session list opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PCOnlineMsgRecSettingActivityTest {

    @Test
    public void showsBothSwitchRowsAndTheFileAssistantOpensTheChatWithOneself() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("key_account_id", "cntaobaoshop:pc");
        // The router gives back nothing to inspect, so the started intent is read from the
        // caller's shadow on the next line.
        UIPageRouter.startActivity(caller, "setting_pc_online", params);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Resolving through the package manager shows that this intent reaches the activity
        // through the manifest's declared matches, whatever the intent itself carries.
        assertEquals(PCOnlineMsgRecSettingActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The page is built from the same intent the router produced, so the bundle's extras are
        // the ones it reads.
        PCOnlineMsgRecSettingActivity page = Robolectric.buildActivity(PCOnlineMsgRecSettingActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_ww_notify).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_mc_notify).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pc_online_notice_switch_view).getVisibility());

        page.findViewById(R.id.file_assist).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        // The chat is opened by URI, made of the router host plus the im_chat path. The same
        // account is both the signed-in account and the talker, and conv_type is 1. The default of
        // 0 passed to getIntExtra makes a missing extra fail the check.
        assertEquals("http://" + UIPageRouter.HOST + "/im_chat", chat.getDataString());
        assertEquals("cntaobaoshop:pc", chat.getStringExtra("key_account_id"));
        assertEquals("cntaobaoshop:pc", chat.getStringExtra("talker"));
        assertEquals(1, chat.getIntExtra("conv_type", 0));
    }
}
