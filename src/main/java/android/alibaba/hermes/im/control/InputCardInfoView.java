/*
 * Shows a paged grid of card actions that can be sent in a chat. notifyDataChanged rebuilds
 * everything in order. It refills a map keyed by each card's name id with the built-in voice card
 * plus the presenter's cards, drops entries the server config or the language setting disallow,
 * and then sorts the rest into 4-column grid pages of at most 8 cards inside a ViewPager. The same
 * map routes activity results to the cards that declare the request code. The per-page models are
 * kept so their adapters can be refreshed when auto-translate changes.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.im.adapter.AdapterChatCard;
import com.alibaba.hermes.im.adapter.AdapterGridViewPager;
import android.alibaba.hermes.im.model.impl.cardinfo.VoiceMsgChatCardInfoImpl;
import android.alibaba.hermes.im.presenter.PresenterChatCardInfo;
import android.alibaba.hermes.im.model.IChatCardBaseInfo;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description : 添加卡片消息面板
 */
public class InputCardInfoView extends IInputPluginView {

    /**
     * Keys are card name ids, which cardDisplayByServerData removes by string resource id. A later
     * put with the same key replaces the earlier card, so a presenter card sharing the voice
     * card's id wins.
     */
    private final LinkedHashMap<Integer, IChatCardInfo> mChatCardInfoLinkedHashMap = new LinkedHashMap<>();
    private final IChatCardBaseInfo mChatCardBaseInfo;
    private final PresenterChatCardInfo mPresenterCardInfo;

    private ViewPager mCardPager;
    /**
     * Null until notifyDataChanged has built the pages, and onReceiveAutoTranslateStateChanged
     * dereferences it, so that method needs a prior build.
     */
    private ArrayList<GridViewPagerModel> mGridViewPagerModels;

    public InputCardInfoView(Context context, OnChildInputViewAction childInputViewAction,
                             IChatCardBaseInfo chatCardBaseInfo) {
        super(context, childInputViewAction);
        this.mChatCardBaseInfo = chatCardBaseInfo;
        // The presenter is created once and reused by every rebuild.
        this.mPresenterCardInfo = new PresenterChatCardInfo(getContext(), mChatCardBaseInfo);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.view_input_card_info, this);
        setVisibility(GONE);
        mCardPager = findViewById(R.id.id_image_view_pager);
    }

    @Override
    public void displayView(boolean isDisplay) {
        if (isDisplay) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // The filtering must follow the merge so presenter cards are filtered too, and the views
        // are built last from the filtered map.
        initChatCardInfo();
        cardDisplayByServerData();
        initCardInfoView();
    }

    @Override
    public void onReceiveAutoTranslateStateChanged(boolean stateChanged) {
        int size = mGridViewPagerModels.size();
        for (int i = 0; i < size; i++) {
            // Rebinding every page lets the card labels pick up the new translate state.
            mGridViewPagerModels.get(i).mAdapterChatCard.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mChatCardInfoLinkedHashMap != null) {
            Collection<IChatCardInfo> cardInfoCollection = mChatCardInfoLinkedHashMap.values();
            IChatCardInfo cardInfo;
            for (Iterator<IChatCardInfo> iterator = cardInfoCollection.iterator(); iterator.hasNext(); ) {
                cardInfo = iterator.next();
                // Only cards that list this request code receive the result; several cards may
                // receive the same one.
                if (cardInfo.getSupportRequestCodes() != null && cardInfo.getSupportRequestCodes().contains(requestCode)) {
                    cardInfo.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void initChatCardInfo() {
        if (mChatCardInfoLinkedHashMap != null) {
            mChatCardInfoLinkedHashMap.clear();
        }
        addDefaultInputCardView();
        // If the presenter throws, the error is printed and the panel keeps just the voice card.
        try {
            mChatCardInfoLinkedHashMap.putAll(mPresenterCardInfo.getCardInfoMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCardInfoView() {
        AdapterGridViewPager adapterImageViewPager = new AdapterGridViewPager();
        ArrayList<GridViewPagerModel> gridViewPagerModels = new ArrayList<>();

        Collection<IChatCardInfo> values = mChatCardInfoLinkedHashMap.values();
        ArrayList<IChatCardInfo> chatCardInfoList = new ArrayList<>(values);
        // The display order comes from the cards' natural ordering, not from map insertion order.
        Collections.sort(chatCardInfoList);

        int pageItemMax = 8;
        int listASize = chatCardInfoList.size();
        // Ceiling division: 17 cards give (17 + 7) / 8 = 3 pages covering 0–8, 8–16 and 16–17,
        // while 0 cards give no pages and an empty pager.
        int pageTotal = (listASize + pageItemMax - 1) / pageItemMax;
        int start, end;
        for (int i = 0 ; i < pageTotal ; i++) {
            start = pageItemMax * i;
            // Only the last page can be short, so it ends at the list size.
            end = pageTotal - 1 == i ? listASize : start + pageItemMax;

            // Only the inner RecyclerView is kept as the page; the inflated root is otherwise
            // unused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_pager_grid_view, null);
            RecyclerViewExtended gridView = view.findViewById(R.id.id_gridview_chat_card);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridView.setLayoutManager(gridLayoutManager);
            AdapterChatCard adapterChatCard = new AdapterChatCard(getContext());
            adapterChatCard.setOnItemClickListener(new OnCardInfoListener(adapterChatCard));

            List<IChatCardInfo> chatCardInfos = chatCardInfoList.subList(start, end);
            // The sublist is copied so each adapter owns a list independent of the sorted list.
            adapterChatCard.setArrayList(new ArrayList<>(chatCardInfos));
            gridView.setAdapter(adapterChatCard);

            gridViewPagerModels.add(new GridViewPagerModel(gridView, gridLayoutManager, adapterChatCard));
        }

        int size = gridViewPagerModels.size();
        ArrayList<View> imageArrays = new ArrayList<>(size);
        for (int i = 0 ; i < size ; i++) {
            imageArrays.add(gridViewPagerModels.get(i).mRecyclerViewExtended);
        }
        adapterImageViewPager.setArrayList(imageArrays);

        mGridViewPagerModels = gridViewPagerModels;
        mCardPager.setAdapter(adapterImageViewPager);
    }

    // 语音卡片
    private void addDefaultInputCardView() {
        // Added before the presenter cards so it is present even when the presenter fails or
        // returns nothing.
        IChatCardInfo cardInfo = new VoiceMsgChatCardInfoImpl(getContext());
        cardInfo.setChatCardBaseInfo(mChatCardBaseInfo);
        mChatCardInfoLinkedHashMap.put(cardInfo.getNameId(), cardInfo);
    }

    private void cardDisplayByServerData() {
        HermesSupportCardConfig hermesCardConfig = HermesSupportCardConfig.getInstance();
        //是否支持业务卡片
        if (!hermesCardConfig.ifSupportBusiness()) {
            // Removing a key that is absent does nothing, so each rule is applied unconditionally
            // to whatever the map holds.
            mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastbusiness);
        }

        //是否支持发送产品(商品)或公司
        if (!hermesCardConfig.ifSupportProduct() && !hermesCardConfig.ifSupportCompany()) {
            // Favorites is removed only when both product and company sending are unsupported.
            mChatCardInfoLinkedHashMap.remove(R.string.str_favorites);
        }

        //是否支持发送交易记录
        if (!hermesCardConfig.ifSupportTradeRecord()) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_trade_record);
        }

        //是否支持发送信保订单
        if (!hermesCardConfig.ifSupportTradeAssurance()) {
            mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastassurance);
        }

        // 语言设置不满足时不显示下单卡片
        LanguageInterface langInterface = LanguageInterface.getInstance();
        // The start-order card is dropped when the default language model fails the app-language
        // check.
        if (!langInterface.ifAppLanguageSetting(langInterface.getLangModelDefault())) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_start_order);
        }
    }

    /**
     * Each listener is bound to one page's adapter, so position indexes that page's items only. A
     * null item is ignored, and long clicks are not consumed.
     */
    static class OnCardInfoListener implements OnItemClickListener {

        AdapterChatCard adapter;

        OnCardInfoListener(AdapterChatCard adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(View view, int position) {
            IChatCardInfo cardInfo = adapter.getItem(position);
            if (cardInfo != null) {
                cardInfo.onClick();
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    }

    /**
     * Holds one page's grid, layout manager and adapter; the adapter is what translate-state
     * refreshes reach.
     */
    static class GridViewPagerModel {

        RecyclerViewExtended mRecyclerViewExtended;

        GridLayoutManager mGridLayoutManager;

        AdapterChatCard mAdapterChatCard;

        GridViewPagerModel(RecyclerViewExtended values, GridLayoutManager gridViewPagerModel,
                           AdapterChatCard adapterChatCard) {
            mRecyclerViewExtended = values;
            mGridLayoutManager = gridViewPagerModel;
            mAdapterChatCard = adapterChatCard;
        }

        public void notifyDataSetChanged() {
            mAdapterChatCard.notifyDataSetChanged();
        }
    }

}
