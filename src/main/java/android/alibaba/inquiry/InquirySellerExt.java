/*
 * Holds one process-wide InquirySellerExt set through init. init keeps the first non-null instance
 * and ignores later calls, and getInstance returns null until init has run.
 */
package android.alibaba.inquiry;

import android.content.Context;

public abstract class InquirySellerExt {
    private static InquirySellerExt instance;

    public static void init(InquirySellerExt ext){
        if (instance == null){
            instance = ext;
        }
    }
    public static InquirySellerExt getInstance(){
        return instance;
    }

    /**
     * 跳转到微站
     */
    public abstract void jumpSupplierMinisite(Context context);

}
