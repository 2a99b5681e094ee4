/*
 * Starts a local HTTP server on a free loopback port before each test and stops it after, then
 * downloads from it with the synchronous downloader into a temporary folder. One route serves a
 * short text body without a content length, and another redirects to it with a relative Location
 * header. Both tests check that the target ends up holding exactly the served text. One case
 * starts with a stale, longer dot-prefixed temp file already beside the target; the other has the
 * request answered first by a redirect.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A download over HTTP: it is written to a temp file beside the target, then renamed to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CommonSyncDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/price-list.txt", exchange -> {
            byte[] body = "price list v2".getBytes(StandardCharsets.UTF_8);
            // 0: the body is sent in chunks, with no content length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/old/price-list.txt", exchange -> {
            exchange.getResponseHeaders().add("Location", "/files/price-list.txt");
            // -1 means the response has no body; the Location is only a path, so the client has to
            // resolve it against the original host.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges, so each test gets a new server.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aLongerTempFileOfAnEarlierTryLeavesNoTrailingBytes() throws Exception {
        File target = new File(folder.getRoot(), "price-list.txt");
        // These leftover bytes are longer than the new body, so a downloader that overwrote the
        // temp file without truncating it would leave this text's tail in the target.
        Files.write(new File(folder.getRoot(), ".price-list.txt").toPath(),
                "bytes of an earlier, longer try".getBytes(StandardCharsets.UTF_8));

        assertTrue(new CommonSyncDownloader().download(url("/files/price-list.txt"), target.getAbsolutePath()));

        assertEquals("price list v2", read(target));
    }

    @Test
    public void aRedirectToAPathOnTheSameHostIsFollowed() throws Exception {
        File target = new File(folder.getRoot(), "price-list.txt");

        assertTrue(new CommonSyncDownloader().download(url("/old/price-list.txt"), target.getAbsolutePath()));

        assertEquals("price list v2", read(target));
    }
}
