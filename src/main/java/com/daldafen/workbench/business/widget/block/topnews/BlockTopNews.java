/*
 * Shows a rotating one-line headline banner in the workbench and hides the whole block when there
 * are no headlines. The block registers with MsgBus when constructed and unregisters in onDestroy.
 * onRefresh asks the home controller for advertisements of type 3. The answer arrives as an
 * EventLoadAdvList event, which is filtered by account and type before its list goes to the
 * QNHotView. Clicks come back from the QNHotView through its callback and open the headline's URL
 * for the current account, while onResume and onPause start and stop the rotation.
 */
package com.daldafen.workbench.business.widget.block.topnews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.topnews.view.QNHotView;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.top.android.TrackConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockTopNews extends WorkbenchBlock {
    private View view;
    private QNHotView hotView;
    /**
     * Set by each accepted advertisement event and reported by hasShowContent; it stays false
     * until a non-empty list arrives.
     */
    private boolean hasAdvContent;

    public BlockTopNews(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        // Registering in the constructor means an event can arrive before onCreateView has run,
        // which is why the handler checks hotView for null.
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.widget_workbench_block_top_news, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        hotView = (QNHotView) view.findViewById(R.id.text_banner_content);
        hotView.setCallback(new QNHotView.Callback() {
            @Override
            public void onAdvClick(MultiAdvertisement advInfo) {
                String url = advInfo.getJumpUrl();
                TrackHelper.trackLogs(AppModule.HOME, "banner" + TrackConstants.ACTION_CLICK_POSTFIX);

                Map<String, String> params = new HashMap<String, String>();
                params.put("url", url);
                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193", "button-Toutiao", params);

                // Both tracking calls run on every click, even when the URL is empty. The page is
                // opened only when the URL is non-empty and a current account exists, with
                // surrounding whitespace trimmed.
                if (!StringUtils.isEmpty(url)) {
                    Account account = OpenAccountCompatible.getCurrentAccount();
                    if (account != null) {
                        getEnvProvider().getHomeController().openUrl(url.trim(), account.getUserId());
                    }
                }
            }
        });
    }

    /**
     * Events for other accounts, and of any type other than 3 (the type onRefresh requests), are
     * ignored. A null or empty list hides the block, and a non-empty one shows it and replaces the
     * banner's list.
     */
    public void onEventMainThread(MultiAdvertisement.EventLoadAdvList event) {
        if(!isCurrentAccount(event.accountId))
            return;
        if (event.type != 3)
            return;

        // Captured before hasAdvContent changes, so a redraw is requested only when the state
        // flips. For example, content shown before and an empty list now gives true != false, so
        // requestInvalidate runs, while two non-empty lists in a row do not.
        boolean hasShowBefore = hasShowContent();

        List<MultiAdvertisement> advList = event.advList;
        if (advList == null || advList.size() == 0) {
            hasAdvContent = false;
            Utils.setVisibilitySafe(view, false);
        } else {
            hasAdvContent = true;
            Utils.setVisibilitySafe(view, true);
            if (hotView != null) {
                hotView.setQnAdvResourceList(advList);
            }
        }
        if (hasShowBefore != hasShowContent()) {
            requestInvalidate();
        }
    }

    @Override
    public void onRefresh() {
        // Type 3 here matches the type filter in onEventMainThread.
        getEnvProvider().getHomeController().requestAdvList(true, OpenAccountCompatible
                .getCurrentAccount(), 3);
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onResume() {
        // hotView is set only after onCreateView, so each lifecycle call checks it for null.
        if (hotView != null) {
            hotView.startAdv();
        }
    }

    @Override
    public void onPause() {
        if (hotView != null) {
            hotView.stopAdv();
        }
    }

    @Override
    public void onDestroy() {
        if (hotView != null) {
            hotView.onDestroyView();
        }
        MsgBus.unregister(this);
    }

    @Override
    public boolean hasShowContent() {
        return hasAdvContent;
    }
}
