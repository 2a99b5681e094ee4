/*
 * Drives the update listener from outside: each test writes a "flutter_update" entry through
 * ConfigCenter.setConfig, then checks the files, the cached md5 map and the replace flag that the
 * reaction leaves. setUp clears the singleton through reflection and reads the version code that
 * prefixes every key. It calls init before any config is set and starts a loopback HTTP server
 * that records each requested path and answers with "diff of " plus that path. tearDown stops the
 * server, unregisters the listener from OrangeConfig, drops the cached entry and clears the
 * singleton again, so no test sees another's state.
 */
package com.alibaba.android.intl.teldrassil.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "flutter_update" config that the update task listens to: an update of this version downloads its diffs, a revert drops the engine's extracted files, no entry drops a waiting update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterUpdateConfigTest {

    private Context context;
    /**
     * The runtime's version code as text; with a code of 120 the data diff is requested as
     * /120_isolate_snapshot_data_diff.
     */
    private String version;
    private HttpServer server;
    /**
     * Requested paths in arrival order. The server's handler writes them and the test reads them,
     * so a concurrent list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Nulls the private static sInstance, so state from an earlier test is not carried into
        // the instance used here.
        setConfigInstance(null);
        context = SourcingBase.getInstance().getApplicationContext();
        version = String.valueOf(SourcingBase.getInstance().getRuntimeContext().getVersionCode());
        FlutterUpdateConfig.getInstance().init();
        // Port 0 lets the system pick a free loopback port, and update() reads it back through
        // getAddress so the config points here. A backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // The body names its own path, so a file's content shows which request filled it.
            byte[] body = ("diff of " + path).getBytes(StandardCharsets.UTF_8);
            // A positive length here commits the response to exactly body.length bytes.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 stops without waiting for exchanges still running.
        server.stop(0);
        // Without these two steps the listener and the cached entry would stay in the shared
        // OrangeConfig and ConfigCenter singletons into the next test.
        OrangeConfig.getInstance().unregisterListener(new String[]{"flutter_update"}, FlutterUpdateConfig.getInstance());
        ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("flutter_update");
        setConfigInstance(null);
    }

    @Test
    public void anUpdateOfThisVersionDownloadsItsDiffsFromTheConfiguredServer() throws Exception {
        Map<String, String> config = update("new-data-md5");
        ConfigCenter.getInstance().setConfig("flutter_update", config);

        File dataDiff = FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_diff");
        File instrDiff = FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_diff");
        // The downloads finish off the test thread, so the test waits through LocalGateway.await
        // until both diff files exist and asserts that the wait succeeded.
        assertTrue(LocalGateway.await(() -> dataDiff.exists() && instrDiff.exists()));
        // The data diff is requested first and the instr diff second. Each path is the version, an
        // underscore and the file name, because server_url_pre carries no path of its own.
        assertEquals("/" + version + "_isolate_snapshot_data_diff", requests.get(0));
        assertEquals("/" + version + "_isolate_snapshot_instr_diff", requests.get(1));
        // The file holds the response body byte for byte.
        assertEquals("diff of /" + version + "_isolate_snapshot_data_diff",
                new String(Files.readAllBytes(dataDiff.toPath()), StandardCharsets.UTF_8));
        // The new md5 is cached under its key with the version prefix removed.
        assertEquals("new-data-md5", AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map")
                .get("isolate_snapshot_data_new"));
        // the app has no baseline snapshots to patch, so no update is marked to be put in place
        assertFalse(FlutterResourceReplace.isNeedReplaceResource(context));
    }

    @Test
    public void anUpdateAlreadyInUseIsNotDownloadedAgain() throws Exception {
        Map<String, String> inUse = new HashMap<>();
        // Seeds the map with the same md5s that update() announces, so the update counts as
        // already in use.
        inUse.put("isolate_snapshot_data", "new-data-md5");
        inUse.put("isolate_snapshot_instr", "new-instr-md5");
        AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", inUse);

        ConfigCenter.getInstance().setConfig("flutter_update", update("new-data-md5"));
        // No file is expected, so there is no condition to wait for; the fixed pause gives a
        // download started by mistake time to show up in requests.
        Thread.sleep(500);
        LocalGateway.await(() -> true);

        // Neither the server log nor the cached md5 map may change.
        assertTrue(requests.isEmpty());
        assertEquals(inUse, AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map"));
    }

    @Test
    public void aRevertDropsTheEnginesExtractedFilesOnce() throws Exception {
        // An empty marker file in the engine's runtime directory; its removal is how the test sees
        // the extracted files dropped.
        File stamp = FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "res_timestamp-1-2");
        Files.write(stamp.toPath(), new byte[0]);
        // A replace is set pending and the revert flag is cleared, so this revert counts as the
        // first one.
        FlutterResourceReplace.setNeedReplaceResource(context, true);
        FlutterResourceReplace.resetRevertFlag(context);

        // Only version -> "revert", with no server or md5 keys. The assertions follow without any
        // wait, so the revert has to complete within setConfig.
        ConfigCenter.getInstance().setConfig("flutter_update", map(version, "revert"));

        assertFalse(stamp.exists());
        assertTrue(AppCacheSharedPreferences.getCacheBoolean(context, "flutter_update", "has_revert", false));
        assertFalse(FlutterResourceReplace.isNeedReplaceResource(context));
        // The data entry of the cached md5 map is left as the empty string.
        assertEquals("", AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map").get("isolate_snapshot_data"));

        // a later revert of the same version finds it done
        Files.write(stamp.toPath(), new byte[0]);
        // This map differs from the first by an unrelated "other" entry. has_revert is still set
        // from the first revert, and the test expects the recreated stamp to stay.
        ConfigCenter.getInstance().setConfig("flutter_update", map(version, "revert", "other", "x"));
        assertTrue(stamp.exists());
    }

    @Test
    public void noEntryForThisVersionDropsAWaitingUpdate() {
        FlutterResourceReplace.setNeedReplaceResource(context, true);
        assertTrue(FlutterResourceReplace.isNeedReplaceResource(context));

        // The only key is the version with "1" appended (120 becomes "1201"), so no entry matches
        // this version.
        ConfigCenter.getInstance().setConfig("flutter_update", map(version + "1", "update"));

        assertFalse(FlutterResourceReplace.isNeedReplaceResource(context));
        // With no matching entry, nothing is downloaded.
        assertTrue(requests.isEmpty());
    }

    /**
     * Builds a full update entry: version -> "update", server_url_pre for the loopback server, and
     * new, origin and diff md5s for both snapshots, each key prefixed with the version and an
     * underscore. Only the new data md5 differs between callers.
     */
    private Map<String, String> update(String newDataMd5) {
        Map<String, String> config = map(version, "update",
                "server_url_pre", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
        config.put(version + "_isolate_snapshot_data_new", newDataMd5);
        config.put(version + "_isolate_snapshot_instr_new", "new-instr-md5");
        config.put(version + "_isolate_snapshot_data_origin", "origin-data-md5");
        config.put(version + "_isolate_snapshot_instr_origin", "origin-instr-md5");
        config.put(version + "_isolate_snapshot_data_diff", "diff-data-md5");
        config.put(version + "_isolate_snapshot_instr_diff", "diff-instr-md5");
        return config;
    }

    /**
     * Reads the arguments as key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Sets the private static field directly; null clears it. getDeclaredField throws
     * NoSuchFieldException if the field name no longer matches.
     */
    private static void setConfigInstance(FlutterUpdateConfig config) throws ReflectiveOperationException {
        Field field = FlutterUpdateConfig.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, config);
    }
}
