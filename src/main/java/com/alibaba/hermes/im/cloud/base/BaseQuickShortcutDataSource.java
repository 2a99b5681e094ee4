/*
 * Parses a JSON array of AI quick shortcuts from the config a subclass loads, and localizes each
 * item's text and tag. init runs loadConfig and handleConfig on the default async queue, so
 * getQuickShortcuts stays empty until that job finishes. getQuickShortcuts returns the live list
 * itself.
 */
package com.alibaba.hermes.im.cloud.base;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.ai.ui.quickshortcut.AIQuickShortcut;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickShortcutDataSource {

    private static final String TAG = "BaseQuickShortcutDataSource";

    private final List<AIQuickShortcut> mQuickShortcuts = new ArrayList<>();

    public void handleConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            ImLog.d(TAG, "config is null");
            return;
        }
        try {
            ImLog.d(TAG, "handleConfig from: " + this.getClass().getSimpleName() + ", json config = " + config);
            JSONArray quickShortcutsJson = JSON.parseArray(config);
            if (quickShortcutsJson == null) {
                return;
            }
            // The list is cleared only after a non-null parse, so empty or unparsable config keeps
            // the previous shortcuts.
            mQuickShortcuts.clear();
            for (int i = 0; i < quickShortcutsJson.size(); i++) {
                // text and tag are looked up as string resource names and fall back to their raw
                // value, so the config may carry either resource keys or literal text.
                AIQuickShortcut item = quickShortcutsJson.getObject(i, AIQuickShortcut.class);
                // 需要转化为国际化String
                item.text = StringUtil.getStringByResourceName(SourcingBase.getInstance().getApplicationContext(), item.text, item.text);
                item.tag = StringUtil.getStringByResourceName(SourcingBase.getInstance().getApplicationContext(), item.tag, item.tag);
                mQuickShortcuts.add(item);
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the items already added.
            ImLog.e(TAG, e.toString());
        }
    }

    public abstract String loadConfig();

    public void init() {
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    private void initConfig() {
        handleConfig(loadConfig());
    }

    public List<AIQuickShortcut> getQuickShortcuts() {
        return mQuickShortcuts;
    }
}
