/*
 * Abstract base for the label and tag filter bar of the conversation list. Subclasses build their
 * views in initCustomViews, which the four-argument constructor calls. They receive unread counts,
 * tag lists, tag processors, user relation tags and resume events through the abstract methods.
 * The listener given to setFilterDataListener is kept in a protected field so subclasses can
 * signal that filtering has finished.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;

import java.util.List;
import java.util.Map;

public abstract class ConversationListLabelFilterView extends LinearLayout {

    /**
     * Created lazily by getPageInfo, so it can stay null until then.
     */
    protected PageTrackInfo mPageTrackInfo;
    protected FilterConversationDataListListener mConversationDataListListener;

    public ConversationListLabelFilterView(Context context) {
        this(context, null);
    }

    public abstract void initCustomViews(Context context);

    public abstract void updateIMUnreadCount(int unreadCount);

    public abstract void updateArchiveUnreadCount(int unreadArchiveCount);

    public abstract void updateTabList(CLMuteTagInfoModel muteTagInfoModel);

    public abstract void updateTabProcessors(List<ConversationListNewModel> models);

    public abstract void updateUserRelationTag(Map<String, List<String>> userIdTagListMap);

    public abstract void updateGGSTabList(boolean status);

    public abstract void onFragmentResume();

    public abstract void updateTagList(List<TagFilterItem> filterItems);

    /**
     * On the first call this creates a default page info named Messengerchatlist and keeps it,
     * unless setPageTrackInfo has replaced it. Passing null to setPageTrackInfo makes the next
     * call create a fresh default.
     */
    @NonNull
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Messengerchatlist");
        }
        return mPageTrackInfo;
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    public abstract void showWithContainer(FrameLayout layout);

    /**
     * 清空分组筛选项
     */
    public abstract void clearCustomFilters();

    public void setFilterDataListener(FilterConversationDataListListener filterConversationDataListListener) {
        mConversationDataListListener = filterConversationDataListListener;
    }

    /**
     * 筛选完成
     */
    public interface FilterConversationDataListListener {
        void onFilterConversationListListener();
    }

    public ConversationListLabelFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListLabelFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConversationListLabelFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This runs during construction, before subclass field initializers run. Subclass fields
        // set in their declarations are therefore not yet assigned inside initCustomViews.
        initCustomViews(context);
    }
}
