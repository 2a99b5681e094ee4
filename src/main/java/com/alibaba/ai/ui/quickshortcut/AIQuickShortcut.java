package com.alibaba.ai.ui.quickshortcut;

/**
 * One quick shortcut of the input field: the text shown, its tag and the action it runs.
 */
public class AIQuickShortcut {
    public String text;
    public String tag;
    public String action;
}
