/*
 * Backs a ListView of search results of one type, holding the items as plain Objects. Rows are
 * built by item wrappers that SearchConstant picks from the search type, and each wrapper is
 * stored as its row's tag. On every getView the wrapper is rebound with the shared callback, the
 * type and one SearchDataController. addData replaces the content, addNextPageData appends to it,
 * and clear empties it; each then calls notifyDataSetChanged.
 */
package com.taobao.daldafen.module.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapper;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapperCallback;
import com.taobao.daldafen.module.search.SearchConstant;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;
import com.taobao.daldafen.module.search.model.SearchDataController;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends BaseAdapter {

    private List<Object> mData = new ArrayList<>();

    private Context mContext;

    private SearchDataController mController;

    private AbsItemWrapperCallback mCallback;

    private String mSearchType;

    public SearchDetailAdapter(Context context, String searchType, AbsItemWrapperCallback callback) {
        this.mContext = context;
        this.mSearchType = searchType;
        this.mCallback = callback;
        // One controller is shared by every row whose wrapper is an AbsSerchItemWrapper.
        mController = new SearchDataController();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Object> data) {
        // Replaces the items rather than adding to them. A null list leaves the adapter empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addNextPageData(List<Object> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size return null instead of throwing.
        if (position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsItemWrapper wrapper = null;
        // All rows share one view type taken from the search type. A new row gets a fresh wrapper,
        // and a recycled row reuses the wrapper kept in its tag.
        if (convertView == null) {
            int type = SearchConstant.getChildViewType(mSearchType);
            wrapper = SearchConstant.getChildWrapper(mContext, type);
            convertView = wrapper.buildView(parent);
            convertView.setTag(wrapper);
        } else {
            wrapper = (AbsItemWrapper) convertView.getTag();
        }

        if (wrapper != null) {
            wrapper.setCallback(mCallback);
            wrapper.setSearchType(mSearchType);
            // Binds with group index 0. The last flag is true only for the final row: with 5
            // items, position 4 gets true.
            wrapper.bindData(0, position, getItem(position), position + 1 == mData.size());
            if (wrapper instanceof AbsSerchItemWrapper) {
                ((AbsSerchItemWrapper) wrapper).setDataController(mController);
            }
        }

        return convertView;
    }
}
