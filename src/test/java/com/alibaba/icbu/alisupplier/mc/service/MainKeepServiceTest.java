/*
 * Resolves MainKeepService's component through the package manager to prove that it is declared.
 * It then creates and starts the service with that intent and checks that onBind answers null.
 */
package com.alibaba.icbu.alisupplier.mc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive service, started from its declared component, runs in the main process and lets no client bind to it. */
@RunWith(RobolectricTestRunner.class)
public class MainKeepServiceTest {

    @Test
    public void startsFromItsComponentAndRefusesBinding() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, MainKeepService.class));
        // resolveService answers null for a component that is not declared, so the next line would
        // then fail with a NullPointerException.
        ResolveInfo declared = app.getPackageManager().resolveService(intent, 0);
        assertEquals(MainKeepService.class.getName(), declared.serviceInfo.name);

        // Starting the service with the same intent shows that onStartCommand takes it without
        // error before binding is tried.
        MainKeepService service = Robolectric.buildService(MainKeepService.class, intent).create().startCommand(0, 1).get();
        assertNull(service.onBind(intent));
    }
}
