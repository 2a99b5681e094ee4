/*
 * Checks the "openWebsite" protocol through the ProtocolUris helpers. One test runs it with a
 * percent-encoded url and expects the started web page intent to carry the decoded url and a
 * hidden action bar. The other runs it with no url and expects the failure reason to be the app's
 * string resource.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "openWebsite" protocol (joined by ProtocolRegister) opens its url in the program's web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenWebsiteTest {

    /**
     * ProtocolUris supplies this rule, which wraps each test that the run and await helpers below
     * are used in.
     */
    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    @Test
    public void opensTheDecodedUrlInTheWebPage() throws Exception {
        ProtocolUris.run("openWebsite", "{\"url\":\"https%3A%2F%2Fx.test%2Fw%3Fa%3D1\",\"page_name\":\"Help\",\"title_bar_visible\":\"0\"}",
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), 4300L);
        // Matches on the component class name's prefix, so a started class whose name begins with
        // the web page activity's name also counts.
        Intent sent = ProtocolUris.awaitStarted(i -> i.getComponent() != null
                && i.getComponent().getClassName().startsWith("com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity"));
        assertNotNull(sent);
        assertEquals("https://x.test/w?a=1", sent.getStringExtra("url"));
        // The default of true makes a missing extra fail the assertion, so the protocol must set
        // it to false.
        assertFalse(sent.getBooleanExtra("extraShowActionBar", true));
    }

    @Test
    public void withoutAUrlItFailsWithItsReason() throws Exception {
        ProtocolUris.run("openWebsite", "{\"page_name\":\"Help\"}", Robolectric.buildActivity(android.app.Activity.class).setup().get(), 4300L);
        // The expected reason is read from resources, so the assertion holds for whatever text the
        // current locale gives.
        String reason = RuntimeEnvironment.getApplication().getString(R.string.protocol_utils_openwebsite_url_is_empty_please_check);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
