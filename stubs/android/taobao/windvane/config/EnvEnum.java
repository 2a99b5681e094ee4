/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public class EnvEnum {
    public static final int DAILY = 1;
    public static final int ONLINE = 2;
    public static final int PRE = 3;
}
