package android.alibaba.im.common.model.card;

/**
 * The kind of chat a scene card is asked for: a one-to-one chat or a group chat.
 */
public enum CardScene {
    P2P,
    Tribe
}
