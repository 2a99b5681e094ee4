/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.module;

public interface ModuleCallback {
}
