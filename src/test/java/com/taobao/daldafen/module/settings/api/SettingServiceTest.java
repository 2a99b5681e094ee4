/*
 * Exercises ISettingService, fetched from ServiceManager, against the SettingModuleManager
 * singleton whose rows it changes. Because that singleton is process-wide, the test copies its
 * rows and its private filterString field first, clears it, registers three rows with index bit
 * masks, queries by mask, and puts everything back in the finally block.
 */
package com.taobao.daldafen.module.settings.api;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings service that the settings bundle registers: rows registered by other modules are listed by their index bits, and an unregistered path is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingServiceTest {

    /**
     * Paths are collected in the order the manager returns them, so the equality checks also check
     * order.
     */
    private static List<String> pathsFor(int mask) {
        List<String> paths = new ArrayList<>();
        for (SettingModule row : SettingModuleManager.getInstance().getSettingModulesByIndex(mask)) {
            paths.add(row.getPath());
        }
        return paths;
    }

    @Test
    public void registeredRowsAreListedByIndexBitsAndAnUnregisteredOneIsHidden() throws Exception {
        List<SettingModule> registered = new ArrayList<>(SettingModuleManager.getInstance().getSettingModules());
        Field filter = SettingModuleManager.class.getDeclaredField("filterString");
        filter.setAccessible(true);
        // The field is read by reflection so its exact value can be put back afterwards.
        Object hidden = filter.get(SettingModuleManager.getInstance());
        ISettingService settings = ServiceManager.getInstance().getService(ISettingService.class);
        try {
            settings.clear();
            // The rows are registered b before a while the expected list has a first, so the query
            // does not keep registration order. The indexes are 64|2 = 66 and 64|1 = 65, both
            // carrying bit 64, while 128 lacks it, so "other" is left out of a query for 64.
            settings.register(new SettingModule.Builder().setPath("mine.t7b.b").setIndex(64 | 2).build());
            settings.register(new SettingModule.Builder().setPath("mine.t7b.a").setIndex(64 | 1).build());
            settings.register(new SettingModule.Builder().setPath("mine.t7b.other").setIndex(128).build());

            List<String> expected = new ArrayList<>();
            expected.add("mine.t7b.a");
            expected.add("mine.t7b.b");
            assertEquals(expected, pathsFor(64));

            // Unregistering by path removes only that row; b stays listed.
            settings.unRegister("mine.t7b.a");
            expected.remove("mine.t7b.a");
            assertEquals(expected, pathsFor(64));
        } finally {
            // The test's rows are cleared before the copied rows are registered again, so none of
            // them outlives the test.
            settings.clear();
            for (SettingModule row : registered) {
                SettingModuleManager.getInstance().registerSettingItem(row);
            }
            filter.set(SettingModuleManager.getInstance(), hidden);
        }
    }
}
