/*
 * Backs a two-level expandable list of quick reply phrases, where each group row shows a group
 * name and how many phrases it holds, and each child row shows one phrase's text with a send
 * control. Group and phrase-list pairs arrive through setShortcutWordGroupList, which refills the
 * held list in place. The list view then calls the count and getter methods to build rows. Taps on
 * a phrase's text or its send view both go to the single listener given at construction, with the
 * phrase attached as the view's tag.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.SolutionGroupEntity;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeIconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class WWQuickPhraseGroupListAdapter extends BaseExpandableListAdapter {

    private static final String sTAG = "WWShortcutWordGroupListAdapter";

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * One entry per group, with the group in first and its phrases in second; it is created once
     * and then only cleared and refilled, so it is never null after construction.
     */
    private List<Pair<SolutionGroup, List<WWQuickPhrase>>> phraseList;
    /**
     * Shared by the text and send views of every child row; the listener reads the clicked view's
     * tag to learn which WWQuickPhrase was chosen.
     */
    private View.OnClickListener onClickListener;

    public WWQuickPhraseGroupListAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.phraseList = new ArrayList<>();
        this.onClickListener = onClickListener;
    }


    @Override
    public WWQuickPhrase getChild(int groupPosition, int childPosition) {
        // Returns null when the group index is past the end or the child index is past that
        // group's phrase list, otherwise the phrase at that position.
        if (phraseList.size() > groupPosition &&
                phraseList.get(groupPosition).first != null &&
                phraseList.get(groupPosition).second.size() > childPosition) {
            return phraseList.get(groupPosition).second.get(childPosition);
        } else {
            return null;
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions within the group, so they shift whenever the data changes, which
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, and its views are looked up again on every bind because
        // no holder is kept for child rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.jdy_widget_ww_chat_fastreply_list_item, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.text_view);
        WWQuickPhrase wwQuickPhrase = getChild(groupPosition, childPosition);
        textView.setText(wwQuickPhrase.getContent());
        // The same phrase is stored as the tag on both clickable views so the shared listener can
        // recover it whichever one was tapped.
        textView.setTag(wwQuickPhrase);
        textView.setOnClickListener(onClickListener);

        View send = convertView.findViewById(R.id.ww_common_word_send);
        send.setTag(wwQuickPhrase);
        send.setOnClickListener(onClickListener);

        // No divider indent only for the very last child of the last group
        int margin = 0;
        // With two groups where the second has three phrases, child 2 of group 1 gets margin 0,
        // while every other child, such as child 2 of group 0, gets 36dp converted to pixels.
        if (childPosition != getChildrenCount(groupPosition) - 1 || groupPosition != getGroupCount() - 1) {
            margin = Utils.dp2px(36);
        }
        CeDivider divider = (CeDivider) convertView.findViewById(R.id.divider);
        // The margin is set on every bind, not only after inflating, because a recycled row may
        // previously have shown the last child.
        divider.setMargin(margin, 0);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (phraseList.size() > groupPosition && phraseList.get(groupPosition) != null &&
                phraseList.get(groupPosition).second != null)

            return phraseList.get(groupPosition).second.size();

        else
            return 0;
    }

    @Override
    public SolutionGroup getGroup(int groupPosition) {
        if (phraseList != null && phraseList.size() > groupPosition) {
            return phraseList.get(groupPosition).first;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (phraseList != null) {
            return phraseList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows keep their three views in a ViewHolder stored as the row's tag, so
        // findViewById runs only when a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.jdy_widget_ww_chat_fastreply_group_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.numView = (TextView) convertView.findViewById(R.id.group_num);
            holder.indicatorImageView = (CeIconFontTextView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SolutionGroupEntity group = getGroup(groupPosition);
        int childrenCount = getChildrenCount(groupPosition);
        // The count is passed to the string resource as text, so a group of 5 phrases formats with
        // "5".
        String wordsCount = context.getResources().getString(R.string.ww_shortcut_word_num, String.valueOf(childrenCount));
        if (group != null) {
            // A group id of -1 shows the localized unassigned-group label instead of the stored
            // name; when the group is null, the name view keeps whatever text the recycled row
            // had.
            if (group.getGroupId().intValue() == -1) {
                holder.nameView.setText(context.getString(R.string.undispatch_group));
            } else {
                holder.nameView.setText(group.getName());
            }
        }
        holder.numView.setText(wordsCount);
        // The rotation is reset to 0 when collapsed, because recycled rows may still carry the 90
        // degree rotation from an expanded group.
        if (isExpanded) {
            holder.indicatorImageView.setRotation(90);

        } else {
            holder.indicatorImageView.setRotation(0);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A null argument leaves the current data untouched; otherwise the entries are copied into the
     * held list. Returns the resulting group count, and the list view is not notified here.
     */
    public int setShortcutWordGroupList(List<Pair<SolutionGroup, List<WWQuickPhrase>>> quickPhraseList) {
        if (quickPhraseList != null) {
            phraseList.clear();
            phraseList.addAll(quickPhraseList);
        }
        return phraseList.size();
    }

    /**
     * Empties the groups without notifying the list view.
     */
    public void clear() {
        phraseList.clear();
    }

    public static class ViewHolder {
        CeIconFontTextView indicatorImageView;
        TextView nameView;
        TextView numView;

        private ViewHolder() {
        }
    }
}
