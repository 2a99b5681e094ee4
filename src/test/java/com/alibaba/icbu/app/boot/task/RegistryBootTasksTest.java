/*
 * Tests the boot tasks that fill registries. For each task, the test waits for the start to
 * settle, removes or resets what the task adds (mostly through private fields), runs it with
 * BootTasks.run and checks the entries are back. The Ocean test also starts a local HttpServer on
 * a free loopback port and points the ocean.gateway.url property at it, to see which request an
 * API call makes after the task.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import android.alibaba.hermes.msgbox.sdk.api.ApiMessageBox_ApiWorker;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DatabaseCache;
import androidx.collection.LongSparseArray;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.boot.config.SellerImageAbility;
import com.alibaba.icbu.app.boot.router.ReportSchemaBefore;
import com.alibaba.icbu.app.impl.FloatChatServiceImpl;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.weexmodule.LukeH5ModulePlugin;
import com.alibaba.im.common.dx.DXALIChatRichTextViewWidgetNode;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.init.ContainerModules;
import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.alibaba.mobileim.hybrid.SellerProfileH5Plugin;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.daldafen.launcher.container.h5.HybridRouter;
import com.taobao.daldafen.launcher.container.modules.OcrModulePlugin;
import com.taobao.daldafen.module.im.utils.SellerImBizProvider;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The boot tasks that fill the program's registries (container modules and routers, the Router, DinamicX widgets, Mtop's settings, the shared cache database): what each puts there when the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RegistryBootTasksTest {

    /**
     * Reads a field declared on owner from target, or from the class when target is null and the
     * field is static. The value is cast unchecked to whatever T the caller expects, so a wrong T
     * only fails with a ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Removes the named modules from the static module map. It then asserts that getModules finds
     * none of them, so any non-null lookup later must come from the task.
     */
    private static void unregisterModules(String... names) throws ReflectiveOperationException {
        Map<String, ?> modules = field(ContainerModules.class, null, "CONTAINER_MODULES_MAP");
        for (String name : names) {
            modules.remove(name);
        }
        for (String name : names) {
            assertNull(ContainerModules.getModules(name));
        }
    }

    @Test
    public void imCommonTaskRegistersTheSellerH5ModulesAndTheFloatChat() throws Exception {
        BootTasks.awaitStart();
        unregisterModules("sellerProfile", "imCommonKit");
        // The float chat service is nulled too, so the instanceof check sees only the object this
        // run set.
        SellerImBizProvider.getInstance().setFloatChatService(null);

        BootTasks.run(new AsyncInitImCommonTask());

        assertTrue(ContainerModules.getModules("sellerProfile") instanceof SellerProfileH5Plugin);
        assertTrue(ContainerModules.getModules("imCommonKit") != null);
        assertTrue(SellerImBizProvider.getInstance().getFloatChatService() instanceof FloatChatServiceImpl);
    }

    @Test
    public void containerTaskRegistersItsModulesAndPutsTheHybridRouterSecond() throws Exception {
        BootTasks.awaitStart();
        unregisterModules("ocr", "taopaiH5");
        // The count before the run is kept because the routers the start added stay in the list.
        // The task must add exactly three more.
        List<?> routers = field(ContainerRouter.class, ContainerRouter.getsInstance(), "mRouters");
        int before = routers.size();

        BootTasks.run(new AsyncInitContainerTask());

        assertTrue(ContainerModules.getModules("ocr") instanceof OcrModulePlugin);
        assertTrue(ContainerModules.getModules("taopaiH5") instanceof LukeH5ModulePlugin);
        assertEquals(before + 3, routers.size());
        // The hybrid router is expected at index 1, or at index 0 when the list was empty. With
        // before at 0, Math.min gives 0; with before at 2, it gives 1.
        assertTrue(routers.get(Math.min(1, before)) instanceof HybridRouter);
    }

    @Test
    public void routerTaskSetsTheHomeScreenAndTheReportBefore() throws Exception {
        BootTasks.awaitStart();
        Router router = Router.getInstance();
        // Clears the home activity and the private before-list so both assertions see values set
        // by this run.
        router.setAppHomeActivity(null);
        Field befores = Router.class.getDeclaredField("mGlobalBeforeList");
        befores.setAccessible(true);
        befores.set(router, null);

        BootTasks.run(new SyncInitRouterTask());

        assertSame(MainActivity.class, router.getAppHomeActivity());
        assertTrue(((List<?>) befores.get(router)).contains(ReportSchemaBefore.class));
    }

    @Test
    public void freeBlockTaskRegistersTheChatRichTextWidget() {
        BootTasks.awaitStart();
        LongSparseArray<?> widgets = DXGlobalCenter.getGlobalWidgetNodeMap();
        // Removes the widget stored under this id from DinamicX's global map, so the later lookup
        // proves the task registered its builder again.
        widgets.remove(702031149660175919L);

        BootTasks.run(new AsyncFreeBlockTask());

        assertTrue(widgets.get(702031149660175919L) instanceof DXALIChatRichTextViewWidgetNode.Builder);
    }

    @Test
    public void mtopTaskGivesTheConfigAndTheImageLoaderItsSettings() throws Exception {
        BootTasks.awaitStart();
        Field config = CoreApiImpl.class.getDeclaredField("mConfigImpl");
        config.setAccessible(true);
        // Clears CoreApiImpl's private config, and the image loader's app key and image ability.
        // The task must set the config to ConfigManager's singleton, and give the loader the
        // runtime context's Mtop app key and the seller image ability.
        config.set(CoreApiImpl.getInstance(), null);
        ImageLoaderConfigure.getInstance().setAppKey(null).setImageAbility(null);

        BootTasks.run(new SyncInitMTopTask());

        assertSame(ConfigManager.getInstance(), CoreApiImpl.getInstance().getConfigImpl());
        assertEquals(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey(), ImageLoaderConfigure.getInstance().getAppKey());
        assertSame(SellerImageAbility.getInstance(), ImageLoaderConfigure.getInstance().getImageAbility());
    }

    @Test
    public void mtopTaskStartsTheOceanSdkSoThatItsApisReachTheHostOfItsSetting() throws Exception {
        BootTasks.awaitStart();
        // Port 0 lets the system pick a free port on the loopback address. The handler records the
        // path and query of each call under /ocean/ and answers with responseCode 200 and an empty
        // entity.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/ocean/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = "{\"responseCode\":200,\"entity\":\"{}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before the task runs, because the test expects the SDK the task starts to send its
        // calls to this host. It is cleared in finally together with stopping the server.
        System.setProperty("ocean.gateway.url", "http://localhost:" + server.getAddress().getPort() + "/ocean");
        try {
            BootTasks.run(new SyncInitMTopTask());

            // Makes one API call. The server must see exactly one request, with a path under
            // /ocean/quake/ that holds the method name and the expected numeric segment, and with
            // the token as access_token.
            OceanServerResponse<MessageTypeGroup> answer = new ApiMessageBox_ApiWorker().getMessageTypeGroup("tok", 21);

            assertEquals(200, answer.responseCode);
            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).startsWith("/ocean/quake/"));
            assertTrue(asked.get(0), asked.get(0).contains("/mobile/getMessageTypeGroup/"));
            assertTrue(asked.get(0), asked.get(0).contains("/20905?"));
            assertTrue(asked.get(0), asked.get(0).contains("access_token=tok"));
        } finally {
            System.clearProperty("ocean.gateway.url");
            server.stop(0);
        }
    }

    @Test
    public void diskManagerTaskDeclaresTheImTablesInTheSharedCacheDatabase() throws Exception {
        BootTasks.awaitStart();
        HermesDBTableCache tables = HermesDBTableCache.getInstance();
        Field declared = HermesDBTableCache.class.getDeclaredField("mHasInitTable");
        declared.setAccessible(true);
        // Resets the table cache's private flag and empties the database cache's pending
        // declarations, so the task has to declare the tables again.
        declared.setBoolean(tables, false);
        List<?> declarations = field(DatabaseCache.class, DatabaseCache.getInstance(), "mListToDeclare");
        declarations.clear();

        BootTasks.run(new AsyncDiskManagerInitTask());

        assertTrue(declarations.contains(tables));
        // The task must also leave db_cache.db in the app's database folder.
        assertTrue(AppContext.getInstance().getContext().getDatabasePath("db_cache.db").exists());
    }
}
