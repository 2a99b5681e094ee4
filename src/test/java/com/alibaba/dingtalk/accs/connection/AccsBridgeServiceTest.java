/*
 * Creates an OverAccsConnection for the "im" service and records each listener callback as a short
 * string. It then calls AccsBridgeService's ACCS callbacks directly, in the order the channel
 * would deliver them. The recorded list shows which calls reach the listener and in what order,
 * and the connected flag is checked after each state change.
 */
package com.alibaba.dingtalk.accs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bridge's ACCS service hands what the channel delivers to the connection's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AccsBridgeServiceTest {

    @Test
    public void handsDataFailedSendsAndConnectionStateToTheConnection() {
        // "im" is the service id that every service call below passes first.
        OverAccsConnection connection = new OverAccsConnection(RuntimeEnvironment.getApplication(), "im");
        List<String> events = new ArrayList<>();
        connection.registerListener(new Listener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            // Recorded as tag=data; onData with user "u1" and data id "d1" shows up as "d1=hi", so
            // the tag the listener gets is the data id.
            @Override public void onReceived(String tag, byte[] data) { events.add(tag + "=" + new String(data)); }
            // Recorded as tag!code, for example "d3!503"; the queue argument is not recorded.
            @Override public void onSendDataError(String tag, String code, int queue) { events.add(tag + "!" + code); }
        });
        // create() runs the service's onCreate.
        AccsBridgeService service = Robolectric.buildService(AccsBridgeService.class).create().get();
        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo("127.0.0.1", true, true);

        service.onData("im", "u1", "d1", "hi".getBytes(), null);
        // The 200 send must not reach onSendDataError, while the 503 send must arrive with its
        // status as the text "503".
        service.onSendData("im", "d2", 200, null);
        service.onSendData("im", "d3", 503, null);
        // A disconnect followed by a connect must flip isConnected each time and reach the
        // listener in that order.
        service.onDisconnected(info);
        assertFalse(connection.isConnected());
        service.onConnected(info);
        assertTrue(connection.isConnected());
        // a send that came back 200 is no failure
        assertEquals(List.of("d1=hi", "d3!503", "disconnected", "connected"), events);
    }
}
