/*
 * Test helper that resolves an "api" protocol by name through ProtocolRegistry, asserts which
 * processor class it maps to, and runs a new instance of that class with the given metadata. It
 * also finds a started service by class, reading AppContextStarts' queue first and then the test
 * application's started services.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Runs an api protocol through the processor that ProtocolRegistry finds for its name. */
final class ProtocolRuns {

    private ProtocolRuns() {
    }

    /**
     * Checks the registry mapping before running, and overwrites the caller's meta uri and
     * activity.
     */
    static BizResult<Void> run(String api, Class<? extends ProtocolProcessor> expected, Activity caller,
            UriMetaData meta, String biz) throws Exception {
        Protocol protocol = new Protocol();
        protocol.setEventName(api);
        protocol.setType("api");
        Class<? extends ProtocolProcessor> processor = ProtocolRegistry.getProtocolProcessor(protocol);
        assertEquals(expected, processor);
        // Only biz is encoded, so a biz of "a&b" becomes "a%26b" and stays one query value.
        meta.uri = Uri.parse("qap://protocol?apiName=" + api + "&biz=" + Uri.encode(biz));
        meta.activity = caller;
        // newInstance needs an accessible no-argument constructor on the processor class.
        return processor.newInstance().process(protocol, new ProtocolParams(meta));
    }

    /** The next started service of the class, through AppContext's context or this test's app (the start queues others first). */
    static Intent nextService(Class<?> service) {
        // Each non-matching intent read here is consumed, so a later call won't see it.
        for (Intent sent = AppContextStarts.nextService(); sent != null; sent = AppContextStarts.nextService()) {
            if (service.getName().equals(sent.getComponent().getClassName())) {
                return sent;
            }
        }
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (sent != null && !service.getName().equals(sent.getComponent().getClassName())) {
            sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Null when neither queue held a matching service.
        return sent;
    }
}
