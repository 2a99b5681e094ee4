/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public enum EnvEnum {
    DAILY, ONLINE, PRE;
}
