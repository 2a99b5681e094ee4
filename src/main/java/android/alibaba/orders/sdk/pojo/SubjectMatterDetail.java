/*
 * Describes one subject of an order being created, in one of three shapes, each built by its own
 * static factory: a sourced product with SKU, unit, quantity and price; an attachment; or a
 * hand-typed product name. Each factory sets type to the matching constant and passes null for the
 * fields its shape does not use. The price text and its currency are folded into one
 * MoneyWithCurrency or left null.
 */
package android.alibaba.orders.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class SubjectMatterDetail implements Serializable {
    // 支付意向商品相关
    public final static String TYPE_PO_SOURCING = "product_sourcing";
    public final static String TYPE_PI_ATTACHMENT = "attachment";
    public final static String TYPE_PI_NAME = "product_custom";

    public String productId;//PO,SP
    public String skuId;//SP
    public String unit;//PO,SP
    public String quantity;//PO,SP
    public MoneyWithCurrency unitPrice;//PO,SP
    public String type;//PO, PI,enum：product_sourcing(sp,po)、attachment(pi,附件)、product_custom(pi,手动填写)
    public String name;//PI
    public CreateOrderAttachment attachment;//PI


    /**
     * 构建采购
     */
    public static SubjectMatterDetail buildPO(String productId, String skuId, String unit, String quantity, String priceCurrency, String unitPrice, String productName) {
        // productName lands in name, the same field the hand-typed PI shape uses, and attachment
        // stays null.
        return new SubjectMatterDetail(productId, skuId, unit, quantity, priceCurrency, unitPrice, TYPE_PO_SOURCING, productName, null);
    }

    /**
     * 构建 PI 的附件类型的
     */
    public static SubjectMatterDetail buildPIAttachment(CreateOrderAttachment attachment) {
        // Only type and attachment are set; productId, skuId, unit, quantity, name and unitPrice
        // all stay null.
        return new SubjectMatterDetail(null, null, null, null, null, null, TYPE_PI_ATTACHMENT, null, attachment);
    }

    /**
     * 构建 PI 的手动输入的
     */
    public static SubjectMatterDetail buildPIName(String productName) {
        // Only type and name are set; every other field stays null.
        return new SubjectMatterDetail(null, null, null, null, null, null, TYPE_PI_NAME, productName, null);
    }

    /**
     * The PI builders pass null for unitPrice, so their unitPrice is always null.
     */
    private SubjectMatterDetail(String productId, String skuId, String unit, String quantity, String priceCurrency, String unitPrice, String type, String productName, CreateOrderAttachment attachment) {
        this.productId = productId;
        this.skuId = skuId;
        this.unit = unit;
        this.quantity = quantity;
        // The price is kept only when unitPrice is non-empty, whatever the unit.
        if (TextUtils.isEmpty(unitPrice)) {
            this.unitPrice = null;
        } else {
            // Reached only for a non-empty price string. TextUtils.isEmpty is true for both null
            // and "", so either of those gives a null unitPrice even when a currency is passed.
            this.unitPrice = new MoneyWithCurrency(unitPrice, priceCurrency);
        }
        this.type = type;
        this.name = productName;
        this.attachment = attachment;
    }
}
