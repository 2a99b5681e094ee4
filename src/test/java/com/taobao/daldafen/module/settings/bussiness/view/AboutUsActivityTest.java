package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.settings.bussiness.controller.AboutUsController;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The about page, opened by the page path "about_qn" as the settings open it: version, and its network row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndTheNetworkRowOpensTheAccelerationSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UIPageRouter.startActivity(caller, "about_qn", null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();

        String version = page.getString(R.string.tb_jdy_client_version, new AboutUsController().getVersionName());
        assertTrue(((TextView) page.findViewById(R.id.jdy_client_text)).getText().toString().startsWith(version));

        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(130), 5);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NetworkAccelerationSettingActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
