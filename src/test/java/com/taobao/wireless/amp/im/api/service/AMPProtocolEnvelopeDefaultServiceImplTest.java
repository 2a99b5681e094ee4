/*
 * Builds an RPC call with empty argument lists and writes it to body bytes with the shared
 * envelope service. It parses those bytes back into an RPCData and checks that the names survive
 * and the arguments stay empty.
 */
package com.taobao.wireless.amp.im.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.model.Result;

import java.util.ArrayList;

import org.junit.Test;

/** The default envelope body: what it writes, it reads back. */
public class AMPProtocolEnvelopeDefaultServiceImplTest {

    @Test
    public void aCallWithNoArgumentsReadsBack() {
        AMPProtocolEnvelopeDefaultServiceImpl service = AMPProtocolEnvelopeDefaultServiceImpl.getInstance();
        RPCData call = new RPCData();
        call.setServiceName("mtop.message.service");
        call.setMethodName("ping");
        // Empty but non-null argument lists, the case the test is named for.
        call.setArgTypes(new ArrayList<Integer>());
        call.setArgs(new ArrayList<Object>());

        Result<byte[]> body = service.toBodyBytes(call);
        assertTrue(body.isSuccess());
        Result<RPCData> read = service.parseBody(body.getValue(), RPCData.class);

        // The parse result's message serves as the assertion text, so a failure shows why parsing
        // failed.
        assertTrue(read.getMessage(), read.isSuccess());
        assertEquals("mtop.message.service", read.getValue().getServiceName());
        assertEquals("ping", read.getValue().getMethodName());
        assertTrue(read.getValue().getArgs().isEmpty());
    }
}
