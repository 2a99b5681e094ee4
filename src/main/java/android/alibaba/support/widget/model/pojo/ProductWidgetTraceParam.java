/*
 * Plain holder for two trace strings, a click parameter and a product id, each null until set and
 * reached only through its getter and setter.
 */
package android.alibaba.support.widget.model.pojo;

/**
 * trace param
 */
public class ProductWidgetTraceParam {
    private String clickParam;
    private String productId;

    public String getClickParam() {
        return clickParam;
    }

    public String getProductId() {
        return productId;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
