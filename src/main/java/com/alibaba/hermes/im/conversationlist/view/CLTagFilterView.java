/*
 * Keeps its own list of the tag items and rebuilds the whole chip row from scratch after every
 * change: a new tag list, a new unread count, clearing, resume and each tap all end in
 * renderChips. The selection is kept on the TagFilterItem objects themselves. After a tap changes
 * it, onFilterChanged redraws the row and then calls
 * mConversationDataListListener.onFilterConversationListListener. The other update hooks of the
 * base view are left empty.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagConstants;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tag filter bar above the conversation list: an "All" chip with the unread count, then one
 * chip per contact tag of the account. Tapping a tag chip selects or clears that tag (the list
 * then shows the conversations with any selected tag); tapping "All" clears every tag.
 */
public class CLTagFilterView extends ConversationListLabelFilterView {

    // Set in initCustomViews, which the base constructor calls: no field initializers here.
    private LinearLayout mChipContainer;
    /**
     * A shallow copy of the list given to updateTagList: the items are the caller's objects, so
     * setSelected here changes them for the caller too. It is never null once initCustomViews has
     * run.
     */
    private List<TagFilterItem> mTagItems;
    /**
     * Count shown on the All chip, clamped to zero or more; at 0 no count is shown.
     */
    private int mUnreadCount;

    public CLTagFilterView(Context context) {
        super(context);
    }

    @Override
    public void initCustomViews(Context context) {
        // mTagItems has to exist before renderChips runs, because renderChips iterates it.
        setOrientation(VERTICAL);
        mTagItems = new ArrayList<>();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mChipContainer = new LinearLayout(context);
        mChipContainer.setOrientation(HORIZONTAL);
        scrollView.addView(mChipContainer);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        renderChips();
    }

    private void renderChips() {
        mChipContainer.removeAllViews();
        // All is drawn as selected only when no tag item is selected, so this has to be worked out
        // before the chips are built.
        boolean anySelected = false;
        for (TagFilterItem item : mTagItems) {
            anySelected |= item.isSelected();
        }
        String allText = getContext().getString(R.string.cl_tag_filter_all);
        // For example, with 5 unread the label becomes the All text followed by " (5)".
        if (mUnreadCount > 0) {
            allText += " (" + mUnreadCount + ")";
        }
        mChipContainer.addView(createChip(allText, !anySelected, null, v -> {
            // changed notes whether any tag was selected before the clear. Tapping All when
            // nothing is selected therefore neither redraws nor notifies.
            boolean changed = false;
            for (TagFilterItem item : mTagItems) {
                changed |= item.isSelected();
                item.setSelected(false);
            }
            if (changed) {
                onFilterChanged();
            }
        }));
        for (TagFilterItem item : mTagItems) {
            // Buyer-archive tags and nameless tags get no chip. They stay in mTagItems, so if one
            // is selected, All still shows as unselected, and tapping All clears it too.
            if (CLTagConstants.TagTypeBuyerArchive.equals(item.getTagType()) || TextUtils.isEmpty(item.getTagName())) {
                continue;
            }
            String text = item.getTagName();
            mChipContainer.addView(createChip(text, item.isSelected(), item.getTagColor(), v -> {
                // The chip flips its own item, so several tags can be selected at once.
                item.setSelected(!item.isSelected());
                onFilterChanged();
            }));
        }
    }

    private TextView createChip(String text, boolean selected, String color, View.OnClickListener listener) {
        TextView chip = new TextView(getContext());
        // Padding is 12dp across and 6dp up and down, converted with the screen density; at
        // density 3 that is 36 and 18 px.
        int padH = (int) (12 * getResources().getDisplayMetrics().density);
        int padV = (int) (6 * getResources().getDisplayMetrics().density);
        chip.setPadding(padH, padV, padH, padV);
        chip.setText(text);
        chip.setSingleLine(true);
        chip.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        int textColor = Color.DKGRAY;
        if (!TextUtils.isEmpty(color)) {
            try {
                // A missing leading '#' is added, so a bare hex string such as "FF0000" parses. A
                // value parseColor rejects leaves the text dark grey.
                textColor = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
                // a colour the tag data gives in another form keeps the default
            }
        }
        chip.setTextColor(textColor);
        chip.setSelected(selected);
        chip.setOnClickListener(listener);
        return chip;
    }

    private void onFilterChanged() {
        // The row is redrawn before the listener is called, so the chips already match the items
        // when the listener runs. The listener may be null.
        renderChips();
        if (mConversationDataListListener != null) {
            mConversationDataListListener.onFilterConversationListListener();
        }
    }

    @Override
    public void updateIMUnreadCount(int unreadCount) {
        // A negative count is clamped to 0, which hides the count on All.
        mUnreadCount = Math.max(0, unreadCount);
        renderChips();
    }

    @Override
    public void updateArchiveUnreadCount(int unreadArchiveCount) {
        // archived conversations aren't among the chips
    }

    @Override
    public void updateTabList(CLMuteTagInfoModel muteTagInfoModel) {
    }

    @Override
    public void updateTabProcessors(List<ConversationListNewModel> models) {
    }

    @Override
    public void updateUserRelationTag(Map<String, List<String>> userIdTagListMap) {
        // the list itself is filtered by the tags' relations; the chips show tags only
    }

    @Override
    public void updateGGSTabList(boolean status) {
    }

    @Override
    public void onFragmentResume() {
        // Redraws from the shared items, so changes made to their selection while the page was
        // away show up.
        renderChips();
    }

    @Override
    public void updateTagList(List<TagFilterItem> filterItems) {
        // Null clears every tag chip. Because the list is copied, later changes to the caller's
        // list don't reach the chips until updateTagList is called again.
        mTagItems = filterItems != null ? new ArrayList<>(filterItems) : new ArrayList<>();
        renderChips();
    }

    @Override
    public void showWithContainer(FrameLayout layout) {
        // The container isn't used; this only makes the bar visible.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void clearCustomFilters() {
        // Unlike tapping All, this clears the selection without calling the listener.
        for (TagFilterItem item : mTagItems) {
            item.setSelected(false);
        }
        renderChips();
    }
}
