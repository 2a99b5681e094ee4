/*
 * Holds the card type codes and the parsed data of one card. The int constants are the values that
 * BusinessCardUtils reads from a card URL's type parameter and switches on; the STR_ constants are
 * string type names. An instance carries sender and receiver IDs, a type name and three inner
 * objects: Template for what is shown, Action for what a tap does, and ExtraData for fields that
 * differ by card type. Fields are public and also have plain getters and setters that store what
 * they are given without checks.
 */
package com.alibaba.mobileim.kit.card.pojo;

import java.util.List;

/**
 * Type codes run from 1 to 14 and from 17 to 20, with the last four declared out of order; 15 and
 * 16 are not declared. A new code must not reuse an existing value, because the display switch
 * matches on the raw int.
 */
@Deprecated
public class BusinessCardInfo {

    // 名片类型定义
    // 个人名片
    public static final int NAME_CARD_TYPE = 1;
    // 公司名片
    public static final int COMPANY_CARD_TYPE = 2;
    // 商品名片
    public static final int PRODUCT_CARD_TYPE = 3;
    // 交易保障卡片
    public static final int TRADE_ASSURANCE_CARD_TYPE = 4;
    // 交易记录卡片
    public static final int TRADE_RECORD_CARD_TYPE = 5;
    // 询盘卡片
    public static final int INQUIRY_CARD_TYPE = 6;
    // 询价卡片
    public static final int RFQ_CARD_TYPE = 7;
    // 报价卡片
    public static final int QUOTE_CARD_TYPE = 8;
    // 发起订单卡片
    public static final int START_ORDER_CARD_TYPE = 9;
    // 效果报告卡片
    public static final int EFFECT_REPORT_CARD_TYPE = 10;
    // 批发购物车卡片
    public static final int WHOLESALE_ORDER_CARD_TYPE = 11;
    //云盘文件
    public static final int YUNPAN_FILE_CARD_TYPE = 12;
    //云盘图片
    public static final int YUNPAN_IMAGE_CARD_TYPE = 13;
    //云盘视频
    public static final int YUNPAN_VIDEO_CARD_TYPE = 14;
    //带有富文本描述的名片（历史）
    public static final int BIZ_CARD_RICH_TEXT = 20;
    //关注卡片（历史）
    public static final int FOCUS_CARD_TYPE = 19;
    // 询盘转移的询盘流转提醒卡片
    public static final int TRANS_INQUIRY_FROM_CARD_TYPE = 17;
    // 询盘转移的询盘流转提醒小卡片
    public static final int TRANS_INQUIRY_TO_CARD_TYPE = 18;

    // 商品名片 类型名
    public static final String STR_PRODUCT_CARD_TYPE = "Product";
    // 公司名片 类型名
    public static final String STR_COMPANY_CARD_TYPE = "Company";
    // 询盘名片 类型名
    public static final String STR_INQUIRY_CARD_TYPE = "Inquiry";
    // 交易记录名片
    public static final String STR_TRADE_RECORD_CARD_TYPE = "TradeActivityRecord";
    // sign key
    public static final String SIGN_KEY = "<SIGN_KEY>";
    // 交易保障名片 旧
    public static final String STR_TRADE_ASSURANCE_CARD_TYPE = "TradeAssuranceRecord";
    // 交易保障名片 新
    public static final String STR_TRADE_ASSURANCE_CARD_TYPE_NEW = "TradeAssuranceOrder";
    // 名片名
    public static final String STR_NAME_CARD_TYPE = "BusinessCard";
    // quotation name
    public static final String STR_QUOTE_CARD_TYPE = "Quotation";
    //start order name
    public static final String STR_START_ORDER_CARD_TYPE = "TradeAssuranceOrder";

    /**
     * Like the other STR_ names, this is a type name, not display text. STR_START_ORDER_CARD_TYPE
     * and STR_TRADE_ASSURANCE_CARD_TYPE_NEW above share the value "TradeAssuranceOrder", so a
     * string match cannot tell those two apart.
     */
    public static final String STR_WHOLESALE_ORDER_CART_TYPE = "SecurePaymentOrder";

    /**
     * 2001 lies outside the 1 to 20 range of the card type codes, so it cannot be mistaken for one
     * of them.
     */
    public static final int QUOTATION_DETAIL_TYPE = 2001;

    //云盘外链类型
    public static final String STR_CLOUD_FILE = "DriveFile";
    /**
     * Cloud-drive names kept as strings; they are separate from the int codes 12 to 14, and
     * nothing here maps one to the other.
     */
    public static final String STR_CLOUD_IMAGE= "DriveImage";
    public static final String STR_CLOUD_VIDEO= "DriveVideo";



    // 发送方会员ID
    public String fromMemberID;
    // 接收方会员ID
    public String toMemberID;
    // 名片类型
    public String type;
    // 名片类型的名称，如 BusinessCard 名片名 等等
    public String typeDisplayName;
    // 名片的显示内容
    public Template template;
    // 名片的扩展内容
    public ExtraData extraData;

    /**
     * Public, so it can be set directly as well as through setAction; callers must null-check it
     * before calling isJumpUrl or the other checks.
     */
    public Action action;

    /**
     * Login IDs are kept apart from the member IDs above, and the six-argument constructor sets
     * neither of them.
     */
    public String fromLoginID;
    public String toLoginID;

    /**
     * A plain int with no accessor and no range check; neither constructor sets it, so it stays 0
     * until it is written directly.
     */
    public int expiryPeriodInMinutes;

    /**
     * Both times are public with no accessors and stay 0 until written directly; nothing here
     * gives their unit.
     */
    public long currentTime;
    public long mRequestTime;

    /**
     * Leaves every field at its default: null for references and 0 for numbers.
     */
    public BusinessCardInfo() {
    }

    /**
     * Sets the two member IDs, the type, the display name, the template and the extra data; the
     * login IDs, the expiry and the two times keep their defaults.
     */
    public BusinessCardInfo(String fromMemberID, String toMemberID, String type, String typeDisplayName, Template template,
            ExtraData extraData) {
        this.fromMemberID = fromMemberID;
        this.toMemberID = toMemberID;
        this.type = type;
        this.typeDisplayName = typeDisplayName;
        this.template = template;
        this.extraData = extraData;
        this.action = action;

    }

    /**
     * The accessors below read and write the public fields without validation, and each setter
     * stores the given reference as it is.
     */
    public String getFromMemberID() {
        return fromMemberID;
    }

    public void setFromMemberID(String fromMemberID) {
        this.fromMemberID = fromMemberID;
    }

    public String getToMemberID() {
        return toMemberID;
    }

    public void setToMemberID(String toMemberID) {
        this.toMemberID = toMemberID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDisplayName() {
        return typeDisplayName;
    }

    public void setTypeDisplayName(String typeDisplayName) {
        this.typeDisplayName = typeDisplayName;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getFromLoginID() {
        return fromLoginID;
    }

    public void setFromLoginID(String fromLoginID) {
        this.fromLoginID = fromLoginID;
    }

    public String getToLoginID() {
        return toLoginID;
    }

    public void setToLoginID(String toLoginID) {
        this.toLoginID = toLoginID;
    }



    /**
     * A non-static inner class, so an instance needs an enclosing card and is created as card.new
     * Template(); all four fields are free-form strings.
     */
    public class Template {
        public String templateType;
        public String bigImageUrl;
        public String title;
        public String subTitle;

        public String getTemplateType() {
            return templateType;
        }

        public void setTemplateType(String templateType) {
            this.templateType = templateType;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    /**
     * Also a non-static inner class; the three constants are the values that the is* checks
     * compare actionType against.
     */
    public class Action {
        public static final String _ACTION_JUMP_URL = "JUMP_URL";
        public static final String _ACTION_ALERT = "ALERT";
        public static final String _ACTION_TOAST = "TOAST";
        public String actionType;
        public String targetUrl;
        // 用于toast 和 alert
        public String message;

        /**
         * Leaves actionType, targetUrl and message null, so every is* check returns false until
         * actionType is set.
         */
        public Action() {

        }

        /**
         * message is left null here and has to be set separately with setMessage.
         */
        public Action(String actionType, String targetUrl) {
            this.actionType = actionType;
            this.targetUrl = targetUrl;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * The constant is the receiver of equals, so a null actionType gives false instead of
         * throwing. Matching is case-sensitive, so "jump_url" does not match. Since the three
         * constants differ, at most one of the three checks is true for any action.
         */
        public boolean isJumpUrl() {
            return _ACTION_JUMP_URL.equals(actionType);
        }

        public boolean isAlert() {
            return _ACTION_ALERT.equals(actionType);
        }

        public boolean isToast() {
            return _ACTION_TOAST.equals(actionType);
        }
    }




    // 扩展内容的定义，不同类型卡片使用的属性和值也不同  start for ExtraData
    public class ExtraData {
        /**
         * These six are public strings, so values such as the price or the quantity arrive as text
         * and are not parsed here.
         */
        public String quantity;
        public String transitClause;
        public String quotationId;
        public String rfqId;
        public String buyerCompanyId;
        public String productPrice;
        /**
         * Nested inside ExtraData, which is itself an inner class, so creating one takes an
         * ExtraData instance; its id is an int, while ExtraData.id is a long.
         */
        public class ProductListBean {
            private int id;
            private String title;
            private String imgUrl;
            private String quantity;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }

        /**
         * Holds one attachment's image URL, name, file ID and download URL, all as strings;
         * instances are kept in attachmentList.
         */
        public class AttachmentListBean {
            private String attachmentImgUrl;
            private String attachmentName;
            private String attachmentFileId;
            private String attachmentDownloadUrl;

            public String getAttachmentFileId() {
                return attachmentFileId;
            }

            public void setAttachmentFileId(String attachmentFileId) {
                this.attachmentFileId = attachmentFileId;
            }

            public String getAttachmentImgUrl() {
                return attachmentImgUrl;
            }

            public void setAttachmentImgUrl(String attachmentImgUrl) {
                this.attachmentImgUrl = attachmentImgUrl;
            }

            public String getAttachmentName() {
                return attachmentName;
            }

            public void setAttachmentName(String attachmentName) {
                this.attachmentName = attachmentName;
            }

            public String getAttachmentDownloadUrl() {
                return attachmentDownloadUrl;
            }

            public void setAttachmentDownloadUrl(String attachmentDownloadUrl) {
                this.attachmentDownloadUrl = attachmentDownloadUrl;
            }
        }

        /**
         * The getters return these lists themselves, not copies, and they stay null until set.
         */
        private List<ProductListBean> productList;//产品列表
        private List<AttachmentListBean> attachmentList;//附件列表
        private String content;//询盘内容

        private String productImgUrl;

        /**
         * Set independently of attachmentList; nothing here keeps this flag and the list in
         * agreement.
         */
        public boolean hasAttachment;

        // 统一的图片预览地址
        public String previewUrl;
        // 预览图片大图
        public String bigImageUrl;
        // 资源下载地址（可能跟预览地址不一致）
        public String downloadUrl;

        /**
         * id and parentId are longs and default to 0 when never set.
         */
        public long id;
        public long parentId;
        public String fileId;
        public String fileName;
        /**
         * fileSize is a long, and this class gives no unit for it.
         */
        public long fileSize;
        public String md5;

        /**
         * Has no accessor, so it is read and written only as a public field.
         */
        public String filePath;

        // cardShowType
        private String cardShowType;
        // inquiry id
        private long inquiryId;
        // country code
        private String countryCode;
        // ip code
        private String ip;
        // encryTradeId
        private String encryTradeId;
        // encryFeedbackId
        private String encryFeedbackId;
        // statesName
        private String statesName;
        // title
        private String title;

        /**
         * These five fields are public. isGoldSupplier has getIsGoldSupplier and
         * setIsGoldSupplier, but isTradeAssurance has no accessor.
         */
        public String countrySimplifiedName;
        public int joiningYears; // 诚信通年限
        public String userTag; //用户标签，陌生人还是客户等等
        public boolean isGoldSupplier;//是否金品诚企
        public boolean isTradeAssurance;//交易保障

        /**
         * 文件类型：视频、文档、程序、音频、压缩包
         */
        public String fileType;
        /**
         * A plain int with no accessor; nothing in this class assigns it.
         */
        public int iconRes;

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getTransitClause() {
            return transitClause;
        }

        public void setTransitClause(String transitClause) {
            this.transitClause = transitClause;
        }

        public String getQuotationId() {
            return quotationId;
        }

        public void setQuotationId(String quotationId) {
            this.quotationId = quotationId;
        }

        public String getRfqId() {
            return rfqId;
        }

        public void setRfqId(String rfqId) {
            this.rfqId = rfqId;
        }

        public String getBuyerCompanyId() {
            return buyerCompanyId;
        }

        public void setBuyerCompanyId(String buyerCompanyId) {
            this.buyerCompanyId = buyerCompanyId;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getCountrySimplifiedName() {
            return countrySimplifiedName;
        }

        public void setCountrySimplifiedName(String countrySimplifiedName) {
            this.countrySimplifiedName = countrySimplifiedName;
        }

        public int getJoiningYears() {
            return joiningYears;
        }

        public void setJoiningYears(int joiningYears) {
            this.joiningYears = joiningYears;
        }

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }

        /**
         * Named getIsGoldSupplier rather than isGoldSupplier, and the setter's parameter is
         * goldSupplier; both read or write the same field.
         */
        public boolean getIsGoldSupplier() {
            return isGoldSupplier;
        }

        public void setIsGoldSupplier(boolean goldSupplier) {
            isGoldSupplier = goldSupplier;
        }

        public String getCardShowType() {
            return cardShowType;
        }

        public void setCardShowType(String cardShowType) {
            this.cardShowType = cardShowType;
        }

        /**
         * inquiryId is a long and returns 0 when it was never set.
         */
        public long getInquiryId() {
            return inquiryId;
        }

        public void setInquiryId(long inquiryId) {
            this.inquiryId = inquiryId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getEncryFeedbackId() {
            return encryFeedbackId;
        }

        public void setEncryFeedbackId(String encryFeedbackId) {
            this.encryFeedbackId = encryFeedbackId;
        }

        public String getStatesName() {
            return statesName;
        }

        public void setStatesName(String statesName) {
            this.statesName = statesName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEncryTradeId() {
            return encryTradeId;
        }

        public void setEncryTradeId(String encryTradeId) {
            this.encryTradeId = encryTradeId;
        }

        /**
         * Reads only the flag and does not look at attachmentList.
         */
        public boolean getHasAttachment() {
            return hasAttachment;
        }

        public void setHasAttachment(boolean hasAttachment) {
            this.hasAttachment = hasAttachment;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }

        public void setProductImgUrl(String productImgUrl) {
            this.productImgUrl = productImgUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<AttachmentListBean> getAttachmentList() {
            return attachmentList;
        }

        public void setAttachmentList(List<AttachmentListBean> attachmentList) {
            this.attachmentList = attachmentList;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

    }// end for ExtraData




}
