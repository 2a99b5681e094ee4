/*
 * Plain holder that pairs a trace name with its ProductWidgetTraceParam; both fields start null
 * and are read or written only through the accessors.
 */
package android.alibaba.support.widget.model.pojo;

public class ProductWidgetTraceInfo {
    private String name;
    private ProductWidgetTraceParam param;

    public String getName() {
        return name;
    }

    public ProductWidgetTraceParam getParam() {
        return param;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(ProductWidgetTraceParam param) {
        this.param = param;
    }
}
