/*
 * Maps a numeric face-action id to its localized tip string. Ids 0 to 3 each pick one string
 * resource, and any other id returns an empty string.
 */
package com.taobao.taopai.business.record;

import android.content.res.Resources;

import com.alibaba.icbu.app.seller.R;

public class StickerUsageBinding {

    public static String getActionTips(Resources res, int actionId) {
        int res_id;
        switch (actionId) {
        case 0:
            res_id = R.string.tp_action_tip_open_mouse;
            break;
        case 1:
            res_id = R.string.tp_action_tip_eye_brow;
            break;
        case 2:
            res_id = R.string.tp_action_tip_blink;
            break;
        case 3:
            res_id = R.string.tp_action_tip_nod_head;
            break;
        // Unknown ids return before res_id is read, so getString only ever sees one of the four
        // resources.
        default:
            return "";
        }
        return res.getString(res_id);
    }

}
