package android.alibaba.hermesbase.pojo;

/**
 * 发送文本消息的参数
 */
public class SendTextParam extends SendBaseParam {

    public String content;
}
