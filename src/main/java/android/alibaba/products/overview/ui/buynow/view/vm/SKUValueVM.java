package android.alibaba.products.overview.ui.buynow.view.vm;

import android.alibaba.products.overview.sdk.pojo.SKUValue;

/**
 * One value of a SKU attribute as the buy-now view shows it: whether it is chosen and whether it
 * can still be chosen under the other attributes' choice.
 */
public class SKUValueVM {

    private final SKUValue obj;
    private boolean checked;
    private boolean enabled = true;

    public SKUValueVM(SKUValue obj) {
        this.obj = obj;
        this.enabled = obj == null || obj.getUsable(true);
    }

    public SKUValue getObj() {
        return obj;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
