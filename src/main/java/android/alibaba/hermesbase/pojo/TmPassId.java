/*
 * Identifies a product or company by type and id, with an optional requesting ali id and chat
 * token, as passed to the tm-pass lookups. Constructors fill different subsets, and whatever
 * fields they leave out stay null. bizType is not checked against the two constants.
 */
package android.alibaba.hermesbase.pojo;

public class TmPassId {

    /**
     * Expected values for bizType.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_COMPANY = 2;

    // TypeProduct  = 1
    // TypeCompany  = 2
    private int bizType;
    private String bizId;
    private String requestAliId;
    private String requestChatToken;

    public TmPassId(){

    }

    /**
     * Leaves requestChatToken null.
     */
    public TmPassId (int bizType, String bizId, String requestAliId) {
        this.bizType = bizType;
        this.bizId = bizId;
        this.requestAliId = requestAliId;
    }

    /**
     * Leaves requestAliId and requestChatToken null.
     */
    public TmPassId (int bizType, String bizId) {
        this.bizType = bizType;
        this.bizId = bizId;
    }

    public TmPassId (int bizType, String bizId, String requestAliId, String requestChatToken) {
        this.bizType = bizType;
        this.bizId = bizId;
        this.requestAliId = requestAliId;
        this.requestChatToken = requestChatToken;
    }

    public String getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getRequestAliId() {
        return requestAliId;
    }

    public String getRequestChatToken() {
        return requestChatToken;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setRequestAliId(String requestAliId) {
        this.requestAliId = requestAliId;
    }

    public void setRequestChatToken(String requestChatToken) {
        this.requestChatToken = requestChatToken;
    }

}
