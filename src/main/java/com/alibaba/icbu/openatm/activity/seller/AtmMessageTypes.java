package com.alibaba.icbu.openatm.activity.seller;

/**
 * The "what" values of the tribe events that TribeManager posts to the handlers of the tribe
 * screens. They differ from TribeManager's own EVENT_ values, since one handler gets both.
 */
public final class AtmMessageTypes {
    /** A tribe was dismissed; obj is its AtmTribeDataManager.TribeData. */
    public static final int TRIBE_DISMISS_OCCURED = 211;
    /** The user was removed from a tribe; obj is its AtmTribeDataManager.TribeData. */
    public static final int TRIBE_KICKOUT_OCCURED = 212;
    /** The head image of a tribe changed; arg1 is the tribe id. */
    public static final int TRIBE_PHOTO_UPDATED = 213;
    /** Stored tribes changed; obj is the List of the changed AtmTribeDataManager.TribeData. */
    public static final int TRIBES_CHANGED = 214;

    private AtmMessageTypes() {
    }
}
