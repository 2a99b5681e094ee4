/*
 * A workbench block that shows an auto-scrolling, infinite banner of advertisements with a page
 * indicator. It registers on the message bus when constructed and unregisters in onDestroy.
 * onRefresh asks the controller to load type-12 ads, and the result comes back as an
 * EventLoadAdvList in onEventMainThread, which fills the adapter, toggles visibility and
 * auto-scroll, and requests invalidation when the has-content state flips. A pre-draw listener,
 * added in onResume and removed in onPause, sizes the pager to a 750:180 ratio once ads exist.
 * Each click is tracked and then opened through the environment controller for the current user.
 */
package com.daldafen.workbench.business.widget.block.ad;

import android.content.res.Resources;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.autoscrollviewpager.InfiniteViewPager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PageIndicator;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.HashMap;
import java.util.Map;

public class BlockAd extends WorkbenchBlock {
    private static final String TAG = "BlockAd";
    private static final int    AUTO_SCROLL_INTERVAL = 3000; //自动滚动间隔数
    /**
     * Together with ASPECT_HEIGHT this fixes the banner ratio. A pager 1080 wide gets a height of
     * 1080 * 180 / 750 = 259.2, truncated to 259.
     */
    private static final int ASPECT_WIDTH     = 750;
    private static final int ASPECT_HEIGHT     = 180;

    private InfiniteViewPager       viewPager;
    private PageIndicator           pageIndicator;
    private PicBannerAdapter        adapter;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    static {
        ReportUtil.by(-2087490150);
    }

    public BlockAd(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        LogUtil.e(TAG, "BlockAd()");
        MsgBus.register(this);
    }

    @Override
    public int generatorHeight() {
        // This overrides the base sizing, so the item's configured width and height are ignored
        // here. The pager's real height is set later by the pre-draw listener.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the caller attaches the returned view.
        View view = layoutInflater.inflate(R.layout.widget_workbench_block_banner, viewGroup, false);
        viewPager = (InfiniteViewPager) view.findViewById(R.id.img_banner);
        pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);
        // initViews dereferences viewPager and pageIndicator, so both must be bound first.
        initViews();
        return view;
    }

    private void initViews() {
        Resources res = viewPager.getResources();
        // The adapter starts with a null list, so it reports zero items until the first ad event
        // arrives.
        adapter = new PicBannerAdapter(null, viewPager.getContext(), new PicBannerAdapter.BannerClickCallBack() {
            @Override
            public void bannerClick(MultiAdvertisement advertisement, int position) {
                //打开url
                if (advertisement != null) {
                    String url = advertisement.getJumpUrl();
                    String activityName = "Page_Alisupplier";
                    String viewName = "a271x.11427699";
                    String resName = "button_home_midBanner";
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("desc", advertisement.getDesc());
                    extraData.put("url", advertisement.getJumpUrl());
                    extraData.put("bizId", String.valueOf(advertisement.getAdvId()));
                    // The click is tracked for every non-null advertisement, even when the url is
                    // empty or no account is logged in.
                    QnTrackUtil.ctrlClick(activityName,viewName,resName,extraData);
                    if (!StringUtils.isEmpty(url)) {
                        if (StringUtils.startsWith(url, "//")) {
                            url = "http:" + url;
                        }
                        Account currentAccount = OpenAccountCompatible
                                .getCurrentAccount();
                        // With no current account the url is not opened, although the click has
                        // already been tracked.
                        if (currentAccount != null) {
                            getEnvProvider().getController().openUrl(url.trim(), currentAccount.getUserId());
                        }

                    }
                }
            }
        });

        pageIndicator.setSelectedIndicator(res.getDrawable(R.drawable.ic_workbench_widget_pageindicator_blue));
        pageIndicator.setIndicator(res.getDrawable(R.drawable.ic_workbench_widget_pageindicator_grey));
        // The indicator starts with no pages and is given a count once ads load.
        pageIndicator.setPages(0);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator counts from 1, so pager position 0 shows as page 1. This matches
                // the setCurrentPage(1) call made after loading.
                pageIndicator.setCurrentPage(position + 1);
            }
        });

        //设置自动滚动
        viewPager.setAutoScrollTime(AUTO_SCROLL_INTERVAL);

        //初始化好高度
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            // This runs before every draw while attached, so it is kept cheap and requests layout
            // only when the height really has to change.
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // With no ads, a previously fixed pixel height is reset to WRAP_CONTENT so the
                // empty pager can collapse.
                if (adapter.getItemCount() <= 0) {
                    if(params.height > 0){
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        viewPager.requestLayout();
                    }
                } else if (params.height < 0) {
                    params.height = Float
                            .valueOf(1.0F * viewPager.getWidth() * ASPECT_HEIGHT / ASPECT_WIDTH)
                            .intValue();
                    viewPager.requestLayout();
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        };

    }

    public void onEventMainThread(MultiAdvertisement.EventLoadAdvList event){
        // 判断需要显示的账号, 判断需要显示的广告type
        //异步加载的数据可能存在时机问题,当前显示不等同于当前账号
        String accountId = event.accountId;
        // Ad lists load asynchronously, so events for an account that is no longer current are
        // dropped.
        if(isCurrentAccount(accountId)) {
            // Only type 12 is handled, the same type requested in onRefresh.
            if (event.type == 12) {
                // The content state is captured before the adapter changes so it can be compared
                // afterwards.
                boolean preContent = hasShowContent();
                if (event.advList == null || event.advList.size() == 0) {
                    adapter.setList(null);
                    pageIndicator.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                } else {
                    adapter.setList(event.advList);
                    //广告只有一张 不展示pageIndicator
                    if (adapter.getItemCount() <= 1 ) {
                        pageIndicator.setVisibility(View.GONE);
                        viewPager.stopAutoScroll();
                    } else {
                        pageIndicator.setPages(adapter.getItemCount());
                        pageIndicator.setCurrentPage(1);
                        pageIndicator.setVisibility(View.VISIBLE);
                        viewPager.startAutoScroll();
                    }
                    viewPager.setVisibility(View.VISIBLE);
                }
                boolean curContent = hasShowContent();
                // Invalidation is requested only when the block switches between empty and
                // non-empty, not when the number of ads changes.
                if(preContent != curContent){
                    requestInvalidate();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Removing the listener while paused stops the per-frame sizing checks, and onResume adds
        // it again.
        viewPager.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if(viewPager!=null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        viewPager.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        if(viewPager!=null) {
            viewPager.startAutoScroll(AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    public void onDestroy() {
        if(viewPager!=null) {
            viewPager.onDestroyView();
        }
        MsgBus.unregister(this);
    }

    @Override
    public boolean hasShowContent() {
        // This is false until onCreateView has created the adapter, and false while the list is
        // null or empty.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void onRefresh() {
        // The loaded list is not returned here; it arrives later as an EventLoadAdvList handled by
        // onEventMainThread.
        getEnvProvider().getController().loadAdvertisements(true,OpenAccountCompatible.getCurrentAccount(),12);
    }
}
