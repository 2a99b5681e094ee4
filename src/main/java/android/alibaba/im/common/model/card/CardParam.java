/*
 * A parameter bag for creating a card and for fetching its script data. It holds a card type code,
 * the ids of the member, target, company, quote, order, product, feedback and trade records a
 * given type needs, and a file name with a width and height. Every field is public except the file
 * name and the two sizes, which go through accessors.
 */
package android.alibaba.im.common.model.card;

/**
 * 在创建卡片和获取js数据的时候用到的参数
 * 可能通过外部直接传递进来，或者在内部进行逻辑处理产生
 */
public class CardParam {

    /**
     * 创建卡片的参数 EnumBizChatCardType
     */
    public int mType;

    /**
     * 桌面创建发进来的字段参数
     */

    public String mAliMemberId;

    public String mTargetId;

    // company id
    public String mCompanyId;

    /**
     * present for inquiry
     */
    public String mQuoteId;

    public boolean onCreation;

    /**
     * 产品特征向量key
     */
    public String mKnockMsgId;

    //订单id
    public String mOrderId;
    //加密订单id
    public String mOrderEncryId;
    //产品id
    public String mProductId;

    //履约跟进计划id
    public String mEncryFeedbackId;

    //交易记录id
    public String mEncryTradeId;

    private String mFileName;
    private int mWidth;
    private int mHeight;


    public CardParam(){

    }

    /**
     * Sets only the type, so every id stays null and both sizes stay 0 until assigned.
     */
    public CardParam(int type){
        mType = type;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String name) {
        this.mFileName = name;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }
}
