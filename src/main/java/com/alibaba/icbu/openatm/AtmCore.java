package com.alibaba.icbu.openatm;

/**
 * Hands notification actions to the open IM screens, as local broadcasts named after the action.
 */
public final class AtmCore {
    private static final AtmCore INSTANCE = new AtmCore();

    private AtmCore() {
    }

    public static AtmCore getInstance() {
        return INSTANCE;
    }

    public void dispatch(NotifyTypes type) {
        AtmContext.getInstance().sendLocalBroadcast(type.name());
    }
}
