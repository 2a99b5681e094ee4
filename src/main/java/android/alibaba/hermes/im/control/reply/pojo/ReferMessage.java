/*
 * Public-field holder describing a referenced message, with no behavior of its own.
 */
package android.alibaba.hermes.im.control.reply.pojo;

public class ReferMessage {
    public int msgType;
    public String loginId;
    public String uuid;
    public String contentAbstract;
    public String targetId;
    public String targetType;
}
