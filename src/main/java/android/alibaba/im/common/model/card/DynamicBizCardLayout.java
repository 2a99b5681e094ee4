/*
 * Layout for a dynamic business card; hasSize needs a size that has a positive width and a
 * positive height.
 */
package android.alibaba.im.common.model.card;

public class DynamicBizCardLayout {

    public int[] types;
    public String layoutMode;
    public DynamicBizCardSize layout;

    public boolean hasSize() {
        return layout != null && layout.width > 0 && layout.height > 0;
    }

}
