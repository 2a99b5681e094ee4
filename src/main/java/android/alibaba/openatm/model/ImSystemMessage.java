package android.alibaba.openatm.model;

/**
 * A system message of the IM server, such as a friend request, that the user can accept or ignore.
 */
public interface ImSystemMessage extends ImMessage {

    boolean isAccepted();

    boolean isIgnored();

    void setAccepted(boolean accepted);

    void setIgnored(boolean ignored);
}
