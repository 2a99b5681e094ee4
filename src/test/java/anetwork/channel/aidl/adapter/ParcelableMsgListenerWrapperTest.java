/*
 * Wraps a callback that appends each message to a list. The test then reaches the wrapper only
 * through a proxy built on its binder, as a remote caller would. The list is checked right after
 * the call, so the message has to arrive before onMessage returns.
 */
package anetwork.channel.aidl.adapter;

import static org.junit.Assert.assertEquals;

import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableMsgListenerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The network layer's message listener wrapper: a message sent through its binder reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableMsgListenerWrapperTest {

    @Test
    public void aMessageSentThroughTheBinderReachesTheWrappedCallback() throws Exception {
        final List<String> received = new ArrayList<>();
        ParcelableMsgListenerWrapper wrapper = new ParcelableMsgListenerWrapper(received::add);

        // The proxy turns onMessage into a binder call on the wrapper's binder instead of calling
        // the wrapper directly.
        ParcelableMsgListener remote = new ParcelableMsgListenerProxy(wrapper.asBinder());
        remote.onMessage("{\"type\":\"push\"}");

        assertEquals(1, received.size());
        assertEquals("{\"type\":\"push\"}", received.get(0));
    }
}
