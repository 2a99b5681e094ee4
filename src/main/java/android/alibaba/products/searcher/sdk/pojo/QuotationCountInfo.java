/*
 * Serializable holder of a quotation summary: supplierQuantity is an int defaulting to 0 and
 * avgQuotedTime is text, both returned unchanged by their accessors.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;

public class QuotationCountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int supplierQuantity;    //供应商数量
    public String avgQuotedTime;    //平均报价时间

    public int getSupplierQuantity() {
        return supplierQuantity;
    }

    public void setSupplierQuantity(int supplierQuantity) {
        this.supplierQuantity = supplierQuantity;
    }

    public String getAvgQuotedTime() {
        return avgQuotedTime;
    }

    public void setAvgQuotedTime(String avgQuotedTime) {
        this.avgQuotedTime = avgQuotedTime;
    }

}
