/*
 * Runs the screenShot processor through ProtocolRuns and then reads every broadcast the
 * application recorded. The newest one must carry the screenshot action, sc_from 12, and the
 * metadata's request id under sc_request_id.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The "screenShot" protocol broadcasts the screenshot request, from the protocol (12), with its request id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleScreenShotTest {

    @Test
    public void broadcastsTheScreenshotRequestWithItsRequestId() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriMetaData meta = new UriMetaData();
        assertTrue(ProtocolRuns.run("screenShot", ModuleScreenShot.class, caller, meta, "{}").isSuccess());

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is taken because earlier ones in the same application may come from
        // other senders. An empty list would throw here and fail the test.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.taobao.daldafen.broadcast.screenshot", last.getAction());
        assertEquals(12, last.getIntExtra("sc_from", 0));
        // The -999 default keeps an absent extra from matching, unless the request id is itself
        // -999.
        assertEquals(meta.requestId, last.getIntExtra("sc_request_id", -999));
    }
}
