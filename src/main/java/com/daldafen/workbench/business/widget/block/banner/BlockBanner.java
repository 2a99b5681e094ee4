/*
 * Shows top banner advertisements as a white list view, filled from advertisement-list events on
 * the message bus. The block registers with MsgBus when built and unregisters in onDestroy.
 * onRefresh asks the home controller to load type 11 ads for the current account. The event
 * handler accepts only type 11 lists for the current account, replaces the adapter data, and
 * requests a redraw when the block switches between having and not having content. A click records
 * tracking data and opens the ad's jump URL through the uniform URI executor.
 */
package com.daldafen.workbench.business.widget.block.banner;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.ListViewForScrollView;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 头部横幅展示
 */
public class BlockBanner extends WorkbenchBlock {

    private static final String TAG = "BlockBanner";

    private ListViewForScrollView listView;
    private TopBannerAdapter bannerAdapter;

    static {
        ReportUtil.by(-1212940372);
    }

    public BlockBanner(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        MsgBus.register(this);
        LogUtil.d(TAG, "BlockBanner()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        listView = new ListViewForScrollView(container.getContext());
        listView.setBackgroundColor(Color.WHITE);
        initViews();
        return listView;
    }

    private void initViews() {
        // The adapter starts with no list; data only arrives through setData in the event handler.
        bannerAdapter = new TopBannerAdapter(listView.getContext(), R.layout.item_workbench_widget_block_top_banner, null);
        listView.setAdapter(bannerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                MultiAdvertisement adv = (MultiAdvertisement) bannerAdapter.getItem(position);
                // Items with a missing or blank jump URL are ignored entirely, with no tracking
                // and no navigation.
                if (adv == null || StringUtils.isBlank(adv.getJumpUrl())) {
                    return;
                }

                QnTrackUtil.ctrlClickWithParamMap(
                        "Page_Alisupplier",
                        "a271x.11427699",
                        "button_home_topBanner",
                        "desc", adv.getDesc(),
                        "url", adv.getJumpUrl(),
                        "bizId", String.valueOf(adv.getAdvId())
                );

                Uri link = Uri.parse(adv.getJumpUrl());
                if(link != null) {
                    try {
                        // The biz query parameter is parsed as JSON, and its url field, if
                        // present, goes into the tracking map. Only the first two positions send
                        // this extra click event. Any parse failure is caught and printed, and
                        // navigation still goes ahead.
                        String biz = link.getQueryParameter("biz");
                        if(!TextUtils.isEmpty(biz)) {
                            JSONObject bizJson = new JSONObject(biz);
                            String url = bizJson.optString("url");

                            Map<String, String> nav = new HashMap<>();
                            if(!TextUtils.isEmpty(url)) {
                                nav.put("url", url);
                            }

                            if(position == 0) {
                                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193", "button-BannerTop1", nav);
                            } else if(position == 1) {
                                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193", "button-BannerTop2", nav);
                            }
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Account account = OpenAccountCompatible.getCurrentAccount();
                // Navigation needs a current account, and its user id is passed to the executor.
                if (account != null) {
                    getEnvProvider().getUniformUriExecutor().execute(link, UniformCallerOrigin.QN, account.getUserId().longValue(), null);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Type 11 here matches the type the event handler filters on, so only the ads this request
        // asks for reach the adapter.
        getEnvProvider().getHomeController().loadAdvertisements(true, OpenAccountCompatible.getCurrentAccount(), 11);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    public void onEventMainThread(MultiAdvertisement.EventLoadAdvList event) {
        LogUtil.e(TAG, "onEventMainThread() MultiAdvertisement.EventLoadAdvList ");
        // Events for other accounts are dropped, so a late response for a previous account cannot
        // replace this banner.
        if (!isCurrentAccount(event.accountId)) {
            return;
        }
        if (event.type == 11 && bannerAdapter != null) {
            // Content state is compared before and after the update. Example: going from an empty
            // list to 3 ads flips false to true and calls requestInvalidate; going from 3 ads to 2
            // keeps it true and skips the redraw.
            boolean oldShow = hasShowContent();
            bannerAdapter.setData(event.advList);
            LogUtil.e(TAG, "requestInvalidate() 1");
            if (oldShow != hasShowContent()) {
                //如果状态有变化，则重新绘制
                LogUtil.e(TAG, "requestInvalidate() 2");
                requestInvalidate();
            }
        }
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        //要有轮播图
        return bannerAdapter != null && bannerAdapter.getCount() > 0;
    }

    @Override
    public boolean supportDrawingCache() {
        return true;
    }
}
