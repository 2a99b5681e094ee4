/*
 * Mutable, serializable form state for a quote on an RFQ, covering topic, product, quantity,
 * terms, price, payment, validity, message to the buyer, photo and attachments. Most String
 * setters trim their input and turn null into an empty string, and the constructor seeds those
 * fields with empty strings so their getters return non-null text before any setter runs. Unit and
 * payment choices are kept as an options array plus a selected index, and the matching getter
 * returns null whenever the index falls outside the array. setDefaultMessageToBuyer reads
 * getTopic, so the topic must be set first for it to appear in the filled message.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import com.alibaba.icbu.app.seller.activity.attachment.AttachmentItemBase;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class RFQQuoteModelBase implements Serializable {

    private List<String> skuNames;
    
    private boolean fromCustomRfq;

    private String imageUrl;
    private String customRfqImgUrl;

    public String getCustomRfqImgUrl() {
        return customRfqImgUrl;
    }

    public void setCustomRfqImgUrl(String customRfqImgUrl) {
        this.customRfqImgUrl = customRfqImgUrl;
    }

    public boolean isFromCustomRfq() {
        return fromCustomRfq;
    }

    public void setFromCustomRfq(boolean fromCustomRfq) {
        this.fromCustomRfq = fromCustomRfq;
    }

    /**
     * Seeds rfqId with -1 and the text fields with empty strings. quantityUnits, payments,
     * photoPath, imageUrl, customRfqImgUrl, skuNames and attachments are not seeded and start as
     * null.
     */
    public RFQQuoteModelBase() {
        rfqId = -1L;
        topic = "";
        name = "";
        detail = "";
        terms = "";
        port = "";
        currency = "";
        unitPrice = "";
        baseQuantity = "";
        validDate = "";
        validDateMills = "";
        messageToBuyer = "";
        defaultMessageToBuyer = "";
    }

    /**
     * Stored by reference and not seeded by the constructor, so getAttachments returns null until
     * setAttachments is called.
     */
    private List<AttachmentItemBase> attachments;

    public List<String> getSkuNames() {
        return skuNames;
    }

    public void setSkuNames(List<String> skuNames) {
        this.skuNames = skuNames;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 需要报价的询价单ID
     */
    private long rfqId;

    /**
     * 询价标题
     */
    private String topic;

    //<editor-fold desc="base description">
    public long getRFQId() {
        return rfqId;
    }

    /**
     * 设置询价单ID
     */
    public void setRFQId(long rfqId) {
        this.rfqId = rfqId;
    }

    /**
     * 获取主题
     */
    public String getTopic() {
        return topic;
    }

    /**
     * 设置主题
     */
    public void setTopic(String topic) {
        // Null becomes an empty string and other text is trimmed; for example, "  Steel pipe " is
        // stored as "Steel pipe". setName, setDetail, setTerms, setPort, setValidDate and
        // setMessageToBuyer follow the same rule.
        this.topic = topic == null ? "" : topic.trim();
    }
    //</editor-fold>


    //<editor-fold desc="photo description">
    /**
     * 照片路径
     */
    private String photoPath;

    /**
     * 照片方向
     */
    private int photoOrientation;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        // Writes only when the new path is null or differs from the stored one. An equal path is
        // skipped, so after the call the stored path always equals the argument.
        if (photoPath == null || !photoPath.equals(this.photoPath)) {//图片有更新
            this.photoPath = photoPath;
        }
    }

    public int getPhotoOrientation() {
        return photoOrientation;
    }

    public void setPhotoOrientation(int photoOrientation) {
        this.photoOrientation = photoOrientation;
    }
    //</editor-fold>

    //<editor-fold desc="product description">
    /**
     * 产品名称
     */
    private String name;

    /**
     * 产品功能
     */
    private String detail;

    /**
     * 获取名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    /**
     * 获取功能
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 设置功能
     */
    public void setDetail(String detail) {
        this.detail = detail == null ? "" : detail.trim();
    }
    //</editor-fold>

    //<editor-fold desc="quantity description">
    /**
     * 可选的计量单位
     */
    private String[] quantityUnits;

    /**
     * 计量单位选中索引
     */
    private int quantityUnitIndex;

    /**
     * 基量值
     */
    private String baseQuantity;

    /**
     * 获取可选的计量单位
     */
    public String[] getQuantityUnits() {
        return quantityUnits;
    }

    /**
     * 设置可选的计量单位
     */
    public void setQuantityUnits(String[] quantityUnits) {
        this.quantityUnits = quantityUnits;
    }

    /**
     * 获取单位的选中索引
     */
    public int getQuantityUnitIndex() {
        return quantityUnitIndex;
    }

    /**
     * 设置单位的选中索引
     */
    public void setQuantityUnitIndex(int quantityUnitIndex) {
        // Negative indexes are clamped to 0, so -3 is stored as 0. There is no upper bound here,
        // so an index that is too large only shows up when getQuantityUnit returns null for it.
        this.quantityUnitIndex = quantityUnitIndex < 0 ? 0 : quantityUnitIndex;
    }

    /**
     * 获取选中的单位
     */
    public String getQuantityUnit() {
        // Returns the option at the selected index, or null when no options are set or the index
        // is past the end; with {"kg", "ton"} and index 2, for example, the result is null.
        if (quantityUnits != null && quantityUnitIndex >= 0 && quantityUnitIndex < quantityUnits.length) {
            return quantityUnits[quantityUnitIndex];
        }
        return null;
    }

    /**
     * 获取基量值
     */
    public String getBaseQuantity() {
        return baseQuantity;
    }

    /**
     * 设置基量值
     */
    public void setBaseQuantity(String baseQuantity) {
        // Null or blank input becomes an empty string. Other input is trimmed and, when it parses
        // as a long, rewritten in canonical form, so " 007 " becomes "7".
        if (baseQuantity != null && baseQuantity.trim().length() > 0) {
            try {
                baseQuantity = baseQuantity.trim();
                // If parsing fails, as with "12.5" or "100pcs", the exception is swallowed and the
                // trimmed text is stored unchanged, so this field can hold non-numeric text.
                baseQuantity = Long.parseLong(baseQuantity) + "";
            } catch (Exception e) {
            }
        } else {
            baseQuantity = "";
        }
        this.baseQuantity = baseQuantity;
    }
    //</editor-fold>

    //<editor-fold desc="term description">
    /**
     * 贸易条款
     */
    private String terms;

    /**
     * 装运港口
     */
    private String port;

    /**
     * 获取贸易条款
     */
    public String getTerms() {
        return terms;
    }

    /**
     * 设置贸易条款
     */
    public void setTerms(String terms) {
        this.terms = terms == null ? "" : terms.trim();
    }

    /**
     * 获取装运港口
     */
    public String getPort() {
        return port;
    }

    /**
     * 设置装运港口
     */
    public void setPort(String port) {
        this.port = port == null ? "" : port.trim();
    }
    //</editor-fold>

    //<editor-fold desc="price description">
    /**
     * 货币表示
     */
    private String currency;

    /**
     * 报价
     */
    private String unitPrice;

    /**
     * 支付方式
     */
    private String[] payments;

    /**
     * 支付方式选中索引
     */
    private int paymentIndex;

    /**
     * 获取货币表示
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 设置货币表示
     */
    public void setCurrency(String currency) {
        // Unlike the other text setters, non-null input is trimmed and then given one trailing
        // space, so " USD" becomes "USD ". Null becomes an empty string with no space, as does the
        // constructor's seed.
        this.currency = currency == null ? "" : currency.trim() + " ";
    }

    /**
     * 获取报价
     */
    public String getUnitPrice() {
        return unitPrice;
    }

    /**
     * 设置报价
     * 报价为浮点数
     */
    public void setUnitPrice(String unitPrice) {
        // Null or blank input becomes an empty string. Other input is trimmed and, when
        // Double.valueOf accepts it, replaced by the double's string form, so "12" becomes "12.0"
        // and "1e3" becomes "1000.0".
        if (unitPrice != null && unitPrice.trim().length() > 0) {
            try {
                unitPrice = unitPrice.trim();
                // On a parse failure the exception is swallowed and the trimmed text is kept as
                // typed, so "12,5" stays "12,5".
                unitPrice = Double.valueOf(unitPrice) + "";
            } catch (Exception e) {
            }
        } else {
            unitPrice = "";
        }
        this.unitPrice = unitPrice;
    }

    /**
     * 获取可选的支付方式
     */
    public String[] getPayments() {
        return payments;
    }

    /**
     * 设置可选的支付方式
     */
    public void setPayments(String[] payments) {
        this.payments = payments;
    }

    /**
     * 获取当前支付方式的选中索引
     */
    public int getPaymentIndex() {
        return paymentIndex;
    }

    /**
     * 设置当前支付方式的选中索引
     */
    public void setPaymentIndex(int paymentIndex) {
        // Uses the same clamping as setQuantityUnitIndex: negatives become 0 and large values are
        // kept, which leaves getPayment to return null for an index past the end of payments.
        this.paymentIndex = paymentIndex < 0 ? 0 : paymentIndex;
    }

    /**
     * 获取选中的支付方式
     */
    public String getPayment() {
        if (payments != null && paymentIndex >= 0 && paymentIndex < payments.length) {
            return payments[paymentIndex];
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="validDate description">
    /**
     * 报价有效期
     */
    private String validDate;

    /**
     * Set as given, with no trimming or null handling, unlike validDate; nothing here derives it
     * from validDate.
     */
    private String validDateMills;

    /**
     * 获取报价有效期
     */
    public String getValidDate() {
        return validDate;
    }

    /**
     * 设置报价有效期
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate == null ? "" : validDate.trim();
    }

    public String getValidDateMills() {
        return validDateMills;
    }

    public void setValidDateMills(String validDateMills) {
        this.validDateMills = validDateMills;
    }
    //</editor-fold>

    //<editor-fold desc="browser description">
    /**
     * 发给买家信息
     */
    private String messageToBuyer;

    private String defaultMessageToBuyer;

    /**
     * 获取发给买家的信息
     */
    public String getMessageToBuyer() {
        return messageToBuyer;
    }

    /**
     * 设置发给买家信息
     */
    public void setMessageToBuyer(String messageToBuyer) {
        this.messageToBuyer = messageToBuyer == null ? "" : messageToBuyer.trim();
    }

    /**
     * 设置默认的发给买家的信息
     */
    public void setDefaultMessageToBuyer(String defaultMessageToBuyer) {
        // Stores the trimmed default. Only when messageToBuyer is blank is that message replaced,
        // with the result of StringUtil.fillString on the default and a one-element array holding
        // the current topic; a message already set is kept. Because the topic is read at this
        // moment, a later setTopic call does not change the filled message.
        this.defaultMessageToBuyer = defaultMessageToBuyer == null ? "" : defaultMessageToBuyer.trim();
        if (StringUtil.isBlank(messageToBuyer)) {
            messageToBuyer = StringUtil.fillString(this.defaultMessageToBuyer, new String[]{getTopic()});
        }
    }

    /**
     * 获取默认的发给买家的信息
     */
    public String getDefaultMessageToBuyer() {
        return defaultMessageToBuyer;
    }

    public List<AttachmentItemBase> getAttachments() {
        return attachments;
    }

    //<editor-fold desc="attachment description">
    public void setAttachments(List<AttachmentItemBase> attachments) {
        this.attachments = attachments;
    }
    //</editor-fold>
    //</editor-fold>
}
