/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.embed): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.embed;

public class BaseEmbedView {
    public void init(String p0, String p1, Object p2, Object p3) {
    }
}
