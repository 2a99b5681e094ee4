package com.taobao.daldafen.module.im.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The share page, opened with the intent the H5-card send builds: it asks for media access before it shows anything (the tabs after the grant need container_layout in the layout: see the report). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareMainActivityTest {

    @Test
    public void asksForMediaAccessBeforeShowingAnything() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMainActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_account_id", "cntaobaosharer");
        intent.putExtra("ww_share_mode", false);
        intent.putExtra("key_show_h5_card", true);
        intent.putExtra("cardCode", "card-1");
        ShareMainActivity page = Robolectric.buildActivity(ShareMainActivity.class, intent).setup().get();

        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        assertEquals(55, asked.requestCode);
        // no content view until the grant
        assertNull(page.findViewById(R.id.actionbar));
    }
}
