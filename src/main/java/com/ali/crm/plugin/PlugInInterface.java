package com.ali.crm.plugin;

/**
 * What a plug-in tells the host about itself.
 */
public interface PlugInInterface {

    /** The id of the plug-in in the plug-in table, or null when it has none. */
    String getPlugInId();
}
