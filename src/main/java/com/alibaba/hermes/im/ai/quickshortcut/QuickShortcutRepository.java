/*
 * Keeps an ordered chain of quick shortcut data sources behind a lazily created singleton and
 * answers with the first source that has shortcuts. Sources join at the back, or at the front when
 * registered as first so they are consulted earlier; the deque is created on the first
 * registration.
 */
package com.alibaba.hermes.im.ai.quickshortcut;

import com.alibaba.ai.ui.quickshortcut.AIQuickShortcut;
import com.alibaba.hermes.im.cloud.base.BaseQuickShortcutDataSource;

import java.util.ArrayDeque;
import java.util.List;

public class QuickShortcutRepository {

    private ArrayDeque<BaseQuickShortcutDataSource> mQuickShortcutDataSources;

    /**
     * Walks the sources front to back, calling init on each just before asking it, and stops at
     * the first non-empty list; returns null when nothing is registered or every source yields
     * null or an empty list.
     */
    public List<AIQuickShortcut> getQuickShortcuts() {
        if (mQuickShortcutDataSources == null) {
            return null;
        }
        for (BaseQuickShortcutDataSource dataSource : mQuickShortcutDataSources) {
            dataSource.init();
            List<AIQuickShortcut> shortcuts = dataSource.getQuickShortcuts();
            if (shortcuts != null && shortcuts.size() > 0) {
                return shortcuts;
            }
        }
        return null;
    }

    public void init() {
        if (mQuickShortcutDataSources != null && mQuickShortcutDataSources.size() != 0) {
            for (BaseQuickShortcutDataSource dataSource : mQuickShortcutDataSources) {
                dataSource.init();
            }
        }
    }

    public void registerQuickShortcutDataSource(BaseQuickShortcutDataSource dataSource) {
        registerQuickShortcutDataSource(dataSource, false);
    }

    private QuickShortcutRepository() {
    }

    public void registerQuickShortcutDataSource(BaseQuickShortcutDataSource dataSource, boolean first) {
        if (mQuickShortcutDataSources == null) {
            mQuickShortcutDataSources = new ArrayDeque<>();
        }
        if (first) {
            mQuickShortcutDataSources.addFirst(dataSource);
        } else {
            mQuickShortcutDataSources.add(dataSource);
        }
    }

    public static QuickShortcutRepository getInstance() {
        return QuickShortcutRepository.Singleton.INSTANCE;
    }

    /**
     * Holder class, so INSTANCE is built only when getInstance first touches it.
     */
    public static class Singleton {
        private static final QuickShortcutRepository INSTANCE = new QuickShortcutRepository();

        private Singleton() {
        }
    }
}
