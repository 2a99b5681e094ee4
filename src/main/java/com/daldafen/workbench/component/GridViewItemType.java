package com.daldafen.workbench.component;

/**
 * Kind of a cell in the workbench and picture grids; grid adapters pick the cell layout by it.
 */
public enum GridViewItemType {
    /** A plugin the user placed in the grid. */
    USER_PLUGIN,
    /** A folder holding several plugins. */
    FOLDER,
    /** A user data cell. */
    USER_DATA,
    /** The "add" cell at the end of the grid. */
    ADD_PICTURE_ICON,
    /** A filler cell that keeps the last row full. */
    EMPTY,
    /** A picture on this device. */
    LOCAL_PIC,
    /** A picture given by a web address. */
    WEB_PIC,
    /** A picture in the cloud drive. */
    YUNPAN_PIC
}
