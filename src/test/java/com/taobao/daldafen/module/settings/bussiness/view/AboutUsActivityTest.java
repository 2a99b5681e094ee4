/*
 * Opens the about page through UIPageRouter by the path callers use, and drives its menu by
 * calling onItemClick with SettingsItem ids instead of real taps. One test checks the version line
 * and that id 130 leads to the network acceleration settings; the other checks that id 110 opens
 * the common hybrid activity whose web fragment carries the expected URL.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.CommonHybridActivityTest;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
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

/** The about page, opened by the page path "about_qn" as the settings open it: version, its network row and its web rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndTheNetworkRowOpensTheAccelerationSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // No bundle is passed, so the page must start from the path alone.
        UIPageRouter.startActivity(caller, "about_qn", null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();

        // The expected line uses the same format resource and the controller's version name;
        // startsWith lets the view carry more text after it.
        String version = page.getString(R.string.tb_jdy_client_version, new AboutUsController().getVersionName());
        assertTrue(((TextView) page.findViewById(R.id.jdy_client_text)).getText().toString().startsWith(version));

        // The target comes from the SettingsItem id 130; the parent view is null, so the handler
        // must work without it.
        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(130), 5);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NetworkAccelerationSettingActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void thePermissionRowOpensItsWebPage() throws Exception {
        // Here the page is built with no intent at all, so its rows must not depend on route
        // extras.
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(110), 3);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        // The hybrid activity is named by an explicit component, so its class name is compared
        // directly.
        assertEquals(CommonHybridActivity.class.getName(), next.getComponent().getClassName());
        CommonHybridActivity web = Robolectric.buildActivity(CommonHybridActivity.class, next).setup().get();

        Fragment fragment = CommonHybridActivityTest.webFragment(web);
        assertTrue(fragment instanceof FragmentHybridCommon);
        assertEquals("https://air.alibaba.com/app/sc-assets/app-privacy-h5/index.html",
                ((HybridRequest) fragment.getArguments().getParcelable("_extra_hybrid_request")).mUrl);
        // the page's web view is made, with the web container's network switched for this host
        assertNotNull(fragment.getView());
    }
}
