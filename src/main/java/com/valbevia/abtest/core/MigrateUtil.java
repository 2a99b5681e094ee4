/*
 * Reads the stored SDK data version from private SharedPreferences, runs the registered Migration
 * steps in list order to reach DataphantABTest.VERSION_CODE, and stores the version reached. It
 * needs DPABTestContext.init first; without an application context it logs an error and stores
 * nothing. When no value is stored yet, the version counts as 1.
 */
package com.valbevia.abtest.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在 sdk 升级过程中数据迁移，从上一个版本升级到新版本，一个版本号对应唯一一个
 * 数据迁移方法，数据迁移方法在 List migrations 中添加
 */
public class MigrateUtil {
    private static final String SP_NAME = "dataphant_abtest_migrate_sp_name";
    private static final String VERSION_CODE_KEY = "version_code_key";
    /**
     * Steps are matched by preVersion during a single pass in list order, so a 1→2 step must come
     * before a 2→3 step for both to run in one migrate call.
     */
    private static final List<Migration> migrations = new ArrayList<>();

    public static final class Migration implements Runnable {
        private final int preVersion;
        private final int nextVersion;
        private final Runnable runnable;

        public Migration(int preVersion, int nextVersion, Runnable runnable) {
            this.preVersion = preVersion;
            this.nextVersion = nextVersion;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (runnable != null) {
                runnable.run();
            }
            // Each step stores its nextVersion right after running, so finished steps stay
            // recorded even if a later step throws.
            updateLocalVersion(nextVersion);
        }
    }

    private static SharedPreferences getSp() {
        if (DPABTestContext.getInstance().getApplicationContext() == null) {
            return null;
        }
        return DPABTestContext.getInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void migrate() {
        if (getSp() == null) {
            LogUtils.e(LogUtils.TAG_ERROR, "migrate failed cause Context == null");
            return;
        }
        final int preVersionCode = getSp().getInt(VERSION_CODE_KEY, 1);
        LogUtils.d(LogUtils.TAG_COMMON, "Migrate start with preVersion:" + preVersionCode + ",now version:" + DataphantABTest.VERSION_CODE);
        int preVersion = preVersionCode;
        // With VERSION_CODE 1 and the default 1, the loop is skipped and 1 is written back; a
        // stored version above the current one is also written back unchanged.
        if (preVersion < DataphantABTest.VERSION_CODE) {
            for (Migration migration : migrations) {
                if (migration.preVersion == preVersion) {
                    migration.run();
                    preVersion = migration.nextVersion;
                }
            }
        }
        updateLocalVersion(preVersion);
    }

    private static void updateLocalVersion(int latestVersion) {
        if (getSp() != null) {
            getSp().edit().putInt(VERSION_CODE_KEY, latestVersion).apply();
        }
    }
}
