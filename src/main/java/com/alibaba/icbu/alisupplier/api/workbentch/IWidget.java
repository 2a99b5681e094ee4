package com.alibaba.icbu.alisupplier.api.workbentch;

/**
 * A module that can build workbench blocks for the items it knows; registered with
 * {@link WidgetService}.
 */
public interface IWidget {

    /**
     * @return the block for the item, or null when this module does not handle it
     */
    AbsWorkbenchBlock generateWidget(WorkbenchItem item);
}
