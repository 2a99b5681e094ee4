/*
 * Deprecated data holder for the extra payload of a chat message: an event section, a title, an
 * action, card URL lists and a content key with its parameters. Nested bean classes hold each
 * section. Getters and setters only store and return fields; ChatEventBean alone derives values,
 * sorting its bizType into card-exchange, card-style and transfer-receipt groups. Several fields
 * are public and also have accessors, so reads and writes can bypass the setters.
 */
package com.alibaba.mobileim.ui.chathistory.messagemodel;

import java.util.List;

@Deprecated
public class ExtraIcbuData {

    /**
     * Together with the next constant, these are the bizType values that isTransferReceipt
     * accepts: both 15 and 18 make it true.
     */
    public static final int BIZ_TYPE_TRANSFER_ACTION = 15;
    public static final int BIZ_TYPE_TRANSFER_REMARK = 18;

    public ChatEventBean chatEvent;
    /**
     * Public and with no accessor, unlike chatEvent and action.
     */
    public TitleBean title;
    public ActionBean action;
    /**
     * The getter returns this very list and the setter stores the caller's list, so edits through
     * either change this object's state.
     */
    public List<String> cardUrls;
    public String contentMcmsKey;
    public List<String> contentMcmsParams;
    /**
     * Reachable only as a public field; the class defines no accessor for it.
     */
    public boolean robotMessage;
    public String operLoginId;

    public ActionBean getAction() {
        return action;
    }

    public List<String> getCardUrls() {
        return cardUrls;
    }

    public ChatEventBean getChatEvent() {
        return chatEvent;
    }

    public List<String> getContentMcmsParams() {
        return contentMcmsParams;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public void setCardUrls(List<String> cardUrls) {
        this.cardUrls = cardUrls;
    }

    public void setChatEvent(ChatEventBean chatEvent) {
        this.chatEvent = chatEvent;
    }

    public void setContentMcmsParams(List<String> contentMcmsParams) {
        this.contentMcmsParams = contentMcmsParams;
    }

    /**
     * Action section whose private fields are reached only through accessors.
     */
    public static class ActionBean {
        /**
         * actionMcmsKey：内容文案的Key
         * actionMcmsParams：mcms文段的入参
         * scheme：点击跳转的链接
         * */
        private String actionMcmsKey;
        private List<String> actionMcmsParams;
        private String scheme;

        public String getActionMcmsKey() {
            return actionMcmsKey;
        }

        public List<String> getActionMcmsParams() {
            return actionMcmsParams;
        }

        public String getScheme() {
            return scheme;
        }

        public void setActionMcmsKey(String actionMcmsKey) {
            this.actionMcmsKey = actionMcmsKey;
        }

        public void setActionMcmsParams(List<String> actionMcmsParams) {
            this.actionMcmsParams = actionMcmsParams;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }


    /**
     * Title section with public fields that also have accessors.
     */
    public static class TitleBean {

        public String titleMcmsKey;
        public String titleName;

        public String getTitleMcmsKey() {
            return titleMcmsKey;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleMcmsKey(String titleMcmsKey) {
            this.titleMcmsKey = titleMcmsKey;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }

    /**
     * Event details of the message; extParam and bizType are public, while the remaining fields
     * are private behind accessors.
     */
    public static class ChatEventBean {
        public ExtraParamBean extParam;
        /**
         * Java defaults apply until set: false here, and 0 for bizId and bizType.
         */
        private boolean chatHistoryVisible;
        private long bizId;
        /**
         * Drives the three group checks below; the default of 0 makes all three false.
         */
        public int bizType;
        private String buyerLoginId;
        private String oldSellerLoginId;
        private String sellerLoginId;
        private String distributeLoginId;
        private List<Long> targetIds;

        public long getBizId() {
            return bizId;
        }

        public int getBizType() {
            return bizType;
        }

        public String getBuyerLoginId() {
            return buyerLoginId;
        }

        public String getDistributeLoginId() {
            return distributeLoginId;
        }

        public String getOldSellerLoginId() {
            return oldSellerLoginId;
        }

        public String getSellerLoginId() {
            return sellerLoginId;
        }

        public List<Long> getTargetIds() {
            return targetIds;
        }

        /**
         * True only for bizType 17.
         */
        public boolean isCardExchange() {
            return bizType == 17;
        }

        /**
         * True for 10 or 13; this group, {17} and {15, 18} never overlap, so at most one check is
         * true.
         */
        public boolean isCardStyle() {
            return bizType == 10
                    || bizType == 13;
        }

        public boolean isChatHistoryVisible() {
            return chatHistoryVisible;
        }

        /**
         * Reads the class constants, so changing either constant changes this test.
         */
        public boolean isTransferReceipt() {
            return bizType == BIZ_TYPE_TRANSFER_REMARK
                    || bizType == BIZ_TYPE_TRANSFER_ACTION;
        }

        public void setBizId(long bizId) {
            this.bizId = bizId;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public void setBuyerLoginId(String buyerLoginId) {
            this.buyerLoginId = buyerLoginId;
        }

        public void setChatHistoryVisible(boolean chatHistoryVisible) {
            this.chatHistoryVisible = chatHistoryVisible;
        }

        public void setDistributeLoginId(String distributeLoginId) {
            this.distributeLoginId = distributeLoginId;
        }

        public void setOldSellerLoginId(String oldSellerLoginId) {
            this.oldSellerLoginId = oldSellerLoginId;
        }

        public void setSellerLoginId(String sellerLoginId) {
            this.sellerLoginId = sellerLoginId;
        }

        public void setTargetIds(List<Long> targetIds) {
            this.targetIds = targetIds;
        }
    }

    /**
     * Extra parameters of a chat event: public fields only, with no accessors or logic.
     */
    public static class ExtraParamBean {
        public String aliId;
        public String contactAliId;
        public String contactLoginId;
        public String loginId;
        public String meetingCode;
        public String meetingRelatedCardUrl;
        public String meetingServer;

    }
}
