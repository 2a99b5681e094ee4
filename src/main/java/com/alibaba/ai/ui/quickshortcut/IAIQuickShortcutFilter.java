/*
 * Decides whether a shortcut matches the query typed after the slash.
 */
package com.alibaba.ai.ui.quickshortcut;

public interface IAIQuickShortcutFilter {
    boolean filter(AIQuickShortcut shortcut, String filterStr);
}
