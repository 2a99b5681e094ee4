/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.uc;

public class WVCoreSettings {
}
