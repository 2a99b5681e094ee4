/*
 * Turns a choice in the receive menu into a setRecvFlag call for the shown tribe; an index outside
 * 0 to 2 does nothing.
 */
package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;

/**
 * Choice of the receive-state menu of the tribe profile: 0 receive silently, 1 receive, 2 block.
 */
class TribeRecvFlagListener implements ChoicePopup.Listener {
    private final AtmTribeProfileActivity activity;

    TribeRecvFlagListener(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoice(int index) {
        long tribeId = activity.tribe.getTid();
        switch (index) {
            case 0:
                // Silent receive and receive both set flag 1 and differ only in the third
                // argument, while block sets flag 0. For example, index 0 sends (tid, 1, false).
                activity.tribeDataManager.setRecvFlag(tribeId, 1, false);
                break;
            case 1:
                activity.tribeDataManager.setRecvFlag(tribeId, 1, true);
                break;
            case 2:
                activity.tribeDataManager.setRecvFlag(tribeId, 0, false);
                break;
            default:
                break;
        }
    }
}
