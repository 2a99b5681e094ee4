/*
 * Installs the seller-side implementations into the IM framework's shared providers during
 * startup. It first starts the business clock. It then puts the account service on ImProvider and
 * the input-bar, chat-action, float-card, product, conversation-list and opportunity-card services
 * on ImBizProvider. Last, it registers the seller open-point presenter with ImEngine. In the
 * seller chain it runs after the PaaS and lifecycle-mark actions.
 */
package com.alibaba.mobileim.init;

import com.alibaba.android.intl.imbase.login.ImProvider;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.mobileim.chat.ChatActionServiceImpl;
import com.alibaba.mobileim.conversationlist.SellerConversationListConfiguration;
import com.alibaba.mobileim.service.ImAccountServiceImpl;
import com.alibaba.mobileim.service.ProductServiceImpl;
import com.taobao.qianniu.module.im.SellerBottomInputViewServiceImpl;
import com.taobao.daldafen.module.im.biz.openim.ImOpenPointPresenterSellerImp;
import com.taobao.daldafen.module.im.ui.openim.chat.FloatCardServiceImpl;
import com.taobao.daldafen.module.im.ui.opportunity.OpportunityGuideCardServiceImpl;

class BizInitAction extends BaseInitAction {

    @Override
    public void init() {
        // BizTime is initialised before any service is registered, so it is already running when
        // the services below are installed.
        BizTime.getInstance().init();

        ImProvider.getInstance().setImAccountService(new ImAccountServiceImpl());
        ImBizProvider.getInstance().setBottomInputViewService(new SellerBottomInputViewServiceImpl());
        ImBizProvider.getInstance().setChatActionService(new ChatActionServiceImpl());
        ImBizProvider.getInstance().setFloatCardService(new FloatCardServiceImpl());
        ImBizProvider.getInstance().setProductService(new ProductServiceImpl());
        ImBizProvider.getInstance().setCLConfiguration(new SellerConversationListConfiguration());
        ImBizProvider.getInstance().setOpportunityGuideCardService(new OpportunityGuideCardServiceImpl());
        ImEngine.registerOpenPointPresenter(new ImOpenPointPresenterSellerImp());
    }
}
