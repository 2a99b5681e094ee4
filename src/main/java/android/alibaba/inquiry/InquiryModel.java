/*
 * Maps a Chargement's pay type to one of three integer chargement codes.
 */
package android.alibaba.inquiry;

import android.alibaba.inquirybase.pojo.Chargement;

public class InquiryModel {
    public static final int TYPE_INQUIRY_CHARGEMENT_NONE = 1;
    public static final int TYPE_INQUIRY_CHARGEMENT_PAID = 2;
    public static final int TYPE_INQUIRY_CHARGEMENT_UNPAID = 4;

    public interface InquiryChargement {
        public static final String PAID = "PAID";
        public static final String UNPAID = "UNPAID";
    }

    /**
     * A null chargement gives NONE (1). A payType equal to "PAID", ignoring case, gives PAID (2).
     * "UNPAID", any other value or a null payType gives UNPAID (4), which is the starting default.
     */
    public static int getChargementType(Chargement chargement) {
        int type = TYPE_INQUIRY_CHARGEMENT_UNPAID;
        if (null == chargement) {
            type = TYPE_INQUIRY_CHARGEMENT_NONE;
        } else {
            if (InquiryChargement.PAID.equalsIgnoreCase(chargement.payType)) {
                type = TYPE_INQUIRY_CHARGEMENT_PAID;
            } else if(InquiryChargement.UNPAID.equalsIgnoreCase(chargement.payType)) {
                type = TYPE_INQUIRY_CHARGEMENT_UNPAID;
            }
        }

        return type;
    }
}
