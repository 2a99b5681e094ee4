/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.filter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.filter;

public class UrlFilter {
}
