/*
 * Holds process-wide state for the conversation list's tabs and filters. It keeps the selected tab
 * processor, the active filter conditions and the latest full conversation model list, plus a copy
 * of that list taken for the all-conversations tab. Other code queries it for tab-dependent
 * behaviour: whether filter results, collapse items or filter tips show, and whether pinned items
 * are sorted. Flags for filter tips already shown are persisted in app cache preferences, and
 * filter changes are broadcast to registered listeners. The singleton comes from getInstance; none
 * of the lists are synchronized.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.alibaba.hermes.im.conversationlist.biz.CLFilterChangeListener;
import com.alibaba.hermes.im.conversationlist.biz.model.CLMuteTag;
import com.alibaba.hermes.im.conversationlist.model.CLTagFilterType;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.ConversationListFilterModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLAllConversationTabProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLCustomFilterConversationTabProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLImportantConversationTabProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLMainConversationTabProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLNoDisturbConversationTabProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLSellerTagProcessor;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLTodayConversationTabProcessor;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationListFilterPresenter {

    /**
     * Holds the selected tab. updateCurrentTab is the only writer and clears the list before
     * adding, so it holds at most one processor and index 0 is the current tab.
     */
    private List<CLSellerTagProcessor> mFilterTabsList = new ArrayList<>();

    /**
     * Active filter conditions, with one item per filter type value as kept by updateFilterType;
     * fetchCurrentFilterTypes returns this live list itself.
     */
    private List<ConversationListFilterModel> mFilterItemsList = new ArrayList<>();

    /**
     * Latest full model list, replaced on each updateCurrentAllModelList call.
     */
    private List<ConversationListNewModel> mAllModelLists = new ArrayList<>();

    /**
     * Copy of the full list, refreshed only while the all-conversations tab is current; it keeps
     * its last contents while other tabs are selected.
     */
    private List<ConversationListNewModel> mAllTabModelLists = new ArrayList<>();

    public static final String _SP_NAME = "_conversation_list_config";

    /**
     * Keys in the _SP_NAME preferences recording that the important-tab and no-disturb filter tips
     * were already shown.
     */
    private final static String _filter_cgs_important_tips = "cl_cgs_filter_important_tips";
    private final static String _filter_cgs_nodistribute_tips = "cl_cgs_filter_nodistribute_tips";

    /**
     * Holder class; INSTANCE is created once, on first access through getInstance.
     */
    public static class ConversationListFilterManager {
        private static final ConversationListFilterPresenter INSTANCE = new ConversationListFilterPresenter();

        private ConversationListFilterManager() {
        }
    }

    public static ConversationListFilterPresenter getInstance() {
        return ConversationListFilterManager.INSTANCE;
    }

    public List<ConversationListFilterModel> fetchCurrentFilterTypes() {
        return mFilterItemsList;
    }

    public List<ConversationListNewModel> getAllModelLists() {
        return mAllModelLists;
    }

    public List<ConversationListNewModel> getAllTabProcessorModelLists() {
        return mAllTabModelLists;
    }

    /**
     * Returns null when no tab has been set yet.
     */
    public CLSellerTagProcessor fetchCurrentTabProcessor() {
        if (mFilterTabsList.isEmpty()) {
            return null;
        }
        return mFilterTabsList.get(0);
    }

    public void updateCurrentTab(CLSellerTagProcessor tabProcessor) {
        if (mFilterTabsList != null) {
            mFilterTabsList.clear();
        }
        mFilterTabsList.add(tabProcessor);
    }

    public void clearAllFilters() {
        mFilterItemsList.clear();
    }

    /**
     * The buyer app always shows filter results; on the seller side only the custom filter tab
     * does, and with no tab selected the answer is false.
     */
    public boolean sellerFilterResultNeedShow() {

        if (ImUtils.buyerApp()) {
            // 买家端没有全部会话列表
            return true;
        }

        if (mFilterTabsList.isEmpty()) {
            return false;
        }

        CLSellerTagProcessor tabProcessor = mFilterTabsList.get(0);
        if (tabProcessor instanceof CLCustomFilterConversationTabProcessor) {
            return true;
        }

        return false;
    }

    /**
     * Matches by the numeric filter type value and removes only the first match; a type that is
     * absent leaves the list unchanged.
     */
    public void removeFilterType(CLTagFilterType filterType) {
        ConversationListFilterModel removeItem = mFilterItemsList.stream()
                .filter(conversationListFilterModel -> conversationListFilterModel.getFilterType().getValue() == filterType.getValue())
                .findFirst()
                .orElse(null);

        if (removeItem != null) {
            mFilterItemsList.remove(removeItem);
        }
    }

    /**
     * Upsert: an existing item with the same type value gets the new ali id and tag id lists,
     * otherwise a new item is appended, so each type appears once.
     */
    public void updateFilterType(CLTagFilterType filterType, List<String> filterAliIds, List<String> filterTagIds) {

        boolean contains = false;
        for (ConversationListFilterModel filterItem : mFilterItemsList) {
            if (filterItem.getFilterType().getValue() == filterType.getValue()) {
                filterItem.setFilterAliIds(filterAliIds);
                filterItem.setFilterTagIds(filterTagIds);
                contains = true;
                break;
            }
        }

        if (!contains) {
            ConversationListFilterModel newItem = new ConversationListFilterModel(filterType, filterAliIds, filterTagIds);
            mFilterItemsList.add(newItem);
        }
    }

    /**
     * models must be non-null. The old list is cleared before it is replaced, so a list obtained
     * earlier from getAllModelLists becomes empty rather than stale.
     */
    public void updateCurrentAllModelList(List<ConversationListNewModel> models) {
        if (mAllModelLists != null) {
            mAllModelLists.clear();
        }
        mAllModelLists = new ArrayList<>(models);

        // The all-tab copy is refreshed only while the all-conversations tab is current, and its
        // old list is cleared first in the same way.
        if (fetchCurrentTabProcessor() instanceof CLAllConversationTabProcessor) {
            // 全部会话列表是全量的 每一次更新后 需要更新一次
            if (mAllTabModelLists != null) {
                mAllTabModelLists.clear();
            }

            if (ImLog.debug()) {
                ImLog.dConv("tag:ConversationListDataManager", "refresh updateCurrentAllModelList size: " + models.size());
            }

            mAllTabModelLists = new ArrayList<>(models);
        }
    }

    /**
     * Pinned items are sorted on every tab except the today tab, including when no tab is
     * selected.
     */
    public boolean needSortPinItems() {
        if (mFilterTabsList.isEmpty()) {
            return true;
        }

        CLSellerTagProcessor tabProcessor = mFilterTabsList.get(0);
        if (tabProcessor instanceof CLTodayConversationTabProcessor) {
            return false;
        }
        return true;
    }

    /**
     * Collapse items appear only in the seller app, and only on the all, important or main tabs.
     */
    public boolean needShowCollapseItem() {

        if (ImUtils.buyerApp()) {
            // 买家端没有全部会话列表
            return false;
        }

        if (mFilterTabsList.isEmpty()) {
            return false;
        }

        CLSellerTagProcessor tabProcessor = mFilterTabsList.get(0);
        if (tabProcessor instanceof CLAllConversationTabProcessor
                || tabProcessor instanceof CLImportantConversationTabProcessor
                || tabProcessor instanceof CLMainConversationTabProcessor) {
            return true;
        }

        return false;
    }

    /**
     * The buyer app always returns true. On the seller side, tips show for the important and
     * no-disturb tabs until updateFilterCache records them, and never for other tabs.
     */
    public boolean needShowFilterTips(Context context) {

        if (ImUtils.buyerApp()) {
            // 买家端没有importent tab的filtertips
            return true;
        }

        if (mFilterTabsList.isEmpty()) {
            return false;
        }

        CLSellerTagProcessor tabProcessor = mFilterTabsList.get(0);
        if (tabProcessor instanceof CLImportantConversationTabProcessor || tabProcessor instanceof CLNoDisturbConversationTabProcessor) {
            return !hasFilterCache(context, tabProcessor);
        }
        return false;

    }

    /**
     * Marks the current tab's tip as shown. Any tab other than the important tab writes the
     * no-disturb key, which is the same key hasFilterCache reads for those tabs.
     */
    public void updateFilterCache(Context context) {

        if (ImUtils.buyerApp()) {
            // 买家端没有cache
            return;
        }

        if (mFilterTabsList.isEmpty()) {
            return;
        }

        CLSellerTagProcessor tabProcessor = mFilterTabsList.get(0);
        if (tabProcessor instanceof CLImportantConversationTabProcessor) {
            AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _filter_cgs_important_tips, true);
        } else {
            AppCacheSharedPreferences.putCacheBoolean(context, _SP_NAME, _filter_cgs_nodistribute_tips, true);
        }
    }

    private boolean hasFilterCache(Context context, CLSellerTagProcessor tabProcessor) {
        if (tabProcessor instanceof CLImportantConversationTabProcessor) {
            return AppCacheSharedPreferences.getCacheBoolean(context, _SP_NAME, _filter_cgs_important_tips, false);
        } else {
            return AppCacheSharedPreferences.getCacheBoolean(context, _SP_NAME, _filter_cgs_nodistribute_tips, false);
        }
    }

    /**
     * Returns false only when the conversation carries a tag whose type is one of the mute tag
     * types. The buyer app, no selected tab, no tags or no mute types all give true. Example: mute
     * types {a, b} with tag types [c, b] give false, while tag types [c] give true.
     */
    public boolean canUnMuteForConversation(List<CLTagRelationItem> tagRelationItems) {

        if (ImUtils.buyerApp()) {
            return true;
        }

        if (mFilterTabsList.isEmpty()) {
            return true;
        }

        if (tagRelationItems == null || tagRelationItems.isEmpty()) {
            return true;
        }

        List<CLMuteTag> muteTagTypes = ConversationListTagPresenter.getInstance().getMuteTagTypes();
        if (muteTagTypes == null || muteTagTypes.isEmpty()) {
            return true;
        } else {
            Set<String> muteTypeSet = new HashSet<>(muteTagTypes.size());
            for (CLMuteTag muteTagType : muteTagTypes) {
                muteTypeSet.add(muteTagType.tagType);
            }

            return tagRelationItems.stream().anyMatch(tagRelationItem -> muteTypeSet.contains(tagRelationItem.getTagType())) ? false : true;
        }
    }

    /**
     * Builds a tracking name from the active filters in list order; for example, unread then
     * custom gives ConversationTabType.unread.tag. Filter types without a suffix add nothing, and
     * if nothing was added the result is ConversationTabType.all.
     */
    public String getTagNameByFilter() {

        if (mFilterItemsList == null || mFilterItemsList.isEmpty()) {
            return "ConversationTabType.all";
        }

        StringBuilder sbTagName = new StringBuilder();

        sbTagName.append("ConversationTabType");

        for (ConversationListFilterModel filterModel : mFilterItemsList) {
            if (filterModel == null) {
                continue;
            }

            if (filterModel.getFilterType() == CLTagFilterType.TagTypeUnread) {
                sbTagName.append(".unread");
            } else if (filterModel.getFilterType() == CLTagFilterType.TagTypeCustom) {
                sbTagName.append(".tag");
            } else if (filterModel.getFilterType() == CLTagFilterType.TagTypePurchased) {
                sbTagName.append(".purchased");
            }
        }

        if (sbTagName.length() == "ConversationTabType".length()) {
            return "ConversationTabType.all";
        } else {
            return sbTagName.toString();
        }
    }

    /**
     * Filtering applies only when at least one filter is active and the current tab shows filter
     * results, as decided by sellerFilterResultNeedShow.
     */
    public boolean needFilterConversationList() {
        return mFilterItemsList != null && mFilterItemsList.size() > 0 && sellerFilterResultNeedShow();
    }

    /**
     * 过滤列表变化回调
     */
    private final Set<CLFilterChangeListener<CLTagFilterType>> mFilterChangeListener = new CopyOnWriteArraySet<>();

    /**
     * Null is ignored. The copy-on-write set drops duplicate registrations and lets
     * notifyFilterChange iterate a snapshot, so listeners may register or unregister during a
     * callback.
     */
    public void addFilterChangeListener(CLFilterChangeListener<CLTagFilterType> listener) {
        if (listener != null) {
            this.mFilterChangeListener.add(listener);
        }
    }

    public void removeFilterChangeListener(CLFilterChangeListener<CLTagFilterType> listener) {
        if (listener != null) {
            this.mFilterChangeListener.remove(listener);
        }
    }

    /**
     * Calls every registered listener synchronously, on the caller's thread, with the same list.
     */
    public void notifyFilterChange(List<CLTagFilterType> listFilter) {

        for (CLFilterChangeListener<CLTagFilterType> listener : mFilterChangeListener) {
            listener.onFilterChange(listFilter);
        }
    }

}
