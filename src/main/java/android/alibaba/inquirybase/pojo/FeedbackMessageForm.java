package android.alibaba.inquirybase.pojo;

import android.alibaba.products.overview.sdk.pojo.ProductInfo;

import java.io.Serializable;

public class FeedbackMessageForm implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean companyId;
    public String to;
    public String productId;
    public boolean isLastPrice;
    public String pageForm;
    public ProductInfo productInfo;
    public String mAlgorithmId;
    public String mSceneryId;
    public String h5ActivityId;
    public String subject;
    public String defaultContent;

    public void setCompanyId(boolean companyId) {
        this.companyId = companyId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setIsLastPrice(boolean isLastPrice) {
        this.isLastPrice = isLastPrice;
    }

    public void setPageForm(String pageForm) {
        this.pageForm = pageForm;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setMAlgorithmId(String mAlgorithmId) {
        this.mAlgorithmId = mAlgorithmId;
    }

    public void setMSceneryId(String mSceneryId) {
        this.mSceneryId = mSceneryId;
    }

    public void setH5ActivityId(String h5ActivityId) {
        this.h5ActivityId = h5ActivityId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }
}
