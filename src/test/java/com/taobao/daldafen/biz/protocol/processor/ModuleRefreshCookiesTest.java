/*
 * Swaps the AuthService held by ServiceManager for a dynamic proxy, then runs refreshCookies
 * twice. The proxy records each two-argument refreshLoginInfo call and answers with a Result whose
 * success flag the test controls. The first run has the flag true, the second has it false, and
 * the processor's own success must follow the flag each time. The first recorded call must pair
 * the foreground long nick with ModuleRefreshCookies. The previous map entry is restored in
 * finally, whether or not the assertions pass.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "refreshCookies" protocol refreshes the foreground account's login through the auth service and answers its outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleRefreshCookiesTest {

    @SuppressWarnings("unchecked")
    @Test
    public void answersTheRefreshOutcomeOfTheForegroundAccount() throws Exception {
        List<String> refreshed = new ArrayList<>();
        // A one-element array lets the lambda read a value that the test changes between the two
        // runs.
        boolean[] outcome = {true};
        AuthService recorder = (AuthService) Proxy.newProxyInstance(AuthService.class.getClassLoader(),
                new Class<?>[] {AuthService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("refreshLoginInfo") && args.length == 2) {
                        refreshed.add(args[0] + "/" + args[1]);
                        return new Result<String>("0", outcome[0], null, null);
                    }
                    // Every other call returns false for boolean methods and null otherwise.
                    // Returning null from a proxy for a primitive boolean would throw when
                    // unboxed.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // serviceMap is reached by reflection, and the proxy goes in wrapped in a WeakReference.
        // The local recorder variable keeps it strongly reachable for the whole test.
        Field field = ServiceManager.class.getDeclaredField("serviceMap");
        field.setAccessible(true);
        Map<Object, Object> services = (Map<Object, Object>) field.get(ServiceManager.getInstance());
        Object before = services.put(AuthService.class, new WeakReference<>(recorder));
        // The nick is read before the runs so the expected first argument is the same foreground
        // account the processor sees.
        String foreground = AccountManager.getInstance().getForeAccountLongNick();
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(ProtocolRuns.run("refreshCookies", ModuleRefreshCookies.class, caller, new UriMetaData(), "{}").isSuccess());
            outcome[0] = false;
            assertFalse(ProtocolRuns.run("refreshCookies", ModuleRefreshCookies.class, caller, new UriMetaData(), "{}").isSuccess());
            // Two entries show that each of the two runs made exactly one refresh call.
            assertEquals(2, refreshed.size());
            assertEquals(foreground + "/ModuleRefreshCookies", refreshed.get(0));
        } finally {
            // put returned the replaced value, or null if there was none. Either the key is
            // removed again or the earlier entry is put back.
            if (before == null) {
                services.remove(AuthService.class);
            } else {
                services.put(AuthService.class, before);
            }
        }
    }
}
