/*
 * Expandable list adapter for search results: each group is a SearchGroup, and its items are the
 * children. addData replaces every group, while addNextPageData merges a page into a group of the
 * same type and drops items whose unique id is already there. Views are built by wrapper objects
 * kept in each view's tag. Group wrappers depend on whether the group has a name. Child wrappers
 * come from a type string that SearchConstant maps. Each child wrapper also gets the shared
 * callback and the one SearchDataController of the adapter.
 */
package com.taobao.daldafen.module.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapper;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapperCallback;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.module.search.SearchConstant;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;
import com.taobao.qianniu.module.search.impl.SearchGroupNameWrapper;
import com.taobao.qianniu.module.search.impl.SearchGroupNoneWrapper;
import com.taobao.qianniu.module.search.impl.SearchMoreWrapper;
import com.taobao.daldafen.module.search.model.SearchDataController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchResultAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private AbsItemWrapperCallback mCallback;
    private List<SearchGroup<Object>> mData = new ArrayList<>();
    /**
     * Two group view types: 0 for an unnamed group and 1 for a named one, matching getGroupType's
     * return values.
     */
    private static final int GROUP_COUNT = 2;
    private SearchDataController mController;

    public SearchResultAdapter(Context context, AbsItemWrapperCallback callback) {
        mContext = context;
        mCallback = callback;
        // One controller per adapter, handed to every child wrapper that accepts it.
        mController = new SearchDataController();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the current groups rather than appending; a null list makes addAll throw.
     */
    public void addData(List<SearchGroup<Object>> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Merges a page into the last group in mData when its type matches. A null item list there
     * takes the page's list as it is; otherwise only items with new unique ids are appended. A
     * page of another type changes nothing, but the list still refreshes.
     */
    public void addNextPageData(SearchGroup<Object> data) {
        if (mData != null) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                SearchGroup<Object> group = mData.get(mData.size() - 1);
                if (StringUtils.equals(group.getType(), data.getType())) {
                    if (group.getItemList() == null) {
                        group.setItemList(data.getItemList());
                    } else {
                        addSoleItem(group.getItemList(), data.getItemList());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a set from the genUniqueId of each Unique item already in dstData, then appends only
     * the source items whose id is not in it. For example, existing ids {a, b} and source {b, c}
     * append only c. Source items that are not Unique are never added. The set is not updated
     * while appending, so repeats inside srcData are all added.
     */
    private void addSoleItem (List<Object> dstData, List<Object> srcData) {
        if (srcData != null && srcData.size() >= 1) {
            Set<String> set = new LinkedHashSet<String>();
            for (Object src : dstData) {
                if (src instanceof Unique) {
                    Unique object = (Unique)src;
                    set.add(object.genUniqueId());
                }
            }
            for (Object src : srcData) {
                if (src instanceof Unique) {
                    Unique object = (Unique)src;
                    if (!set.contains(object.genUniqueId())) {
                        dstData.add(src);
                    }
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    /**
     * The count comes from SearchGroup.getCount, not from the item list size; a null group has no
     * children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = mData.size();
        SearchGroup<Object> group = mData.get(groupPosition);
        if (group != null) {
            return group.getCount();
        }
        return 0;
    }

    @Override
    public SearchGroup<Object> getGroup(int groupPosition) {
        if (groupPosition < mData.size()) {
            return mData.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < mData.size()) {
            SearchGroup<Object> group = mData.get(groupPosition);
            if (group != null
                    && group.getItemList() != null
                    && childPosition < group.getCount()) {
                return group.getItemList().get(childPosition);
            }
        }
        return null;
    }

    /**
     * Delegates to SearchGroup.isLast; an out-of-range group gives false. The result is passed to
     * bindData as the last flag.
     */
    private boolean isLast(int groupPosition, int childPosition) {
        if (groupPosition < mData.size()) {
            SearchGroup<Object> group = mData.get(groupPosition);
            return group.isLast(childPosition);
        }
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are just positions and repeat across groups, which hasStableIds returning false
     * allows.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_COUNT;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Named groups use type 1; unnamed or missing groups use type 0.
        SearchGroup<Object> group = getGroup(groupPosition);
        if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        AbsItemWrapper wrapper = null;
        // A wrapper is made only for a new view and stored in its tag; recycled views reuse the
        // tagged wrapper. bindData gets child index 0 and whether this is the final group.
        if (convertView == null) {
            if (0 == type) {
                wrapper = new SearchGroupNoneWrapper(mContext);
            } else if (1 == type) {
                wrapper = new SearchGroupNameWrapper(mContext);
            }
            convertView = wrapper.buildView(parent);
            convertView.setTag(wrapper);
        } else {
            wrapper = (AbsItemWrapper)convertView.getTag();
        }
        if (wrapper != null) {
            wrapper.bindData(groupPosition, 0, getGroup(groupPosition), (groupPosition == mData.size() - 1 ? true : false));
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // ExpandableListView requires each getChildType result to lie from 0 to 14, so
        // SearchConstant's mapping must stay in that range.
        return 15;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        SearchGroup<Object> group = getGroup(groupPosition);
        if (group != null) {
            // The flag sent to getChildType is true only for the final group and only when a
            // callback's biz type is neither "all" nor "message". For example, under "circles" the
            // last group's children get true, while under "all" every child gets false.
            boolean isLastGroup = (groupPosition == getGroupCount() - 1);
            if (isLastGroup && mCallback != null && !StringUtils.equals(mCallback.getBizType(), "all")
                    && !StringUtils.equals(mCallback.getBizType(), "message")) {
                isLastGroup = true;
            } else {
                isLastGroup = false;
            }
            String resType = group.getChildType(childPosition, isLastGroup);
            return SearchConstant.getChildViewType(resType);
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        AbsItemWrapper wrapper = null;
        if (convertView == null) {
            // The wrapper comes from SearchConstant for the computed type. The callback, search
            // type and, for SearchMoreWrapper, the group name are set on every bind because a
            // recycled wrapper may have served another group.
            wrapper = SearchConstant.getChildWrapper(this.mContext, type);
            convertView = wrapper.buildView(parent);
            convertView.setTag(wrapper);
        } else {
            wrapper = (AbsItemWrapper)convertView.getTag();
        }

        wrapper.setCallback(mCallback);
        SearchGroup<Object> group = getGroup(groupPosition);
        if (group != null) {
            wrapper.setSearchType(group.getType());
            if (wrapper instanceof SearchMoreWrapper) {
                wrapper.setGroupName(group.getGroupName());
            }
        }
        wrapper.bindData(groupPosition, childPosition, getChild(groupPosition, childPosition), isLast(groupPosition, childPosition));

        // Search item wrappers get the shared controller after their data is bound.
        if (wrapper instanceof AbsSerchItemWrapper) {
            ((AbsSerchItemWrapper)wrapper).setDataController(this.mController);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children always report as not selectable to the list view.
        return false;
    }
}
