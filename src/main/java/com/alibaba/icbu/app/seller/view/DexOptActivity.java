package com.alibaba.icbu.app.seller.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.alibaba.icbu.app.seller.helper.MultiDexHelper;

/**
 * The screen that MultiDexHelper opens while the start waits: installs the secondary dex files
 * off the main thread, marks the installed version, removes the sync file that the waiting start
 * polls, and closes. Opened without "need install dex" it closes at once.
 */
public class DexOptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("need install dex", false)) {
            finish();
            return;
        }
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(context);
                MultiDexHelper.markInstalledDex(context);
                MultiDexHelper.clearSyncFile(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "dex-opt").start();
    }
}
