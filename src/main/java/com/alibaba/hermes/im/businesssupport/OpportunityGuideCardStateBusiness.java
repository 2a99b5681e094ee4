/*
 * Pushes the opportunity guide card's closed state to the chat activity each time the chat page
 * pauses. It is registered only in the non-buyer build.
 */
package com.alibaba.hermes.im.businesssupport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;

/**
 * 商机引导卡片相关业务
 */
public class OpportunityGuideCardStateBusiness extends ChatLifecycleObserver {

    @Override
    public void onChatPagePause(PresenterChat presenter) {
        OpportunityGuideCardService service = ImBizProvider.getInstance()
                .getOpportunityGuideCardService();
        if (service == null) {
            return;
        }
        // The presenter must not be null. A missing service or fragment, or an activity of another
        // type, ends the call without notifying.
        Fragment fragment = presenter.getFragment();
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ChattingActivityV2) {
            ((ChattingActivityV2) activity).notifyIsOpportunityGuideCardClosed(service.isOpportunityGuideCardClosed());
        }
    }

    /**
     * Holds no page state, so there is nothing to release. The body exists because the base class
     * declares this hook abstract.
     */
    @Override
    public void onChatPageDestroy(PresenterChat presenter) {

    }
}
