/*
 * Callback that is handed the ChoiceLinkModel the user clicked in the link list.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import com.alibaba.icbu.alisupplier.alivepush.model.ChoiceLinkModel;

public interface OnClickLinkListener {
    void onClick(ChoiceLinkModel choiceLinkModel);
}
