package android.alibaba.hermesbase.pojo;

import java.util.Map;

/**
 * 发送卡片消息的参数：卡片类型与卡片参数
 */
public class SendCardParam extends SendBaseParam {

    public String cardType;
    public Map<String, String> cardParams;
}
