/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.embed): a plain replacement that lets the
 * program's code run; written from what its callers use. The embedded view shown when none fits.
 */
package android.taobao.windvane.embed;

public class Empty extends BaseEmbedView {
}
