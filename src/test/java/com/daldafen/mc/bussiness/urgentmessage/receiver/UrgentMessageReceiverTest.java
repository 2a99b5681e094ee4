/*
 * Drives UrgentMessageReceiver.onReceive directly with hand-built broadcast intents and checks the
 * EventLoadUrgentMessage events that reach MsgBus. An Events listener is registered before each
 * test and unregistered after it, and it collects every event into a blocking queue. receive()
 * runs a fresh receiver and then waits up to a given time for one event, so a null result means
 * nothing was posted within that window. The tests cover a show followed by a hide of the same
 * message, a message whose protocol carries only an event name, and several broadcasts that must
 * post nothing.
 */
package com.daldafen.mc.bussiness.urgentmessage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.mc.bussiness.urgentmessage.controller.UrgentMessageController.EventLoadUrgentMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Urgent-message broadcasts, as the push channel sends them, turned into show/hide events for the floating card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UrgentMessageReceiverTest {

    /**
     * Buffers events in a blocking queue so the test can wait with a timeout instead of assuming
     * the receiver posts on the calling thread.
     */
    public static class Events {
        final LinkedBlockingQueue<EventLoadUrgentMessage> seen = new LinkedBlockingQueue<>();

        public void onEvent(EventLoadUrgentMessage event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        // Each test gets a new instance with its own listener, so unregistering after the test
        // keeps earlier listeners from piling up on the bus.
        MsgBus.register(events);
    }

    @After
    public void stop() {
        MsgBus.unregister(events);
    }

    /**
     * A userId of 0 leaves the user_id extra out entirely rather than setting it to 0, and the
     * no-user case relies on this.
     */
    private static Intent broadcast(long userId, String namespace, String opt, String value) {
        Intent intent = new Intent();
        if (userId != 0) {
            intent.putExtra("user_id", userId);
        }
        return intent.putExtra("namespace", namespace).putExtra("opt", opt).putExtra("value", value);
    }

    /**
     * Builds a value whose "data" field is a string holding a JSON array with one "object" entry;
     * for example, message(41) yields msg_id 41 with the fixed title.
     */
    private static String message(long msgId) {
        return "{\"data\":\"[{\\\"object\\\":{\\\"msg_id\\\":" + msgId + ",\\\"title\\\":\\\"Order 7 unpaid\\\"}}]\"}";
    }

    private EventLoadUrgentMessage receive(Intent intent, long waitMillis) throws InterruptedException {
        // poll returns null if no event arrives before waitMillis runs out.
        new UrgentMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        return events.seen.poll(waitMillis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void anInsertShowsTheMessageOfTheAccountAndADeleteHidesIt() throws Exception {
        // This test uses the uppercase opt and the next one the lowercase form, and both are
        // expected to show, so the operation name must match regardless of case. The model's user
        // id is expected to come from the intent extra.
        EventLoadUrgentMessage shown = receive(broadcast(3300L, "tpn_urgent_msg", "INSERT_OR_UPDATE", message(41)), 5000);
        assertNotNull(shown);
        assertEquals(EventLoadUrgentMessage.STATUS_SHOW, shown.status);
        assertEquals(41L, shown.model.getMsgId());
        assertEquals(3300L, shown.model.getUserId());
        assertEquals("Order 7 unpaid", shown.model.getTitle());

        // The hidden event is not checked for null, so if no event arrives the status access
        // throws and the test fails.
        EventLoadUrgentMessage hidden = receive(broadcast(3300L, "tpn_urgent_msg", "delete", message(41)), 5000);
        assertEquals(EventLoadUrgentMessage.STATUS_HIDE, hidden.status);
        assertEquals(41L, hidden.model.getMsgId());
    }

    @Test
    public void aMessageWhoseProtocolHasNoBusinessDataStillOpensItsEvent() throws Exception {
        // The protocol holds only an event name, which is expected to end up as the apiName query
        // parameter of the model's action URI.
        JSONObject object = new JSONObject().put("msg_id", 45).put("protocol", "{\"event_name\":\"openOrder\"}");
        String value = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("object", object)).toString()).toString();

        EventLoadUrgentMessage shown = receive(broadcast(3300L, "tpn_urgent_msg", "insert_or_update", value), 5000);
        assertNotNull(shown);
        assertEquals(45L, shown.model.getMsgId());
        assertEquals("openOrder", Uri.parse(shown.model.getAction()).getQueryParameter("apiName"));
    }

    @Test
    public void broadcastsWithoutAUserOfAnotherNamespaceOrUnknownOperationOrBadDataPostNothing() throws Exception {
        // Covers, in order: no user, a namespace other than tpn_urgent_msg, the unknown opt
        // "archive", data that is not JSON, and a blank value. Each case waits 700 ms.
        assertNull(receive(broadcast(0, "tpn_urgent_msg", "insert_or_update", message(42)), 700));
        assertNull(receive(broadcast(3300L, "tpn_other", "insert_or_update", message(43)), 700));
        assertNull(receive(broadcast(3300L, "tpn_urgent_msg", "archive", message(44)), 700));
        assertNull(receive(broadcast(3300L, "tpn_urgent_msg", "insert_or_update", "{\"data\":\"not json\"}"), 700));
        assertNull(receive(broadcast(3300L, "tpn_urgent_msg", "insert_or_update", " "), 700));
    }
}
