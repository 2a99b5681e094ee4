/*
 * Creates the sync service, reads its static adapter through reflection and checks that binding
 * returns that adapter's binder. It then runs one sync and expects the time stored under the
 * preference key to be at least the time taken just before. The key is seeded with an old value
 * first and removed after each test, so no value leaks into other tests.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sync service hands out its one sync adapter's binder, and a sync that adapter performs records when it ran. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SyncAdapterServiceTest {

    @After
    public void forget() {
        PriviVel.global().remove("flag_s_adapter_l");
    }

    @Test
    public void theAdaptersSyncStoresItsTime() throws Exception {
        PriviVel.global().putLong("flag_s_adapter_l", 1_000L);
        SyncAdapterService service = Robolectric.buildService(SyncAdapterService.class).create().get();
        // The adapter sits in a private static field that is filled once the service is created,
        // so it is read with reflection.
        Field field = SyncAdapterService.class.getDeclaredField("sSyncAdapter");
        field.setAccessible(true);
        SyncAdapter adapter = (SyncAdapter) field.get(null);
        assertNotNull(adapter);
        assertSame(adapter.getSyncAdapterBinder(), service.onBind(new Intent("android.content.SyncAdapter")));
        long before = System.currentTimeMillis();

        adapter.onPerformSync(new Account("Seller", "com.alibaba.icbu.app.seller.sync.adapter"), new Bundle(),
                "com.alibaba.icbu.app.seller.sync.adapter", null, new SyncResult());

        // Comparing against the time taken before the call, rather than an exact value, keeps the
        // check independent of the clock; the seeded 1000 would fail it.
        assertTrue(PriviVel.global().getLong("flag_s_adapter_l", 0) >= before);
    }
}
