/*
 * Tests MCService and its link to the MCServerScheduler singleton. The scheduler lives for the
 * whole process, so each test saves and restores its client executor field, removes the "system"
 * executor from the dispatcher's registry, and resets isForeService. One test starts the service
 * with a notification and checks that it stays out of the foreground. The other binds, registers a
 * client executor through the "system" api and checks that a later client call reaches it.
 */
package com.alibaba.icbu.alisupplier.mc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.mc.dispatcher.RemoteApiDispatcher;
import com.alibaba.icbu.alisupplier.mc.executor.ServerSystemApiExecutor;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message-center service: started with the hint's notification, and bound by the client, whose executor it registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MCServiceTest {

    /**
     * Reflection handle on the scheduler's private client executor field, read in keepClient and
     * written back in restoreClient.
     */
    private Field client;
    private Object before;

    @Before
    public void keepClient() throws Exception {
        client = MCServerScheduler.class.getDeclaredField("mClientApiExecutor");
        client.setAccessible(true);
        // Saved so a client registered by a test does not carry over into later tests that share
        // the singleton.
        before = client.get(MCServerScheduler.getInstance());
    }

    @After
    public void restoreClient() throws Exception {
        client.set(MCServerScheduler.getInstance(), before);
        // The second test adds a "system" entry, and removing it keeps the registry as other tests
        // expect to find it.
        Field registry = RemoteApiDispatcher.class.getDeclaredField("registryMap");
        registry.setAccessible(true);
        ((Map<?, ?>) registry.get(MCServerScheduler.getInstance().getMCRemoteApiDispatcher())).remove("system");
        // The static flag is reset so every test starts out of the foreground.
        MCService.isForeService = false;
    }

    @Test
    public void startCarriesTheNotificationAndStaysInTheBackgroundOnAndroid14() {
        Notification notification = new Notification();
        // start only builds the intent here; Robolectric creates the service below.
        Intent started = MCService.start(notification);
        assertEquals(MCService.class.getName(), started.getComponent().getClassName());
        // assertSame shows that the extra holds the very same Notification object, since no parcel
        // round trip happens in this process.
        assertSame(notification, started.getParcelableExtra(MCService.KEY_NOTIFICATION));

        // startCommand(0, 1) passes no flags and start id 1.
        MCService service = Robolectric.buildService(MCService.class, started).create().startCommand(0, 1).get();

        // No foreground notification is recorded, so the service did not call startForeground with
        // the one it was given.
        assertNull(Shadows.shadowOf(service).getLastForegroundNotification());
        assertFalse(MCService.isForeService);
    }

    @Test
    public void aBoundClientRegistersItsExecutorForServerCalls() throws Exception {
        // what BundleApp registers in the message-center process, where the program runs this service
        MCServerScheduler.getInstance().registerApiExecutor("system", ServerSystemApiExecutor.class);
        // onBind returns the service's binder. asInterface wraps it, and the calls below reach the
        // service directly in this process.
        IRemoteApiExecutor server = IRemoteApiExecutor.Stub.asInterface(
                Robolectric.buildService(MCService.class).create().get().onBind(new Intent()));
        RemoteResponse answer = new RemoteResponse(RemoteResponse.CODE_SUCCESS);
        // The client-side executor answers the same response object for any api, so the final
        // assertSame can prove that the call reached it.
        IRemoteApiExecutor.Stub clientExecutor = new IRemoteApiExecutor.Stub() {
            @Override
            public RemoteResponse execute(RemoteApi api) {
                return answer;
            }
        };
        RemoteApi register = new RemoteApi();
        register.setType("system");
        // Api 1 of the system executor registers the client here, and the client stub is passed as
        // ext.
        register.setApi(1);
        register.setExt(clientExecutor);
        server.execute(register);

        RemoteApi call = new RemoteApi();
        call.setType("ClientBasic");
        // A ClientBasic call now goes to the registered client stub and returns the very answer
        // object.
        assertSame(answer, MCServerScheduler.getInstance().invokeClientApi(call));
    }
}
