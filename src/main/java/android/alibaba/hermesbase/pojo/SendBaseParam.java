package android.alibaba.hermesbase.pojo;

/**
 * 向已有会话发送消息的公共参数：发送方、接收方与来源
 */
public class SendBaseParam {

    public String selfAliId;
    public String targetAliId;
    public String fromSourcePage;
    public String fromBizType;
}
