/*
 * Runs an https uri through the uniform uri executor after the bundle's lazy init has registered
 * the executors. It then finds the recorded start of the H5 plugin page and checks that the uri
 * came through as the url extra and the caller origin as a serializable extra.
 */
package com.taobao.daldafen.biz.protocol.uniformuri;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The website uri executor (registered by ProtocolRegister on the bundle's lazy init): an http(s) uri opens in the H5 page with its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WebsiteUriExecutorTest {

    @Test
    public void anHttpsUriOpensInTheH5Page() {
        // Lazy init runs before execute, since the javadoc ties the website executor's
        // registration to it.
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
        UniformUriExecutor.create().execute(Uri.parse("https://page.example/help?id=3"), UniformCallerOrigin.QN, 3300L, null);
        Intent opened = AppContextStarts.nextActivity();
        // Skips starts of other pages queued ahead of this one. Unlike the module test, it reads
        // the queue once with no polling, so the H5 start is expected to be recorded by the time
        // execute returns.
        while (opened != null && !H5PluginActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = AppContextStarts.nextActivity();
        }
        assertEquals("https://page.example/help?id=3", opened.getStringExtra("url"));
        assertEquals(UniformCallerOrigin.QN, opened.getSerializableExtra("CALLER_ORIGIN"));
    }
}
