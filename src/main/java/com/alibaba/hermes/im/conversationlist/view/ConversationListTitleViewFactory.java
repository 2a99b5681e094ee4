/*
 * Picks the title bar variant for the conversation list. A seller app gets the seller bar. A buyer
 * app gets the plain buyer bar when the AI-mode style group is the default one, and the project
 * buyer bar otherwise.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;

import com.alibaba.hermes.im.conversationlist.utils.ProjectStyleUtils;
import com.alibaba.hermes.im.conversationlist.view.buyer.CLBuyerTitleViewForProject;
import com.alibaba.hermes.im.conversationlist.view.seller.ConversationListTitleViewSeller;
import com.alibaba.openatm.util.ImUtils;

public class ConversationListTitleViewFactory {

    public static ConversationListTitleView create(Context context) {
        ConversationListTitleView mConversationTitleContainer;
        if (ImUtils.buyerApp()) {
            // Any style group other than the default, not one particular group, selects the
            // project variant.
            if (ProjectStyleUtils.getAIModeStyleGroup() == ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_DEFAULT) {
                mConversationTitleContainer = new ConversationListTitleViewBuyer(context);
            } else {
                mConversationTitleContainer = new CLBuyerTitleViewForProject(context);
            }
        } else {
            mConversationTitleContainer = new ConversationListTitleViewSeller(context);
        }
        return mConversationTitleContainer;
    }

}
