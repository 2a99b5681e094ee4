/*
 * Serializable holder for one RFQ entry in a request list, made only of fields with plain getters
 * and setters and no further logic.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQAnnexFiles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields changes it, and earlier serialized forms then fail to read back. Serializing also needs
 * every RFQAnnexFiles in annexFiles to be serializable.
 */
public class RFQRequestList implements Serializable {
    private String status; // rfq状态
    private String subject; // rfq标题
    private long datePost; // rfq发布时间
    private int id; // rfqId
    private boolean haveImage; // rfq是否有图片
    private String quantityUnit; // 询盘单位
    private int quantity; // 询盘数量
    private String countrySimple; // 询盘国家
    private int leftCount; // 剩余抢单数
    private String rfqEncryId; // 加密rfqId
    private boolean isRead; // 是否已读
    /**
     * Starts as an empty list, so getAnnexFiles returns non-null until setAnnexFiles replaces it;
     * the getter hands out the live list, so changes made by callers change this object.
     */
    private List<RFQAnnexFiles> annexFiles = new ArrayList<RFQAnnexFiles>(); // 附件列表
    private String vipType; // 供应商等级
    private String langSrc; // 询盘主语言编码
    private boolean newbie; // 是否是草根

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDatePost() {
        return datePost;
    }

    public void setDatePost(long datePost) {
        this.datePost = datePost;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public void setHaveImage(boolean haveImage) {
        this.haveImage = haveImage;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCountrySimple() {
        return countrySimple;
    }

    public void setCountrySimple(String countrySimple) {
        this.countrySimple = countrySimple;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public List<RFQAnnexFiles> getAnnexFiles() {
        return annexFiles;
    }

    public void setAnnexFiles(List<RFQAnnexFiles> annexFiles) {
        this.annexFiles = annexFiles;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getLangSrc() {
        return langSrc;
    }

    public void setLangSrc(String langSrc) {
        this.langSrc = langSrc;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }

    public String getRfqEncryId() {
        return rfqEncryId;
    }

    public void setRfqEncryId(String rfqEncryId) {
        this.rfqEncryId = rfqEncryId;
    }

}
