package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * Base of the adapters of expandable lists: a list of groups of type G, each with children of
 * type C that the subclass finds. Subclasses build the group and child rows.
 */
public abstract class AdapterExpandableParentBase<G, C> extends BaseExpandableListAdapter {

    protected Context mContext;
    protected ArrayList<G> mArrayList;
    private final LayoutInflater mLayoutInflater;

    public AdapterExpandableParentBase(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public ArrayList<G> getArrayList() {
        return mArrayList;
    }

    /**
     * Replaces the groups and redraws the list.
     */
    public void setArrayList(ArrayList<G> arrayList) {
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * Null for a position outside the groups.
     */
    @Override
    public G getGroup(int groupPosition) {
        if (mArrayList == null || groupPosition < 0 || groupPosition >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(groupPosition);
    }

    @Override
    public abstract C getChild(int groupPosition, int childPosition);

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
