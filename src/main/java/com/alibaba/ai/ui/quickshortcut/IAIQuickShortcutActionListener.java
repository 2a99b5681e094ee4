/*
 * Callback receiving the shortcut the user picked from the popup list.
 */
package com.alibaba.ai.ui.quickshortcut;

public interface IAIQuickShortcutActionListener {
    void execute(AIQuickShortcut shortcut);
}
