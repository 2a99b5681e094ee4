/*
 * Swaps the IM service registered in ServiceManager for a dynamic proxy that records each call's
 * method name and arguments, then opens SettingLockScreenActivity through start. Opening must make
 * exactly one call, the read of local data. A posted ReadLocalWWDataEvent with lock screen notify
 * 1 then sets the first row. Tapping that row must send a second call that enables the
 * notification, with true and false as its first two arguments. The original entry in the service
 * map is put back, or removed, in finally.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The lock screen alert setting, opened by start: it asks the IM service for the stored settings, shows them, and a tap sends the shown state back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingLockScreenActivityTest {

    @SuppressWarnings("unchecked")
    @Test
    public void readsTheStoredSettingAndATapSendsTheShownState() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy answers with false, 0 or 0L for boolean, int and long returns and with null
        // for anything else. Returning null for a primitive return type would throw when the
        // caller unboxes it.
        IOpenImService recorder = (IOpenImService) Proxy.newProxyInstance(IOpenImService.class.getClassLoader(),
                new Class<?>[] {IOpenImService.class}, (proxy, method, args) -> {
                    // Each call is recorded as its method name followed by its arguments as
                    // Arrays.toString prints them, or [] when there are none, for example
                    // invokeEnableLockScreenNotification[true, false, ...].
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
        // serviceMap is private, so it is reached by reflection. Entries are keyed by interface
        // class and hold a WeakReference to the service.
        Field field = ServiceManager.class.getDeclaredField("serviceMap");
        field.setAccessible(true);
        Map<Object, Object> services = (Map<Object, Object>) field.get(ServiceManager.getInstance());
        // put returns the previous entry, which finally uses to restore the map. The proxy stays
        // reachable through a local variable for the whole test, so its weak reference is not
        // cleared.
        Object before = services.put(IOpenImService.class, new WeakReference<>(recorder));
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SettingLockScreenActivity.start(caller);
            Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
            SettingLockScreenActivity page = Robolectric.buildActivity(SettingLockScreenActivity.class, intent).setup().get();
            // Setup makes only one call to the service: the request for the stored settings.
            assertEquals(1, calls.size());
            assertEquals(true, calls.get(0).startsWith("invokeReadLocalWWDataTask"));

            ReadLocalWWDataEvent read = new ReadLocalWWDataEvent();
            read.mWWSettings = new WWSettingsEntity();
            read.mWWSettings.setLockScreenNotify(1);
            EventBus.getDefault().post(read);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ((ViewGroup) page.findViewById(R.id.list_settings)).getChildAt(0).performClick();
            // The tap sends the state the row shows after the read. Only the method name and the
            // first two arguments are matched, by prefix.
            assertEquals(2, calls.size());
            assertEquals(true, calls.get(1).startsWith("invokeEnableLockScreenNotification[true, false,"));
        } finally {
            // A null previous entry means no service was registered, so the key is removed instead
            // of being mapped to null.
            if (before == null) {
                services.remove(IOpenImService.class);
            } else {
                services.put(IOpenImService.class, before);
            }
        }
    }
}
