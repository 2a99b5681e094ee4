package com.alibaba.icbu.app.seller.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * A gateway on this machine for tests: the gateway stand-in sends each call to
 * {url}/{api}/{version}/ with its "data" parameter; this answers the APIs a test gives with
 * {"api","v","ret":["SUCCESS::..."],"data":...} and others with a failure, and keeps what was asked.
 */
public final class LocalGateway implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "api data" of each call, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public LocalGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gw/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String api = path.length > 2 ? path[2] : "";
            String v = path.length > 3 ? path[3] : "";
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            calls.add(api + " " + param(query, "data") + param(body, "data"));
            String data = answers.get(api);
            String json = data == null
                    ? "{\"api\":\"" + api + "\",\"v\":\"" + v + "\",\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no answer\"]}"
                    : "{\"api\":\"" + api + "\",\"v\":\"" + v + "\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        MtopSetting.setGatewayUrl("http://localhost:" + server.getAddress().getPort() + "/gw");
    }

    /** Answers calls of {@code api} with {@code dataJson} as the answer's "data". */
    public LocalGateway answer(String api, String dataJson) {
        answers.put(api, dataJson);
        return this;
    }

    /** Runs the main looper until {@code done} holds, at most about ten seconds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static String param(String form, String name) {
        if (form == null) {
            return "";
        }
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    @Override
    /**
     * Stops the gateway, then lets the calls still running end (they fail at once now, up to 2 s) and
     * runs what they post to the main looper, so that no answer of this test reaches the next one.
     */
    public void close() {
        MtopSetting.setGatewayUrl(null);
        server.stop(0);
        ThreadPoolExecutor pool = MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor();
        long end = System.currentTimeMillis() + 2000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
