/*
 * The extra payload of a business card, with fields for several card kinds: user tag and supplier
 * flags, attachment and document file data, inquiry id, preview and RFQ image links, trade record
 * content with a product list, and the company's country and years. The fields are public, and a
 * few also have accessors.
 */
package android.alibaba.im.common.model.card;

import java.util.List;

public class ExtraData {
    public long id;
    public String userTag;
    public boolean isGoldSupplier;


    /**
     * for product card use
     */
    public boolean isTradeAssurance;
    public String downloadUrl;
    public boolean hasAttachment;

    //translet document params
    public String fileId;
    public String fileName;
    public String fileType;
    public double fileSize;
    public String cardShowType;
    public String md5;
    public String filePath;

    //pdt inquiry
    public String inquiryId;

    //card preview
    public String previewUrl;


    //RFQ_CARD
    public String bigImageUrl;
    public long parentId;
    //Transaction Record card content
    public String content;
    public List<Product> productList;
    //Company card
    public String countrySimplifiedName;
    public int joiningYears;

    public String getCountrySimplifiedName() {
        return countrySimplifiedName;
    }

    public void setCountrySimplifiedName(String simplifiedName) {
        this.countrySimplifiedName = simplifiedName;
    }

    public int getJoiningYears() {
        return joiningYears;
    }

    public void setJoiningYears(int years) {
        this.joiningYears = years;
    }


    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public boolean getIsGoldSupplier() {
        return isGoldSupplier;
    }

    public void setIsGoldSupplier(boolean value) {
        this.isGoldSupplier = value;
    }

    /**
     * fileSize is stored as a double, and this cast truncates it toward zero; for example, 1536.9
     * gives 1536.
     */
    public long getLongFileSize() {
        return (long)this.fileSize;
    }

    public static class Attachment{
        public String attachmentImgUrl;
        public String attachmentDownloadUrl;
        public String attachmentName;
        public String attachmentFileId;
    }

    /**
     * One product line of productList; its quantity is kept as text, not as a number.
     */
    public static class Product {
        public String title;
        public String id;
        public String quantity;
        public String imgUrl;

    }

}
