package android.alibaba.inquirybase.pojo;

/**
 * The inquiry form started from a product, e.g. to ask for its latest price.
 */
public class FeedbackMessageFormForProduct extends FeedbackMessageForm {

    private static final long serialVersionUID = 1L;
}
