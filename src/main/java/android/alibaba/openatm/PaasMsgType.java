/*
 * Integer codes for PaaS message types, grouped in three ranges: 101 to 149, 501 to 508, and a
 * single five-digit code. The constants are plain ints, so callers compare them with == or switch
 * on them, and no type checking stops an unrelated int from being passed.
 */
package android.alibaba.openatm;

public class PaasMsgType {
    /**
     * Every value in this class is distinct, so a switch over these codes compiles without
     * duplicate case labels. Check the existing values before adding a new one.
     */
    public static final int MPMMessageTypeText = 101;
    public static final int MPMMessageTypeImage = 102;
    public static final int MPMMessageTypeImageEx = 103;
    public static final int MPMMessageTypeAudio = 104;
    public static final int MPMMessageTypeVideo = 105;
    public static final int MPMMessageTypeSystem = 106;

    /**
     * 108 is skipped; no constant in this class uses it.
     */
    public static final int MPMMessageTypeImFileTrans = 107;
    public static final int MPMMessageTypeCustomize = 109;
    public static final int MPMMessageTypeWeexCard = 110;
    public static final int MPMMessageTypeShareGoodsCard = 111;
    public static final int MPMMessageTypeShareStoreCard = 112;
    public static final int MPMMessageTypeShareLiveCard = 113;
    public static final int MPMMessageTypeShareExtraCard = 114;
    public static final int MPMMessageTypeShareCouponCard = 115;
    public static final int MPMMessageTypeLocation = 116;

    /**
     * The numbering jumps within this range (120, 128, 129, 137 to 139, 149), and the gaps have no
     * constants here.
     */
    public static final int MPMMessageTypeBusinessCard = 120;
    public static final int MPMMessageFeedMessageCard = 128;
    public static final int MPMMessageTypeDynamicTemplate = 129;
    public static final int MPMMessageTypeExtendDFCard = 137;
    public static final int MPMMessageTypeExtendSQSQ = 138;//扫一扫
    public static final int MPMMessageTypeWeexQRSQ = 139;//二维码
    public static final int MPMMessageTypeWeexCardMessage = 149;


    /**
     * 505 to 508 are declared before 501 to 504; declaration order has no effect on the values.
     */
    public static final int MPMMessageTypeFocusTreasured = 505;
    public static final int MPMMessageTypeExtendCard = 506;
    public static final int MPMMessageTypeFeedCard = 507;
    public static final int MPMMessageTypeShareCard = 508;


    /**
     * Three of the *Old constants sit in the 501 to 504 range, while the similarly named types
     * without the suffix use values in the 101 to 149 range.
     */
    public static final int MPMMessageTypeLocationOld = 501;
    public static final int MPMMessageTypeCustomizeOld = 502;
    public static final int MPMMessageTypeTemplate = 503;
    public static final int MPMMessageTypeImFileTransOld = 504;
    /**
     * The only code outside the two three-digit ranges.
     */
    public static final int MPMMessageTypeICBUCard = 10010;
}
