// Stand-in for the message SDK wrapper: Target, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.model;

/** An addressee of the message SDK: an account type and the account id. */
public class Target {
    private String targetType;
    private String targetId;

    public String getTargetType() { return targetType; }
    public String getTargetId() { return targetId; }

    public static com.taobao.messagesdkwrapper.messagesdk.model.Target obtain(String type, String id) {
        Target target = new Target();
        target.targetType = type;
        target.targetId = id;
        return target;
    }
}
