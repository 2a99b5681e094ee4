/*
 * Supplies the quick shortcut configuration bundled with the app by reading the
 * im_ai/im_ai_quick_shortcut_table.json asset through the application context.
 */
package com.alibaba.hermes.im.ai.quickshortcut.data;

import android.alibaba.support.util.LogUtil;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.cloud.base.BaseQuickShortcutDataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InnerQuickShortcutDataSource extends BaseQuickShortcutDataSource {

    private static final String TAG = "InnerQuickShortcutDataSource";

    @Override
    public String loadConfig() {

        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(SourcingBase.getInstance().getApplicationContext().getAssets().open("im_ai/im_ai_quick_shortcut_table.json")));
            String str;
            try {
                while ((str = in.readLine()) != null) {
                    builder.append(str);
                    // Every line, the last one included, gets a trailing newline.
                    builder.append("\n");
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
        return builder.toString();
    }
}
