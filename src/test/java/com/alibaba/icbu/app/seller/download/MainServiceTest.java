/*
 * Runs MainService against a loopback HttpServer that answers every path under /files/ with a
 * fixed body and logs each request path. The begin intent carries a DownloadObject pointing at
 * that server. The tests compare the file that appears in AppPaths.DOWNLOAD_DIR and the request
 * log with external storage mounted and removed.
 */
package com.alibaba.icbu.app.seller.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.config.AppPaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A begin-download command to MainService saves the file it names into the download folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MainServiceTest {

    private static final String ACTION_BEGIN = "com.dudaogame.adsdk.download.MainService.ACTION_DOWNLAD_BEGIN";

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private File target;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; begin() reads the chosen one back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = "catalogue v2".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        target = new File(AppPaths.DOWNLOAD_DIR, "catalogue.pdf");
        // Deleting any leftover file makes target.exists() a signal of this test's download only.
        target.delete();
    }

    @After
    public void tearDown() {
        server.stop(0);
        target.delete();
        // Storage is set back to removed so a mounted state does not carry into a later test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    private Intent begin() {
        Intent intent = new Intent(ACTION_BEGIN);
        intent.putExtra("object", new DownloadObject(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/files/catalogue.pdf", "catalogue.pdf"));
        return intent;
    }

    @Test
    public void beginSavesTheFileIntoTheDownloadFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Robolectric.buildService(MainService.class, begin()).create().startCommand(0, 1);

        // The download completes apart from the test thread, so the test waits through
        // LocalGateway.await for the file to exist and fails if that returns false.
        assertTrue(LocalGateway.await(target::exists));
        assertEquals("catalogue v2", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // Exactly one request for the named path shows the service neither retried nor fetched
        // anything else.
        assertEquals(List.of("/files/catalogue.pdf"), requests);
    }

    @Test
    public void unmountedStorageDropsTheRequest() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        Robolectric.buildService(MainService.class, begin()).create().startCommand(0, 1);
        // There is no file to wait for here, so a fixed pause gives a wrongly started download
        // time to reach the server before the checks.
        Thread.sleep(300);

        assertTrue(requests.isEmpty());
        assertTrue(!target.exists());
    }
}
