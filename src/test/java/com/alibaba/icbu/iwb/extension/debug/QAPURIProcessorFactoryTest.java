/*
 * Checks the processors that QAPURIProcessorFactory picks for debug urls. Each url is either
 * handed to the debug page or passed straight to create. Before each test, the QAPDebugger server
 * settings, the WXEnvironment debug statics, the IWB debug flag and IWB's static application are
 * saved, and they are all put back afterwards, because every one of them is shared process-wide
 * state. The processors change that state off the test's call stack, so the tests poll with await
 * until the expected value appears.
 */
package com.alibaba.icbu.iwb.extension.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPCustomDebugActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;
import com.taobao.weex.WXEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** The debug uri processors that QAPURIProcessorFactory picks for the url the debug page (QAPCustomDebugActivity) is opened with: the PC's debug info and a devtool url connect to their servers, an IDE login url signs in at the IDE. Outside debug, a url picks no debug processor and connects to no server it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPURIProcessorFactoryTest {

    /**
     * Values saved by keep and restored by putBack, so one test's debug server or proxy settings
     * never reach the next test.
     */
    private String devServer;
    private String host;
    private String port;
    private Object proxyUrl;
    private Object connectable;
    private boolean iwbDebug;
    private Application iwbApplication;

    @Before
    public void keep() throws Exception {
        devServer = QAPDebugger.getInstance().getDevServerURL();
        host = QAPDebugger.getInstance().getDebugServerHost();
        port = QAPDebugger.getInstance().getDebugServerPort();
        proxyUrl = WXEnvironment.sRemoteDebugProxyUrl;
        connectable = WXEnvironment.sDebugServerConnectable;
        iwbDebug = IWB.getInstance().isDebug();
        // the container's start task (run by the boot before any debug page) gives IWB the application
        iwbApplication = IWB.getApplication();
        // The static field is set through reflection to Robolectric's application, which gives the
        // debug page and its processors a working application even when the boot has not run.
        application().set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void putBack() throws Exception {
        QAPDebugger.getInstance().setDevServerURL(devServer);
        QAPDebugger.getInstance().setDebugServerInfo(host, port);
        WXEnvironment.sRemoteDebugProxyUrl = proxyUrl;
        WXEnvironment.sDebugServerConnectable = connectable;
        IWB.getInstance().setDebug(iwbDebug);
        application().set(null, iwbApplication);
        // The devtool test registers this nick and plugin as debuggable, and this call removes
        // that entry so the debuggable check in the last test starts out false.
        QAPDebugger.getInstance().removeDebuggableApp("cnalichndebug", "p77");
    }

    /**
     * IWB exposes no setter for sApplication, so the field is opened with setAccessible before
     * keep and putBack write to it.
     */
    private static Field application() throws NoSuchFieldException {
        Field field = IWB.class.getDeclaredField("sApplication");
        field.setAccessible(true);
        return field;
    }

    /** Opens the debug page the way the debug settings do, and answers it. */
    private static QAPCustomDebugActivity debug(String url) {
        // The url and nick extras are the only input the debug page reads here, and every url in
        // these tests is tried under the same nick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAPCustomDebugActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("nick", "cnalichndebug");
        return Robolectric.buildActivity(QAPCustomDebugActivity.class, intent).create().get();
    }

    @Test
    public void theDebugInfoOfThePcConnectsToItsServers() throws Exception {
        JSONObject info = new JSONObject();
        info.put("devServer", "http://localhost:7001/build/");
        info.put("ip", "localhost");
        // a port nothing listens on: the package it then asks for is refused on this machine
        info.put("qapFileServer", "http://localhost:1/");
        info.put("weexDebugPort", "8088");
        debug("qap://debug?debugInfo=" + URLEncoder.encode(info.toString()));
        // The dev server url is polled rather than read at once, because the processor has not
        // necessarily stored it by the time create() returns.
        assertTrue(ProtocolUris.await(() -> "http://localhost:7001/build/".equals(QAPDebugger.getInstance().getDevServerURL())));
        // The host comes from the info's "ip" and the port from "weexDebugPort", not from the
        // devServer url on port 7001.
        assertEquals("localhost", QAPDebugger.getInstance().getDebugServerHost());
        assertEquals("8088", QAPDebugger.getInstance().getDebugServerPort());
        // the refused package ends the work with a toast, which is shown before the next test starts
        String failed = RuntimeEnvironment.getApplication().getString(R.string.qapdebug_activity_failed_to_get_qapjson_unable_to);
        assertTrue(ProtocolUris.await(() -> ShadowToast.showedToast(failed)));
    }

    @Test
    public void aDevtoolUrlConnectsToTheDebugServerForThePlugin() throws Exception {
        // The ws address is encoded so that its ':' and '/' stay inside the _wx_devtool value. The
        // plugin id then marks which app becomes debuggable.
        debug("http://devhost.test/index.html?_wx_devtool=" + Uri.encode("ws://devhost.test:8089/debugProxy") + "&pluginId=p77");
        assertTrue(ProtocolUris.await(() -> QAPDebugger.getInstance().checkAppIsDebuggable("cnalichndebug", "p77")));
        assertEquals("ws://devhost.test:8089/debugProxy", WXEnvironment.sRemoteDebugProxyUrl);
        // The host and port are taken from the ws address ("devhost.test" and "8089"), not from
        // the page's own http host.
        assertEquals("devhost.test", QAPDebugger.getInstance().getDebugServerHost());
        assertEquals("8089", QAPDebugger.getInstance().getDebugServerPort());
    }

    @Test
    public void anIdeLoginUrlSignsInAtTheIdesLoginAddress() throws Exception {
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 on the loopback address lets the system choose a free port, which is then read
        // back with getAddress().getPort() when the login url is built.
        com.sun.net.httpserver.HttpServer ide = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        ide.createContext("/login", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            // The length -1 sends a 200 response with no body, because only the request itself is
            // recorded.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ide.start();
        try {
            String login = "http://localhost:" + ide.getAddress().getPort() + "/login?token=t1";
            debug("qap://ide/login?url=" + Uri.encode(login));
            assertTrue(ProtocolUris.await(() -> !asked.isEmpty()));
            // The login request is a POST, and it carries the login url's own query, token=t1,
            // unchanged.
            assertEquals("POST token=t1", asked.get(0));
        } finally {
            // The server is stopped in finally, so its thread and port are freed even when an
            // assertion fails.
            ide.stop(0);
        }
    }

    @Test
    public void outsideDebugADebugUrlPicksNoProcessor() throws Exception {
        // With the flag off, every url below gets a null processor: the devtool, the _is_qap_
        // bundle, the debugInfo and the _qap_package url.
        IWB.getInstance().setDebug(false);
        QAPURIProcessorFactory factory = new QAPURIProcessorFactory();
        JSONObject info = new JSONObject();
        info.put("devServer", "http://devhost.test:7001/build/");
        info.put("ip", "devhost.test");
        info.put("qapFileServer", "http://devhost.test:8080/");
        info.put("weexDebugPort", "8088");
        assertNull(factory.create("cnalichndebug", null, "http://devhost.test/index.html?_wx_devtool=" + Uri.encode("ws://devhost.test:8089/debugProxy") + "&pluginId=p77"));
        assertNull(factory.create("cnalichndebug", null, "http://devhost.test/index.js?_is_qap_=true"));
        assertNull(factory.create("cnalichndebug", null, "qap://debug?debugInfo=" + URLEncoder.encode(info.toString())));
        assertNull(factory.create("cnalichndebug", null, "http://devhost.test/app.zip?_qap_package=true"));
    }

    @Test
    public void outsideDebugAWeexPageOpensWithoutConnectingToADebugServer() throws Exception {
        IWB.getInstance().setDebug(false);
        // A weex page url still gets a single-bundle processor outside debug mode. Only the debug
        // side effects are missing.
        QAPURIProcessor processor = new QAPURIProcessorFactory().create("cnalichndebug", null, "http://shop.test/page.html?wh_weex=true&pluginId=p77");
        assertTrue(processor instanceof QAPStartSingleBundleURI);
        // The proxy url must still equal the value that keep saved, which shows that nothing
        // pointed the runtime at a debug proxy.
        assertEquals(proxyUrl, WXEnvironment.sRemoteDebugProxyUrl);
        assertFalse(QAPDebugger.getInstance().checkAppIsDebuggable("cnalichndebug", "p77"));
    }
}
