/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.module;

public interface ModuleCallback {
    /** A module that was asked for has been resolved: its url and data, or a null url with the status and message. */
    void onModuleLoaded(String moduleName, String url, byte[] data, int status, String msg);
}
