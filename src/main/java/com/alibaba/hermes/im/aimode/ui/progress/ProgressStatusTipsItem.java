/*
 * Status tips row that sits outside every section, marked by returning -1.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

public class ProgressStatusTipsItem extends ProgressListItem {
    @Override
    public int getItemType() {
        return TYPE_STATUS_TIPS;
    }

    @Override
    public int getSectionType() {
        return -1;
    }
}
