/*
 * Chooses the conversation-list header. If a configuration is registered on ImBizProvider, that
 * configuration builds the header; otherwise the AI-mode style group decides between a default
 * buyer header and a project header.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;

import com.alibaba.hermes.im.conversationlist.utils.ProjectStyleUtils;
import com.alibaba.hermes.im.conversationlist.view.buyer.CLBuyerHeaderViewForProject;
import com.alibaba.hermes.im.service.ImBizProvider;

/**
 * 创建各个项目需要自定义的会话列表头
 */

public class ConversationListHeaderViewFactory {

    public static ConversationListHeaderView create(Context context) {
        if (ImBizProvider.getInstance().getCLConfiguration() != null) {
            return ImBizProvider.getInstance().getCLConfiguration().createHeaderView(context);
        }
        // Only STYLE_GROUP_DEFAULT selects ConversationListHeaderViewBuyer. Any other group gets
        // CLBuyerHeaderViewForProject.
        if (ProjectStyleUtils.getAIModeStyleGroup() == ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_DEFAULT) {
            return new ConversationListHeaderViewBuyer(context);
        } else {
            return new CLBuyerHeaderViewForProject(context);
        }
    }

}
