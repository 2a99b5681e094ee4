/*
 * Runs the securityAuth processor directly through ProtocolRuns and then reads the next intent
 * that started ProtocolService. The protocol name must travel under pt, the metadata's request id
 * under r_id, and the action argument as its own string extra.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.service.ProtocolService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "securityAuth" protocol hands its name, request id and arguments to ProtocolService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleSecurityAuthTest {

    @Test
    public void startsTheProtocolServiceWithItsRequest() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriMetaData meta = new UriMetaData();
        assertTrue(ProtocolRuns.run("securityAuth", ModuleSecurityAuth.class, caller, meta, "{\"action\":\"a1\"}").isSuccess());

        // This is read right after run returns, so the service must already have been started
        // before the processor answered.
        Intent sent = ProtocolRuns.nextService(ProtocolService.class);
        assertEquals("securityAuth", sent.getStringExtra("pt"));
        // The -1 default makes a missing r_id fail, unless the request id is itself -1.
        assertEquals(meta.requestId, sent.getIntExtra("r_id", -1));
        assertEquals("a1", sent.getStringExtra("action"));
    }
}
