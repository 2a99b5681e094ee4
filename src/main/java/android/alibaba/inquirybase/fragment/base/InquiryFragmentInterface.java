package android.alibaba.inquirybase.fragment.base;

/**
 * A page of one inquiry's messages that another module can embed, as handed out by
 * InquiryInterface.getInquiryFragmentInterfaceIntance.
 */
public interface InquiryFragmentInterface {
}
