package android.alibaba.im.common.model.im;

import java.util.List;
import java.util.Map;

public class IcbuExtData {
    public String contentMcmsKey;
    public List<String> contentMcmsParams;
    public Action action;
    public List<Action> actions;
    public String showType;
    public List<String> cardUrls;
    public ChatEvent chatEvent;
    public Title title;
    public boolean robotMessage = false;
    public String iconUrl;
    /** Whether the user may close the card. */
    public boolean canClosed;
    public String msgLevel;
    /** Whether the message is shown after a delay. */
    public boolean showDelay;
    /** The business id of what triggered the message. */
    public String triggerBizId;
    /** The parameters of contentMcmsKey by name. */
    public Map<String, String> imStandardMcmsParams;
    /** Where the conversation the message belongs to was entered from. */
    public String source;

    /**
     * The first element of actions wins over the single action field. action is used only when
     * actions is null or empty, and the result is null when both are absent.
     */
    public Action getAction() {
        if (actions != null && actions.size() > 0) {
            return actions.get(0);
        }
        return action;
    }

    public static class Action {
        //action类型
        public String type;
        //action名称
        public String actionName;
        //action跳转的scheme地址
        public String scheme;
        //actionMcms的key
        public String actionMcmsKey;
        //actionMcms的参数
        public List<String> actionMcmsParams;
        //action的参数
        public java.util.Map<String, Object> actionParams;
    }

    //订单卡片聊天事件
    public static class ChatEvent {
        /**
         * 业务类型
         */
        public int bizType;
        /**
         * 业务id
         */
        public long bizId;
        public String buyerLoginId;
        public String sellerLoginId;
        public String distributeLoginId;
        public String oldSellerLoginId;
        public String buyerAliId;
        public String sellerAliId;
        public String oldSellerAliId;
        //收货地址卡片是否为不可隐藏的聊天卡片
        public boolean chatHistoryVisible;
        public Map<String, Object> extParam;

        /**
         * Both bizType 10 and 13 are treated as card style.
         */
        public boolean isCardStyle(){
            return bizType == 10 || bizType == 13;
        }

        /**
         * 收汇安心付
         */
        public boolean isTransferReceipt(){
            return bizType == 15;
        }

        /**
         * 卡片交换
         */
        public boolean isCardExchange(){
            return bizType == 17;
        }

        /**
         * 物流卡片
         */
        public boolean isLogistics(){
            return bizType == 9511;
        }
    }

    /**
     * Title of a displayed message: a text key to look up, or the name to show when the key finds
     * nothing.
     */
    public static class Title {
        public String titleMcmsKey;
        public String titleName;
    }
}
