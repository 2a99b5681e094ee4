/*
 * Placeholder row for a section with nothing to list: it always reports TYPE_EMPTY and keeps its
 * section and the text to display.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

/**
 * 空状态项
 */
public class ProgressEmptyItem extends ProgressListItem {
    public String emptyText;
    private final int sectionType;

    public ProgressEmptyItem(int sectionType, String emptyText) {
        this.sectionType = sectionType;
        this.emptyText = emptyText;
    }

    @Override
    public int getItemType() {
        return TYPE_EMPTY;
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }
}
