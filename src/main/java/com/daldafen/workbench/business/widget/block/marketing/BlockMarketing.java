/*
 * Workbench block that shows marketing activities in a horizontal scrolling list, with a title and
 * an arrow that open the full activity page. The constructor registers the block on MsgBus and
 * resolves the account once. onCreateView inflates the views and fills the list with three
 * placeholder rows, and onRefresh asks the widget controller to load data. onEventMainThread
 * receives a MarketingWidgetInfoEvent and either swaps in a real adapter or shows the error text.
 * Each step branches on whether the account's long nick passes isTaobaoShopDomains or
 * isTmallShopDomains, and onDestroy undoes the MsgBus registration.
 */
package com.daldafen.workbench.business.widget.block.marketing;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.HorizontalScrollListView;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.marketing.adapter.MarketingAdapter;
import com.daldafen.workbench.business.widget.block.marketing.adapter.PlaceHolderMarketingAdapter;
import com.daldafen.workbench.business.widget.block.marketing.adapter.TmallMarketAdapter;
import com.daldafen.workbench.business.widget.block.marketing.model.MarketingItem;
import com.daldafen.workbench.business.widget.block.marketing.model.TmallMarketingItem;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;
import java.util.List;

/**
 * @Package com.daldafen.workbench.business.widget.block.marketing
 * @Description: <营销中心模块>
 */
public class BlockMarketing extends WorkbenchBlock implements View.OnClickListener {

    /**
     * Log tag used by every lifecycle log line in this block.
     */
    private final String TAG = "BlockMarketing";

    /**
     * 自定义view
     */
    private View mView;

    /**
     * 营销中心title
     */
    private TextView mTitleTv;

    /**
     * title后面的箭头
     */
    private TextView arrowTv;

    /**
     * 报错时展示的text
     */
    private TextView errorTv;

    /**
     * 横坐标的ListView
     */
    private HorizontalScrollListView mHorListView;

    /**
     * adapter
     */
    private BaseAdapter adapter;

    /**
     * 用来区分用户类型（tb或tm）
     */
    private Account mAccount;

    static {
        // Runs once when the class is loaded.
        ReportUtil.by(679365336);
        ReportUtil.by(-1201612728);
    }

    /**
     * Registration happens here rather than in onCreateView, so events can reach the block before
     * its view exists; onEventMainThread drops those because mView is still null. The account is
     * looked up once by the item's account id and reused by every later branch, so a change of
     * account needs a new block.
     */
    public BlockMarketing(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        LogUtil.e(TAG, "BlockMarketing()");
        MsgBus.register(this);
        mAccount = AccountManager.getInstance().getAccount(getWorkbenchItem().getAccountId());
    }

    /**
     * Width follows the content while height fills the parent slot.
     */
    @Override
    public int generatorWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Always true, so each successful data event in onEventMainThread ends with requestInvalidate.
     */
    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        LogUtil.e(TAG, "onCreateView()");

        // Inflated with attachToRoot false, so the caller adds the returned view to viewGroup.
        mView = layoutInflater.inflate(R.layout.widget_workbench_block_marketing, viewGroup, false);
        mTitleTv = (TextView) mView.findViewById(R.id.workbench_block_marketing_title_tv);
        mTitleTv.setOnClickListener(this);

        arrowTv = (TextView) mView.findViewById(R.id.workbench_block_marketing_tilte_arrow);
        arrowTv.setOnClickListener(this);

        errorTv = (TextView) mView.findViewById(R.id.workbench_block_marketing_error_tv);

        mHorListView = (HorizontalScrollListView) mView.findViewById(R.id.workbench_block_marketing_hor_list);
        mHorListView.setInnerBackGround(0);
        // Three empty rows of the item layout hold the list's place until the first data event
        // replaces this adapter.
        PlaceHolderMarketingAdapter CRMAdapter = new PlaceHolderMarketingAdapter(mView.getContext(), 3);
        mHorListView.setAdapter(CRMAdapter);
        CRMAdapter.notifyDataSetChanged();

        // View.OnScrollChangeListener exists only from API 23, so scrolling is not tracked on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHorListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fires a click-tracking event on each scroll callback, so one swipe can
                    // report many events; accounts that match neither check report nothing.
                    if (AccountHelper.isTaobaoShopDomains(mAccount.getLongNick())){
                        QnTrackUtil.ctrlClick("Page_TaobaoMarketing", "a1z33r.10722351", "button_activityslide");
                    }else if(AccountHelper.isTmallShopDomains(mAccount.getLongNick())){
                        QnTrackUtil.ctrlClick("Page_TmallMarketing", "a1z33r.10722323", "button-activityslide");
                    }
                }
            });
        }

        // Records one exposure for the block's root view when it is created; the cast needs
        // viewGroup's context to be an Activity, or it throws ClassCastException.
        if (AccountHelper.isTaobaoShopDomains(mAccount.getLongNick())){
            QnTrackUtil.exposure((Activity) viewGroup.getContext(), mView, "Page_TaobaoMarketing_show",String.valueOf(R.layout.widget_workbench_block_marketing), new HashMap<String, String>());
        }else if(AccountHelper.isTmallShopDomains(mAccount.getLongNick())){
            QnTrackUtil.exposure((Activity) viewGroup.getContext(), mView, "Page_TmallMarketing_show",String.valueOf(R.layout.widget_workbench_block_marketing), new HashMap<String, String>());
        }

        return mView;
    }

    /**
     * Taps on the title, the arrow and the error text are handled the same way; any other view id
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.workbench_block_marketing_title_tv || id == R.id.workbench_block_marketing_tilte_arrow
                || id == R.id.workbench_block_marketing_error_tv) {
            if (AccountHelper.isTaobaoShopDomains(mAccount.getLongNick())){
                //使用router跳转
                Bundle b = new Bundle();
                // The router opens an H5 page for the current foreground account's user id, with a
                // fixed activity list url.
                b.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
                b.putString("url", "https://market.m.taobao.com/apps/market/seller/index.html?type=activity");
                UIPageRouter.startActivity(AppContext.getInstance().getContext(), "h5_plugin", b);
                QnTrackUtil.ctrlClick("Page_TaobaoMarketing", "a1z33r.10722351", "button_moreactivity");

            }else if (AccountHelper.isTmallShopDomains(mAccount.getLongNick())){

                // The target is described as JSON holding only an app key, which is serialised
                // into an openPlugin protocol URI and executed on behalf of the foreground
                // account.
                JSONObject uriData = new JSONObject();
                try {
                    uriData.put("appkey", "23752043");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri uri = UniformUri.buildProtocolUri("openPlugin", uriData.toString(), UniformCallerOrigin.QN.name());
                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                QnTrackUtil.ctrlClick("Page_TmallMarketing", "a1z33r.10722323", "button-moreactivity");
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy()");
        // Pairs with the registration in the constructor, so the block stops receiving events once
        // it is destroyed.
        MsgBus.unregister(this);
    }

    /**
     * Resume and pause only log; the block holds no timers or listeners that need stopping.
     */
    @Override
    public void onResume() {
        LogUtil.e(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        LogUtil.e(TAG, "onPause()");
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, " onRefresh ");

        // Picks the loader by account type; an account that matches neither check loads nothing
        // here, so the placeholder rows stay.
        if (AccountHelper.isTaobaoShopDomains(mAccount.getLongNick())){
            getEnvProvider().getWidgetController().loadMarketingWidget(getWorkbenchItem().getAccountId());
        }else if(AccountHelper.isTmallShopDomains(mAccount.getLongNick())){
            getEnvProvider().getWidgetController().loadTmallMarketingWidget(getWorkbenchItem().getAccountId());
        }
    }

    /**
     * 获取营销中心数据并处理
     */
    public void onEventMainThread(final WidgetController.MarketingWidgetInfoEvent event) {
        LogUtil.d(TAG, " WidgetController.MarketingWidgetInfoEvent");
        // Events that arrive with no payload, or before onCreateView has set mView, are ignored
        // because the views are not yet found.
        if (event.getObj() == null || mView == null)
            return;

        // Kept as a raw List because the element type depends on the account branch; each cast
        // below is unchecked, so a payload of the wrong element type fails only later, when the
        // adapter reads an item.
        List mDataList = null;

        if (AccountHelper.isTaobaoShopDomains(mAccount.getLongNick())){

            mDataList = (List<MarketingItem>) event.getObj();
            // A null or empty list shows the error text and hides the list instead of keeping the
            // placeholders.
            if (mDataList != null && mDataList.size() > 0) {
                // Each event builds a new adapter that replaces the previous one rather than
                // updating it, so the old click listeners go with it.
                adapter = new MarketingAdapter(mView.getContext(), mDataList);
                ((MarketingAdapter)adapter).setOnClickItemListener(new MarketingAdapter.OnClickItemListener() {
                    @Override
                    public void clickItem(MarketingItem item) {
                        // Each item opens its own link through the same H5 page route that the
                        // title click uses.
                        Bundle b = new Bundle();
                        b.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
                        b.putString("url", item.getLink());
                        UIPageRouter.startActivity(AppContext.getInstance().getContext(), "h5_plugin", b);

                        QnTrackUtil.ctrlClick("Page_TaobaoMarketing", "a1z33r.10722351", "button_clickactivity");
                    }
                });
                // Order matters: the list is shown and given its adapter before fullScroll, so a
                // new list starts at its first item instead of at the old scroll offset.
                errorTv.setVisibility(View.GONE);
                mHorListView.setVisibility(View.VISIBLE);
                mHorListView.setAdapter(adapter);
                mHorListView.fullScroll(View.FOCUS_LEFT);
                adapter.notifyDataSetChanged();

                if (hasShowContent()) {
                    requestInvalidate();
                }
            }else {
                errorTv.setVisibility(View.VISIBLE);
                mHorListView.setVisibility(View.GONE);
            }
        } else if (AccountHelper.isTmallShopDomains(mAccount.getLongNick())) {

            mDataList = (List<TmallMarketingItem>) event.getObj();
            if (mDataList != null && mDataList.size() > 0) {
                adapter = new TmallMarketAdapter(mView.getContext(), mDataList);
                ((TmallMarketAdapter)adapter).setOnClickItemListener(new TmallMarketAdapter.OnClickItemListener() {
                    @Override
                    public void clickItem(TmallMarketingItem item) {
                        // page and extraData are stored as JSON strings inside the outer object,
                        // not as nested objects; for example, page becomes the string
                        // {"capability":"promotion"}.
                        JSONObject uriData = new JSONObject();
                        try {
                            uriData.put("appkey", "23752043");
                            JSONObject jsonUrl = new JSONObject();
                            jsonUrl.put("capability", "promotion");

                            uriData.put("page", jsonUrl.toJSONString());

                            JSONObject jsonData = new JSONObject();
                            jsonData.put("activityId", item.getId());
                            jsonData.put("activityType", "promotion");

                            uriData.put("extraData", jsonData.toJSONString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri uri = UniformUri.buildProtocolUri("openPlugin", uriData.toString(), UniformCallerOrigin.QN.name());
                        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

                        QnTrackUtil.ctrlClick("Page_TmallMarketing", "a1z33r.10722323", "button-clickactivity");

                    }
                });
                errorTv.setVisibility(View.GONE);
                mHorListView.setVisibility(View.VISIBLE);
                mHorListView.setAdapter(adapter);
                mHorListView.fullScroll(View.FOCUS_LEFT);
                adapter.notifyDataSetChanged();

                if (hasShowContent()) {
                    requestInvalidate();
                }
            }else {
                errorTv.setVisibility(View.VISIBLE);
                mHorListView.setVisibility(View.GONE);
            }

        }else {
            // An account that matches neither check gets the error text even when the payload
            // holds data.
            errorTv.setVisibility(View.VISIBLE);
            mHorListView.setVisibility(View.GONE);
        }

    }

}
