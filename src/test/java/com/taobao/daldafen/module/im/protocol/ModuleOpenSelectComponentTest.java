/*
 * Runs openSelectComponent for account 5103 and checks that the caller starts EContactActivity
 * carrying the types, title and multiSelection values unchanged.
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
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

/** The "openSelectComponent" protocol (joined by BundleIM) opens the contact picker with the kinds, title and choice mode it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenSelectComponentTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensThePickerWithItsKindsAndTitle() throws Exception {
        Activity caller = caller();
        // Every value here is a JSON string, including multiSelection, which is "true" rather than
        // a JSON boolean.
        ProtocolUris.run("openSelectComponent", "{\"types\":\"staff\",\"title\":\"Pick\",\"multiSelection\":\"true\"}", caller, 5103L);
        Intent sent = ProtocolUris.awaitStartedBy(caller, EContactActivity.class);
        assertNotNull(sent);
        assertEquals("staff", sent.getStringExtra(EContactActivity.TYPES));
        assertEquals("Pick", sent.getStringExtra(EContactActivity.TITLE));
        // MULTI_SELECT is read as the string "true", so a boolean extra under that key would make
        // getStringExtra return null and fail this check.
        assertEquals("true", sent.getStringExtra(EContactActivity.MULTI_SELECT));
    }
}
