/*
 * Sends two protocol broadcasts to the receiver and records what reaches the log-in service. Using
 * reflection, the service registry's private map is changed to hold a proxy, which keeps each
 * Bundle passed to a one-argument login call. The previous entry is put back in finally, so later
 * tests see the registry as it was. Only the broadcast under the first action, with a URI built by
 * UniformUri, is expected to reach login. It carries that URI and both notification extras.
 */
package com.alibaba.icbu.app.seller.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The protocol broadcast of a tapped workbench module: its tbsellerplatform URI goes to the log-in service, other URIs are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProtocolReceiverTest {

    @SuppressWarnings("unchecked")
    @Test
    public void aProtocolUriGoesToTheLogInServiceAndOtherUrisAreDropped() throws Exception {
        // Filled by the proxy and read after the broadcasts have run on the main looper.
        List<Bundle> logins = new ArrayList<>();
        LoginService recorder = (LoginService) Proxy.newProxyInstance(LoginService.class.getClassLoader(),
                new Class<?>[] {LoginService.class}, (proxy, method, args) -> {
                    // Only login with exactly one Bundle argument is recorded; every other call on
                    // the service is ignored.
                    if (method.getName().equals("login") && args != null && args.length == 1 && args[0] instanceof Bundle) {
                        logins.add((Bundle) args[0]);
                    }
                    // A proxy that returns null from a method with a primitive boolean return type
                    // makes the caller throw, so false is returned there. Other methods get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Field field = ServiceManager.class.getDeclaredField("serviceMap");
        field.setAccessible(true);
        Map<Object, Object> services = (Map<Object, Object>) field.get(ServiceManager.getInstance());
        // put returns the entry it replaced, or null if there was none. That value decides how
        // finally restores the map.
        Object before = services.put(LoginService.class, new WeakReference<>(recorder));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Uri protocol = UniformUri.buildProtocolUri("openPlugin", "{\"appkey\":\"21\"}", "qn.mobileCommon.0.0");
            // The extras ride along with the broadcast and are expected inside the Bundle given to
            // login.
            app.sendBroadcast(new Intent("com.taobao.qianniu.broadcast.protocol", protocol).setClass(app, ProtocolReceiver.class)
                    .putExtra("notification_user_id", 7L).putExtra("notification_biz_id", "b1"));
            // Same receiver but a different action. This broadcast is expected not to produce a
            // login, so the count stays at one.
            app.sendBroadcast(new Intent("com.taobao.daldafen.broadcast.protocol", Uri.parse("tbsellerplatform://?apiName=x"))
                    .setClass(app, ProtocolReceiver.class));
            // Robolectric matches manifest receivers by action alone, so the broadcasts name the receiver.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, logins.size());
            assertEquals(protocol, logins.get(0).getParcelable("open_daldafen_url"));
            assertEquals(7L, logins.get(0).getLong("notification_user_id"));
            assertEquals("b1", logins.get(0).getString("notification_biz_id"));
        } finally {
            // With no earlier entry, the key is removed rather than left mapped to the proxy.
            if (before == null) {
                services.remove(LoginService.class);
            } else {
                services.put(LoginService.class, before);
            }
        }
    }
}
