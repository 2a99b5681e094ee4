/*
 * Runs the openWebsite protocol processor on a qap uri whose biz parameter is JSON with an encoded
 * target url, a hidden title bar and landscape set. It then finds, among the queued started
 * intents, the one for CustomH5PluginActivity and builds the page from it. Finally it checks the
 * landscape orientation and the back view added last to the content frame, and that clicking that
 * view finishes the page.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.ModuleOpenWebsite;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page that the "openWebsite" protocol's processor opens: the caller's landscape and hidden title bar are honoured, with a back arrow of its own that closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CustomH5PluginActivityTest {

    @Test
    public void opensInLandscapeWithABackArrowWhenTheTitleBarIsHidden() throws Exception {
        UriMetaData meta = new UriMetaData();
        // The url inside biz is already percent-encoded and the whole JSON is encoded again by
        // Uri.encode, so the url extra equals the plain url only if both layers are undone.
        meta.uri = Uri.parse("qap://protocol?apiName=openWebsite&biz=" + Uri.encode(
                "{\"url\":\"https%3A%2F%2Fm.example.com%2Flive%3Fid%3D5\",\"title_bar_visible\":\"0\",\"landscape\":\"1\",\"page_name\":\"Live\"}"));
        assertTrue(new ModuleOpenWebsite().process(new Protocol(), new ProtocolParams(meta)).isSuccess());
        Intent opened = AppContextStarts.nextActivity();
        // Other activities may be queued ahead of this one, so intents are skipped until the class
        // name matches; if none matches, opened ends null and the test fails on it.
        while (opened != null && !CustomH5PluginActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = AppContextStarts.nextActivity();
        }
        assertEquals("https://m.example.com/live?id=5", opened.getStringExtra("url"));

        CustomH5PluginActivity page = Robolectric.buildActivity(CustomH5PluginActivity.class, opened).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        ViewGroup content = page.findViewById(android.R.id.content);
        // The back arrow is taken as the last child of the content frame, the view laid over the
        // page when the title bar is hidden.
        View back = content.getChildAt(content.getChildCount() - 1);
        assertTrue(back.hasOnClickListeners());
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
