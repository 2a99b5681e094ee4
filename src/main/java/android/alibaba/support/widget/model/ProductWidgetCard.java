/*
 * Product variant of WidgetCard. It adds the product list, the height of the product area, and an
 * update-time label with its text size. Values are stored as given, with no checks.
 */
package android.alibaba.support.widget.model;

import java.util.List;

public class ProductWidgetCard extends WidgetCard {
    private float productsLayoutHeight;
    private String updateTime;
    private float updateTimeTextSize;
    /**
     * Holds the caller's list reference, so later changes to that list show through the getter; it
     * is null until set.
     */
    private List<ProductWidgetData> productDataList;

    public List<ProductWidgetData> getProductDataList() {
        return productDataList;
    }

    public float getProductsLayoutHeight() {
        return productsLayoutHeight;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public float getUpdateTimeTextSize() {
        return updateTimeTextSize;
    }

    public void setProductDataList(List<ProductWidgetData> productDataList) {
        this.productDataList = productDataList;
    }

    public void setProductsLayoutHeight(float productsLayoutHeight) {
        this.productsLayoutHeight = productsLayoutHeight;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeTextSize(float updateTimeTextSize) {
        this.updateTimeTextSize = updateTimeTextSize;
    }
}
