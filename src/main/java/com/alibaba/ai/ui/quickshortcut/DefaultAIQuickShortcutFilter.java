package com.alibaba.ai.ui.quickshortcut;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps every shortcut for an empty filter, else those whose text or tag holds the filter text
 * (any case).
 */
public class DefaultAIQuickShortcutFilter implements IAIQuickShortcutFilter {

    @Override
    public boolean filter(AIQuickShortcut shortcut, String filterStr) {
        if (shortcut == null) {
            return false;
        }
        if (TextUtils.isEmpty(filterStr)) {
            return true;
        }
        String key = filterStr.toLowerCase(Locale.ROOT);
        return contains(shortcut.text, key) || contains(shortcut.tag, key);
    }

    private static boolean contains(String value, String lowerKey) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerKey);
    }
}
