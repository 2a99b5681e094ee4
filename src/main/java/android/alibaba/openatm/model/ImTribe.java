package android.alibaba.openatm.model;

/**
 * A tribe (group chat), seen as a user of the conversation list.
 */
public interface ImTribe extends ImUser {

    ImTribe setId(String id);
}
