package android.alibaba.openatm.model;

/**
 * Element of a custom message between two users, such as an audio or video talk invitation.
 */
public interface ImP2pCustomMessageElement extends ImMessageElement {
}
