package com.alibaba.hermes.im.service;

import android.view.ViewGroup;

import com.alibaba.hermes.im.fragment.ChattingFragmentV2;

/**
 * The seller's guide card for a business opportunity at the top of a chat, and the steps it
 * offers: send a product, draft a trade assurance order, ask for the buyer's address.
 */
public interface OpportunityGuideCardService {

    void showTopAttachView(ViewGroup container, ChattingFragmentV2 chatFragment);

    void refreshTopOpportunityCardStatus(String userId, String targetId, String bizId);

    boolean isOpportunityGuideCardClosed();

    void navToOpportunityDetailFromQuickAction();

    void jumpToProductSelect();

    void jumpToDraftAssurance();

    void showRequestAddressDialog();
}
