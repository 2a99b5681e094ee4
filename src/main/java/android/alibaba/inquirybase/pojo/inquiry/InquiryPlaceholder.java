/*
 * Empty final class with no members; it cannot be extended.
 */
package android.alibaba.inquirybase.pojo.inquiry;

public final class InquiryPlaceholder {
}
