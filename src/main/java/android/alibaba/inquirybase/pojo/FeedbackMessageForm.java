package android.alibaba.inquirybase.pojo;

import android.alibaba.products.overview.sdk.pojo.ProductInfo;

import java.io.Serializable;

/**
 * What the inquiry editor opens with: the supplier company it goes to, the product it is about and
 * the text it starts from. Pages hand it on as JSON.
 */
public class FeedbackMessageForm implements Serializable {

    private static final long serialVersionUID = 1L;

    public String companyId;
    /** The name of the company the inquiry goes to. */
    public String to;
    public String productId;
    public String subject;
    public String defaultContent;
    /** Whether the inquiry asks for the latest price. */
    public boolean isLastPrice;
    /** The page the inquiry was started from, e.g. "detail". */
    public String pageForm;
    public ProductInfo productInfo;
    public String mAlgorithmId;
    public String mSceneryId;
    public String h5ActivityId;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public void setIsLastPrice(boolean isLastPrice) {
        this.isLastPrice = isLastPrice;
    }

    public void setPageForm(String pageForm) {
        this.pageForm = pageForm;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setmAlgorithmId(String mAlgorithmId) {
        this.mAlgorithmId = mAlgorithmId;
    }

    public void setmSceneryId(String mSceneryId) {
        this.mSceneryId = mSceneryId;
    }

    public void setH5ActivityId(String h5ActivityId) {
        this.h5ActivityId = h5ActivityId;
    }
}
