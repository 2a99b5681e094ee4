package android.alibaba.im.common.model.card;

/**
 * Who a scene card is between: the sender, and either the receiver (one-to-one chat) or the group
 * conversation.
 */
public class SceneCardUserParam {

    public String fromUid;
    public String toUid;
    public String cid;
}
