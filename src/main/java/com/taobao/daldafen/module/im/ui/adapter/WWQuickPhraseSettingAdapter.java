/*
 * Backs an expandable list of phrases grouped by solution group, where phrases being edited can
 * override what a row displays. The pairs given to setData drive the group and child counts, while
 * a cache keyed by phrase id holds edited copies. getChild first finds the phrase in the held data
 * and then swaps in any cached copy with the same id, so edits appear without changing the
 * underlying lists. Adding to the cache refreshes the list, while removing from it or clearing it
 * does not.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.SolutionGroupEntity;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.domain.WWQuickPhraseEntity;

import java.util.List;

public class WWQuickPhraseSettingAdapter extends BaseExpandableListAdapter {

    /**
     * Keeps the phrase text view of a child row so that rebinding a recycled row skips the lookup.
     */
    public static class ItemViewHolder {
        public ItemViewHolder(View root) {
            txtWord = (TextView) root.findViewById(R.id.ww_common_word);
        }

        TextView txtWord;
    }

    /**
     * Keeps the arrow, name and count views of a group row, found once when the row is inflated.
     */
    public static class GroupItemViewHolder {
        public GroupItemViewHolder(View root) {
            imgArrow = (ImageView) root.findViewById(R.id.ww_common_word_arrow);
            txtGpname = (TextView) root.findViewById(R.id.ww_common_word_gp_name);
            txtGpCount = (TextView) root.findViewById(R.id.ww_common_word_gp_count);
        }

        ImageView imgArrow;
        TextView txtGpname;
        TextView txtGpCount;
    }

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set only by setData and null until then; every getter treats null as having no groups.
     */
    private List<Pair<SolutionGroup, List<WWQuickPhrase>>> mListData;
    // 编辑框的缓存
    private LongSparseArray<WWQuickPhrase> mEditPhraseCache;


    /**
     * The data list and edit cache are left null here; data comes from setData, and the cache is
     * created on first add.
     */
    public WWQuickPhraseSettingAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 用编辑框缓存的数据更新对应的数据
     */
    private WWQuickPhrase updateByCache(final WWQuickPhrase phrase) {
        // A cached copy wins over the phrase from the data list, so if phrase 42 was edited and
        // cached, the cached object is returned. A null phrase, or a cache with no entry for that
        // id, passes the argument back unchanged.
        if (mEditPhraseCache != null && phrase != null) {
            WWQuickPhrase cache = mEditPhraseCache.get(phrase.getPhraseId());
            if (cache != null) {
                return cache;
            }
        }
        return phrase;
    }

    public void addInEditCache(WWQuickPhrase phrase) {
        // The cache is created on first use. Adding a phrase whose id is already present replaces
        // the earlier copy, and the list is refreshed so the new text shows at once.
        if (mEditPhraseCache == null) {
            mEditPhraseCache = new LongSparseArray<WWQuickPhrase>();
        }
        mEditPhraseCache.put(phrase.getPhraseId(), phrase);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike addInEditCache, this does not refresh the list, so visible rows keep their cached
     * text until the next redraw.
     */
    public void clearEditCache() {
        if (mEditPhraseCache != null) {
            mEditPhraseCache.clear();
        }
    }

    @Override
    public WWQuickPhrase getChild(int groupPosition, int childPosition) {
        // Bounds are checked against both the group list and that group's phrase list, and
        // out-of-range positions yield null.
        if (mListData != null && groupPosition < mListData.size()) {
            List<WWQuickPhrase> list = mListData.get(groupPosition).second;
            if (list != null && childPosition < list.size()) {
                WWQuickPhrase result = list.get(childPosition);
                return updateByCache(result);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ww_common_word_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        WWQuickPhraseEntity entity = getChild(groupPosition, childPosition);
        // The text is the cached edit when one exists, since getChild has already applied the
        // cache.
        holder.txtWord.setText(entity.getContent());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mListData != null && groupPosition < mListData.size()) {
            List<WWQuickPhrase> list = mListData.get(groupPosition).second;
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public SolutionGroup getGroup(int groupPosition) {
        if (mListData != null && groupPosition < mListData.size())
            return mListData.get(groupPosition).first;
        return null;
    }

    @Override
    public int getGroupCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ww_common_word_group_item, parent, false);
            holder = new GroupItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemViewHolder) convertView.getTag();
        }

        SolutionGroupEntity group_ = getGroup(groupPosition);
        int count = getChildrenCount(groupPosition);
        // The count is passed to the count string resource as an int.
        holder.txtGpCount.setText(mContext.getString(R.string.ww_shortcut_word_count, count));
        // A group id of -1 is shown with the unassigned-group label, and any other id uses the
        // group's own name.
        holder.txtGpname
            .setText(-1L == group_.getGroupId() ? mContext.getString(R.string.undispatch_group)
                                                : group_.getName());

        // set arrow
        if (isExpanded) {
            // The arrow image is set in both branches so a recycled row never keeps the previous
            // group's state.
            holder.imgArrow.setImageResource(R.drawable.contact_group_indicator_expand);
        } else {
            holder.imgArrow.setImageResource(R.drawable.contact_group_indicator_normal);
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
     * Together with isChildSelectable, this reports every row as enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Drops the cached edit for this phrase's id so getChild falls back to the phrase in the data
     * list; the list is not refreshed here.
     */
    public void removeEditCache(WWQuickPhrase entity) {
        if (mEditPhraseCache != null) {
            mEditPhraseCache.remove(entity.getPhraseId());
        }
    }

    /**
     * The list is stored by reference, not copied, so changes the caller makes later show on the
     * next refresh, and null means no groups.
     */
    public void setData(List<Pair<SolutionGroup, List<WWQuickPhrase>>> data) {
        this.mListData = data;
        this.notifyDataSetChanged();
    }
}
