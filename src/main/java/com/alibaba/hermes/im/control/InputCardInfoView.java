/*
 * Shows the chat input's plugin panel: a paged grid of plugin cards, eight per page in four
 * columns, with a page indicator when there is more than one page. The card factory is created
 * once, on the first notifyDataChanged or identity-triggered click. It is the seller factory from
 * the bottom-input service when that service exists, and the buyer factory otherwise. After that,
 * the factory's card list feeds page building, routing of activity and permission results by
 * request code, clicks by identity, and destroy notices. Grid taps go through OnCardInfoListener,
 * which calls the card's onClick and logs tracking events.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.hermes.im.adapter.AdapterChatCard;
import com.alibaba.hermes.im.adapter.AdapterGridViewPager;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天框 Plugin集合
 *
 */
public class InputCardInfoView extends IInputPluginView {

    /** 插件入口管理 */
    @Nullable
    private AbstractInputPluginCardFactory mPluginCardFactory;

    /** 网格布局Model集合 */
    private ArrayList<GridViewPagerModel> mGridViewPagerModels;

    /**
     * 插件卡片分页View
     */
    private ViewPager mCardPager;

    public InputCardInfoView(Context context, InputPluginViewHost mInputViewContext) {
        super(context, mInputViewContext);
    }

    @Override
    public Class<?> getViewKey() {
        return InputCardInfoView.class;
    }

    @Override
    public void initView() {
        // Inflates the layout and hides the panel; cards are not built here but on the first
        // notifyDataChanged.
        View.inflate(getContext(), R.layout.view_input_card_info, this);
        setVisibility(GONE);
        mCardPager = (ViewPager) findViewById(R.id.id_image_view_pager);
    }

    @Override
    public void displayView(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // Builds the pages only the first time; later calls do nothing, so the grid is not laid
        // out again.
        ensurePluginCardViewsInited();
    }

    private void ensurePluginCardViewsInited() {
        // mPluginCardFactory serves as the once-only flag for the whole page build, because it is
        // assigned right before initCardInfoView.
        if (mPluginCardFactory == null) {
            // 插件未初始化时 创建 AbstractInputPluginCardFactory 实例
            mPluginCardFactory = (null == ImBizProvider.getInstance().getBottomInputViewService()) ?
                    new InputPluginCardFactoryBuyer(getContext(), getInputViewContext()) :
                    ImBizProvider.getInstance().getBottomInputViewService().getInputPluginCardFactorySeller(getContext(), getInputViewContext());
            // 初始化全部Card
            initCardInfoView();
        }
    }

    /**
     * 初始化卡片分页视图
     */
    private void initCardInfoView() {
        // Sorted by IChatCardInfo's natural order before paging, so that order decides which page
        // and cell each card gets.
        List<IChatCardInfo> allCards = mPluginCardFactory.getAllCards();
        Collections.sort(allCards);

        // This local list shadows the field, which is assigned only after every page is built.
        ArrayList<GridViewPagerModel> mGridViewPagerModels = new ArrayList<>();
        AdapterGridViewPager adapterGridViewPager = new AdapterGridViewPager();
        int size = allCards.size();
        int countPerPage = 8;
        // Ceiling division: 10 cards give (10+7)/8 = 2 pages, and 0 cards give 0 pages and an
        // empty pager.
        int pages = (size + countPerPage - 1) / countPerPage;
        for (int j = 0; j < pages; j++) {
            int startIndex = j * countPerPage;
            // Each page except the last ends 8 cards later, and the last ends at size: with 10
            // cards, page 0 holds indices 0 to 7 and page 1 holds 8 and 9.
            int endIndex = ((pages - 1) == j ? size : startIndex + countPerPage);
            // Inflated without a parent; only the RecyclerView inside it is handed to the pager
            // adapter.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_pager_grid_view, null);
            RecyclerViewExtended mRecyclerViewExtended = (RecyclerViewExtended) v.findViewById(R.id.id_gridview_chat_card);
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 4);
            mRecyclerViewExtended.setLayoutManager(mGridLayoutManager);
            final AdapterChatCard adapterChatCard = new AdapterChatCard(getContext());
            adapterChatCard.setOnItemClickListener(new OnCardInfoListener(adapterChatCard, getInputViewContext()));
            // Copies the slice into a new ArrayList, so each page adapter holds its own list.
            ArrayList<IChatCardInfo> sourceCollection = new ArrayList<>(allCards.subList(startIndex, endIndex));
            adapterChatCard.setArrayList(sourceCollection);
            mRecyclerViewExtended.setAdapter(adapterChatCard);
            // The model keeps the adapter so auto-translate changes can refresh every page later.
            mGridViewPagerModels.add(new GridViewPagerModel(mRecyclerViewExtended, mGridLayoutManager, adapterChatCard));
        }

        int viewCount = mGridViewPagerModels.size();
        ArrayList<View> view = new ArrayList<>(viewCount);
        for (int index = 0; index < viewCount; index++) {
            view.add(mGridViewPagerModels.get(index).mRecyclerViewExtended);
        }

        adapterGridViewPager.setArrayList(view);
        this.mGridViewPagerModels = mGridViewPagerModels;
        mCardPager.setAdapter(adapterGridViewPager);

        // The indicator is added only when there is more than one page, and it follows page
        // changes through the listener.
        if (pages > 1) {
            // 带个指示器
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chooseLayout_bottom_chat);
            PageIndicator pageIndicator = new PageIndicator(getContext(), linearLayout, pages);
            mCardPager.addOnPageChangeListener(pageIndicator);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // No card receives results before the factory exists. Each card whose non-null list of
        // supported codes contains requestCode gets the result, so several cards may handle the
        // same code.
        if (mPluginCardFactory != null) {
            List<IChatCardInfo> allCards = mPluginCardFactory.getAllCards();
            for (IChatCardInfo cardInfo : allCards) {
                if ((cardInfo.getSupportRequestCodes()  != null)
                        && (cardInfo.getSupportRequestCodes().contains(requestCode))) {
                    cardInfo.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are routed by request code in the same way as activity results.
        if (mPluginCardFactory != null) {
            List<IChatCardInfo> allCards = mPluginCardFactory.getAllCards();
            for (IChatCardInfo cardInfo : allCards) {
                if ((cardInfo.getSupportRequestCodes()  != null)
                        && (cardInfo.getSupportRequestCodes().contains(requestCode))) {
                    cardInfo.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onReceiveAutoTranslateStateChanged(boolean state) {
        // The field is null until the pages are built; after that, every page adapter is refreshed
        // so the cards redraw.
        if (mGridViewPagerModels == null) return;
        for (int i = 0, size = mGridViewPagerModels.size(); i < size; i++) {
            mGridViewPagerModels.get(i).notifyDataSetChanged();
        }
    }

    public void triggerClickEventWithIdentity(final String identity) {
        triggerClickEventWithIdentity(identity, null);
    }

    public void triggerClickEventWithIdentity(final String identity, @Nullable final String extra) {
        // Builds the factory and pages if needed, so this works even before the panel has been
        // shown.
        ensurePluginCardViewsInited();
        List<IChatCardInfo> cardInfoList = mPluginCardFactory.getAllCards();
        // Only the first card whose getIdentify equals identity is clicked, and no match does
        // nothing. extra is passed to the card's onClick, while grid taps always pass null.
        cardInfoList.stream()
                .filter(it -> identity.equals(it.getIdentify()))
                .findFirst()
                .ifPresent(it -> it.onClick(extra));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (ImLog.debug()) {
            ImLog.e("InputCardInfoView", "onDestroy. plugin=" + getClass().getSimpleName() + ",mPluginCardFactory=" + mPluginCardFactory);
        }

        // 通知各卡片销毁
        if (mPluginCardFactory != null) {
            // Every card the factory returns is told to destroy; nothing happens if the factory
            // was never created.
            List<IChatCardInfo> allCards = mPluginCardFactory.getAllCards();
            for (IChatCardInfo cardInfo : allCards) {
                cardInfo.onDestroy();
            }
        }
    }

    /**
     * 网格布局item 的点击监听
     */
    public static class OnCardInfoListener implements OnItemClickListener {

        /**
         * The adapter of a single page, so positions are indices within that page.
         */
        final AdapterChatCard adapter;
        final PageTrackInfo pageInfo;

        public OnCardInfoListener(final AdapterChatCard adapter, final InputPluginViewHost inputViewContext) {
            this.adapter = adapter;
            // Falls back to a "Chat" page for tracking when no host is given.
            this.pageInfo = (inputViewContext != null) ? inputViewContext.getPageInfo() : new PageTrackInfo("Chat");
        }

        @Override
        public void onItemClick(View v, int position) {
            // position is within this page, so the tenth card overall (index 9) is tracked as
            // position 1 on page 1.
            IChatCardInfo item = adapter.getItem(position);
            if (item != null) {
                item.onClick(null);

                TrackMap trackMap = new TrackMap("name", item.getIdentify()).addMap("position", position);
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "PluginItemClick", trackMap);
                ImUtils.monitorUT("InputCardInfoViewPluginItemClick", trackMap);
                if (ImLog.debug()) {
                    ImLog.dMsg("InputCardInfoView", "onItemClick trackMap=" + trackMap);
                }
            } else {
                // A null item is reported, and in debug builds it also throws so the problem shows
                // up at once.
                ImUtils.monitorUT("InputCardInfoViewPluginItemClickError", new TrackMap("position", position));
                if (ImDebug.debug()) {
                    throw new NullPointerException("IChatCardInfo null");
                }
            }
        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            // Long presses are not consumed.
            return false;
        }
    }

    /**
     * 网格布局Model
     *
     */
    public static class GridViewPagerModel {
        /**
         * 网格布局 RecyclerView
         */
        RecyclerViewExtended mRecyclerViewExtended;
        /**
         * GridLayoutManager
         */
        GridLayoutManager mGridLayoutManager;

        /**
         * Adapter
         */
        AdapterChatCard mAdapterChatCard;

        public GridViewPagerModel(RecyclerViewExtended recyclerView, GridLayoutManager gridLayoutManager, AdapterChatCard adapter) {
            this.mRecyclerViewExtended = recyclerView;
            this.mGridLayoutManager = gridLayoutManager;
            this.mAdapterChatCard = adapter;
        }

        public void notifyDataSetChanged() {
            // Called for every page when the auto-translate state changes.
            mAdapterChatCard.notifyDataSetChanged();
        }
    }
}
