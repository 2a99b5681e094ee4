/*
 * Looks up the processor registered for the api-type protocol named callGWInterface and builds URI
 * metadata whose biz query parameter carries JSON. It then runs the processor for a live activity.
 * Two calls test its input checks: JSON without a name, and a name whose gwParams holds a JSON
 * array. Each call must fail with its own error text from the app's resources.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.uniformuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "callGWInterface" protocol (registered by the launcher bundle on lazy init) refuses a call without an api name or with gateway parameters that are no JSON object. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleCallGWInterfaceTest {

    private static BizResult<Void> call(Activity caller, String biz) throws Exception {
        Protocol protocol = new Protocol();
        protocol.setEventName("callGWInterface");
        protocol.setType("api");
        // The registry resolves the processor class from the event name and type, and the
        // assertion makes sure the call below reaches this protocol's class.
        Class<? extends ProtocolProcessor> processor = ProtocolRegistry.getProtocolProcessor(protocol);
        assertEquals(ModuleCallGWInterface.class, processor);
        UriMetaData meta = new UriMetaData();
        // The JSON is URI-encoded so that its quotes, braces and commas stay inside the biz
        // parameter.
        meta.uri = Uri.parse("qap://protocol?apiName=callGWInterface&biz=" + Uri.encode(biz));
        meta.activity = caller;
        // Each call gets a new processor instance, made through its no-argument constructor.
        return processor.newInstance().process(protocol, new ProtocolParams(meta));
    }

    @Test
    public void refusesACallWithoutANameOrWithParametersThatAreNoJsonObject() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BizResult<Void> unnamed = call(caller, "{\"gwParams\":\"{}\"}");
        assertFalse(unnamed.isSuccess());
        assertEquals(caller.getString(R.string.module_call_lack_of_necessary_parameters), unnamed.getErrorMsg());

        // gwParams is itself a string holding JSON; "[1,2]" parses, but as an array, which the
        // processor refuses.
        BizResult<Void> badParams = call(caller, "{\"name\":\"shop.info.get\",\"gwParams\":\"[1,2]\"}");
        assertFalse(badParams.isSuccess());
        assertEquals(caller.getString(R.string.module_call_gwparams_is_not_a_json_string), badParams.getErrorMsg());
    }
}
