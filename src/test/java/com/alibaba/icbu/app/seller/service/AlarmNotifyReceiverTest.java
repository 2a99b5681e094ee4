/*
 * Checks that an "AlarmNotify" broadcast makes the app register the device with the push gateway,
 * and does so only while no device token is held. Each test points the gateway URL system property
 * at a loopback HttpServer. That server records every request's path and body and answers with a
 * fixed token. The static token is cleared by reflection before and after each test. setUp and
 * tearDown drain the gateway's worker, so calls queued by an earlier test can't land in this
 * test's record.
 */
package com.alibaba.icbu.app.seller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.sun.net.httpserver.HttpServer;
import com.taobao.accs.AccsGateway;
import com.taobao.agoo.TaobaoRegister;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The AlarmNotify alarm registers the device with the push server while it is not registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AlarmNotifyReceiverTest {

    private HttpServer server;
    /**
     * The server's handler thread writes this list while the test thread reads it, hence a
     * copy-on-write list. Each entry is the request path, a space, then the body.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Holds the property's value from before the test, so tearDown can put it back or clear it.
     */
    private String oldUrl;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back below to build the gateway
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/accs/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            calls.add(exchange.getRequestURI().getPath() + " " + body);
            // Every request gets a 200 with the same token as its body, so any registration
            // attempt succeeds.
            byte[] token = "device-token-1".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, token.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(token);
            }
        });
        server.start();
        oldUrl = System.getProperty(AccsGateway.GATEWAY_URL_PROPERTY);
        System.setProperty(AccsGateway.GATEWAY_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/accs");
        // Draining comes before the token and the record are cleared, so leftover queued work
        // finishes first and its requests are wiped from calls.
        drainGateway();
        setDeviceToken(null);
        calls.clear();
    }

    @After
    public void tearDown() throws Exception {
        drainGateway();
        setDeviceToken(null);
        // A null means the property was unset before the test, so it is cleared rather than set to
        // null, which System.setProperty would reject.
        if (oldUrl == null) {
            System.clearProperty(AccsGateway.GATEWAY_URL_PROPERTY);
        } else {
            System.setProperty(AccsGateway.GATEWAY_URL_PROPERTY, oldUrl);
        }
        server.stop(0);
    }

    @Test
    public void alarmRegistersTheDeviceWithTheAppKey() throws Exception {
        app.sendBroadcast(new Intent("AlarmNotify"));

        // Registration happens asynchronously on the gateway, so isRegistered is polled through
        // LocalGateway.await. Exactly one request must reach the server.
        assertTrue(LocalGateway.await(() -> TaobaoRegister.isRegistered(app)));
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("/accs/agoo/register "));
        assertTrue(calls.get(0), calls.get(0).contains("appKey=YOUR_MTOP_APPKEY"));
    }

    @Test
    public void registeredDeviceSendsNothing() throws Exception {
        setDeviceToken("device-token-0");

        app.sendBroadcast(new Intent("AlarmNotify"));
        // This await's result is ignored. drainGateway then makes sure anything the broadcast
        // queued has run before the check that nothing reached the server.
        LocalGateway.await(() -> true);
        drainGateway();

        assertTrue(calls.toString(), calls.isEmpty());
    }

    /** Waits until the gateway's single worker has run every call queued before this one. */
    private static void drainGateway() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AccsGateway.callAsync(done::countDown);
        // The 20-second bound keeps a stuck worker from hanging the run; a timeout fails the
        // assertion.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static void setDeviceToken(String token) throws Exception {
        // The token lives in a private static field, so it is set by reflection. The tests use a
        // non-null token to mean the device is registered and null to mean it is not.
        Field field = TaobaoRegister.class.getDeclaredField("sDeviceToken");
        field.setAccessible(true);
        field.set(null, token);
    }
}
