/*
 * Runs selectPhotos for account 5104 and checks that the caller starts SelectPictureActivity with
 * the requested limit as its maximum picture count.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.taobao.daldafen.module.im.ui.enterprise.SelectPictureActivity;

/** The "selectPhotos" protocol (joined by BundleIM) opens the picture picker with its limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleSelectPhotosTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensThePickerWithItsLimit() throws Exception {
        Activity caller = caller();
        // limit arrives as the JSON string "4" and must reach the intent as the int 4 under
        // EXTRA_MAX_NUM.
        ProtocolUris.run("selectPhotos", "{\"limit\":\"4\"}", caller, 5104L);
        Intent sent = ProtocolUris.awaitStartedBy(caller, SelectPictureActivity.class);
        assertNotNull(sent);
        // getIntExtra defaults to 0, so a missing or non-int extra fails the comparison with 4.
        assertEquals(4, sent.getIntExtra(SelectPictureActivity.EXTRA_MAX_NUM, 0));
    }
}
