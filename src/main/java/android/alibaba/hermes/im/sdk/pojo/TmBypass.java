/*
 * Carries shop target ids, a chat token and distribution data.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class TmBypass {
    public String shopTargetAliId;
    public String shopTargetLoginId;
	public String distributeMessage;
    public String shopTargetChatToken;
    /**
     * The id of the distribution, reported as the trace id of the bypass.
     */
    public String distributeId;

    /**
     * A null login id is replaced by "" in the field itself, so later direct reads also see "";
     * getShopAliId does the same for its field.
     */
    public String getShopLoginId(){
        if(shopTargetLoginId==null){
            shopTargetLoginId = "";
        }
        return shopTargetLoginId;
    }

    public String getShopAliId(){
        if(shopTargetAliId==null){
            shopTargetAliId = "";
        }
        return shopTargetAliId;
    }

    /**
     * Unlike the two getters above, this returns null as is.
     */
    public String getShopTargetChatToken() {
        return shopTargetChatToken;
    }
}
