/*
 * Looks up a plugin model by id, with a callback that reports success or a failure code.
 */
package com.ali.crm.plugin;

public abstract class PlugInManager {

    public abstract PlugInModel getPlugin(String id);
    
    public interface Callback {
        public void onSuccess();
        public void onFailed(int resultCode);

    }

}
