/*
 * Puts a recording proxy in place of the LoginService entry in ServiceManager, sends three
 * explicit broadcasts to ProtocolReceiver, and checks that only the one carrying a protocol URI
 * led to a login call. The recorded Bundle must hold that URI and the notification extras from the
 * broadcast. The previous service entry is restored or removed afterwards, so other tests see the
 * registry as before.
 */
package com.taobao.qianniu.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The receiver that turns a protocol-URI broadcast (sent to it by name) into a login request with the URI and the notification's origin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProtocolReceiverTest {

    @SuppressWarnings("unchecked")
    @Test
    public void aProtocolUriAsksForALoginCarryingItAndOtherUrisAreIgnored() throws Exception {
        List<Bundle> logins = new ArrayList<>();
        // A dynamic proxy that implements LoginService. It keeps the Bundle of each one-argument
        // login call and does nothing for any other method.
        LoginService recorder = (LoginService) Proxy.newProxyInstance(LoginService.class.getClassLoader(),
                new Class<?>[] {LoginService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("login") && args != null && args.length == 1 && args[0] instanceof Bundle) {
                        logins.add((Bundle) args[0]);
                    }
                    // Methods that return primitive boolean get FALSE, because a null return there
                    // would fail on unboxing; other return types get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // serviceMap is private, so the proxy is put straight into it through reflection. The
        // local variable recorder keeps the weakly referenced proxy reachable while the test runs.
        Field field = ServiceManager.class.getDeclaredField("serviceMap");
        field.setAccessible(true);
        Map<Object, Object> services = (Map<Object, Object>) field.get(ServiceManager.getInstance());
        // put returns the earlier entry, or null when there was none; the finally block uses this
        // to restore or remove.
        Object before = services.put(LoginService.class, new WeakReference<>(recorder));
        try {
            Context context = AppContext.getInstance().getContext();
            Uri uri = UniformUri.buildProtocolUri("openWebsite", "{}", "notification", null);
            Intent broadcast = new Intent(context, ProtocolReceiver.class).setData(uri);
            broadcast.putExtra("notification_user_id", 3300L);
            broadcast.putExtra("notification_topic", "trade");
            context.sendBroadcast(broadcast);
            // A web URL and an intent with no data are sent as well; neither may add a login.
            context.sendBroadcast(new Intent(context, ProtocolReceiver.class).setData(Uri.parse("https://example.com/page")));
            context.sendBroadcast(new Intent(context, ProtocolReceiver.class));
            // Delivers the queued broadcasts on the main looper before the checks.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, logins.size());
            Bundle login = logins.get(0);
            assertEquals(uri, login.getParcelable("open_daldafen_url"));
            assertEquals(3300L, login.getLong("notification_user_id"));
            assertEquals("trade", login.getString("notification_topic"));
            // Only the presence of notification_biz_id is checked, since the broadcast sets no
            // such extra.
            assertTrue(login.containsKey("notification_biz_id"));
        } finally {
            if (before == null) {
                services.remove(LoginService.class);
            } else {
                services.put(LoginService.class, before);
            }
        }
    }
}
