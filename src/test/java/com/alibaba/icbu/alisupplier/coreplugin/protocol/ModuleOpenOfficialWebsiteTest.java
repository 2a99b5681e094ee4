/*
 * Calls ModuleOpenOfficialWebsite.process with a qap protocol URI whose biz parameter carries
 * JSON. It then reads the started web page through AppContextStarts, which finds starts made
 * through the app's shared context. nextWebPage skips other started activities until a
 * CustomH5PluginActivity appears, so unrelated starts already queued do not break the check.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "openOfficialWebsite" protocol processor (ProtocolRegister's): it opens the link in the web page, marked official only for the marketplace's own hosts, and refuses a missing link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenOfficialWebsiteTest {

    private static BizResult<Void> open(String biz) {
        UriMetaData meta = new UriMetaData();
        // The whole biz JSON is URI-encoded, and the url inside it is encoded once more; the test
        // expects the processor to decode that url before opening it.
        meta.uri = Uri.parse("qap://protocol?apiName=openOfficialWebsite&biz=" + Uri.encode(biz));
        return new ModuleOpenOfficialWebsite().process(new Protocol(), new ProtocolParams(meta));
    }

    private static Intent nextWebPage() {
        Intent opened = AppContextStarts.nextActivity();
        // Skips starts of other activities; returns null if no web page was started.
        while (opened != null && !CustomH5PluginActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = AppContextStarts.nextActivity();
        }
        return opened;
    }

    @Test
    public void onlyTheMarketplacesOwnHostsAreMarkedOfficial() {
        assertTrue(open("{\"url\":\"https%3A%2F%2Fh5.m.taobao.com%2Fshop.htm\"}").isSuccess());
        Intent own = nextWebPage();
        assertEquals("https://h5.m.taobao.com/shop.htm", own.getStringExtra("url"));
        // A marketplace host is marked official. With false as the default, the test fails if the
        // extra is missing.
        assertTrue(own.getBooleanExtra("is_official_url", false));

        assertTrue(open("{\"url\":\"https%3A%2F%2Fm.example.com%2Fshop.htm\"}").isSuccess());
        // For another host the default is true, so only an explicit false passes.
        assertFalse(nextWebPage().getBooleanExtra("is_official_url", true));
    }

    @Test
    public void aMissingLinkIsRefused() {
        // page_name without url is refused with the empty-link message rather than opening a page.
        BizResult<Void> result = open("{\"page_name\":\"Shop\"}");
        assertFalse(result.isSuccess());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.protocol_utils_openwebsite_url_is_empty_please_check),
                result.getErrorMsg());
    }
}
