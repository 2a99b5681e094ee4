/*
 * Builds one platform model from status data and launches the page through a plain caller
 * activity, so the intent is exactly what getLauncherIntent sent. It then searches the recycler
 * view's rows by their displayed platform name to read each row's label. The title bar is checked
 * for the management title. The main looper is idled so the list has laid out its rows before they
 * are searched.
 */
package com.taobao.qianniu.icbu.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingStatusData;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The social account authorisations, opened by getLauncherIntent with the known platforms: a bound one offers re-authorising. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SNSAuthManageActivityTest {

    /**
     * Each model wraps a status data object with the platform key, the bound and supported flags,
     * and a member string built from the name, such as member-FACEBOOK.
     */
    private static SNSAuthModel platform(String name, boolean bound, boolean supported) {
        SNSBindingStatusData data = new SNSBindingStatusData();
        data.setSnsPlatform(name);
        data.setBinding(bound);
        data.setSupport(supported);
        data.setSnsMember("member-" + name);
        return new SNSAuthModel(data);
    }

    /**
     * Only rows attached as children are searched, so a row that was never laid out is not found.
     * Rows without a name view are skipped, and an AssertionError is thrown when nothing matches.
     */
    private static TextView label(RecyclerView list, String platformName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_sns_auth_manage_name_tv);
            // contentEquals compares directly with the CharSequence from getText. The displayed
            // name is the localized string, not the platform key.
            if (name != null && platformName.contentEquals(name.getText())) {
                return row.findViewById(R.id.item_sns_auth_manage_label_tv);
            }
        }
        throw new AssertionError("no row " + platformName);
    }

    @Test
    public void aBoundPlatformOffersReauthorising() {
        ArrayList<SNSAuthModel> platforms = new ArrayList<>();
        platforms.add(platform("FACEBOOK", true, true));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting the page from a caller and taking the next started intent uses the real
        // launcher path, including whatever the factory puts in the intent.
        caller.startActivity(SNSAuthManageActivity.getLauncherIntent(caller, platforms));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        SNSAuthManageActivity page = Robolectric.buildActivity(SNSAuthManageActivity.class, intent).setup().get();
        assertNotNull(TitleBarViews.withText(page.findViewById(R.id.actionbar), page.getString(R.string.asc_sns_authmanagetitle)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.sns_auth_manage_rv);
        // For a bound, supported FACEBOOK row, the label shows the change-authorisation string.
        assertEquals(page.getString(R.string.asc_sns_changeauth),
                label(list, page.getString(R.string.asc_sns_shareto_facebook)).getText().toString());
    }
}
