/*
 * Adds one extra entry, labelled with the feedback-setting string, to the feedback module's list
 * and opens the help center when it is clicked. The string resource id also serves as the entry
 * id, so the click handler matches the same constant.
 */
package com.daldafen.workbench.business.feedback;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.bean.BypassItem;
import com.alibaba.feedback.interfaces.IBypassItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackBypassItem implements IBypassItem {
    @Override
    public List<BypassItem> bypassItems() {
        List<BypassItem> items = new ArrayList<BypassItem>();
        BypassItem item = new BypassItem();
        // The resource id doubles as the item id, and onBypassClick switches on it.
        item.id = R.string.asc_feedback_setting_feedback;
        item.name = SourcingBase.getInstance().getApplicationContext().getString(R.string.asc_feedback_setting_feedback);
        items.add(item);
        return items;
    }

    @Override
    public void onBypassClick(Context context, int id) {
        switch (id) {
            case R.string.asc_feedback_setting_feedback:
                // The router needs an Activity, so clicks from any other context do nothing.
                if (context instanceof Activity) {
                    ContainerRouter.getsInstance().router((Activity) context, "enalibaba://helpcenter");
                }
                break;
        }
    }
}
