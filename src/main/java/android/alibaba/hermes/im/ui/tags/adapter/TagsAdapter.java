/*
 * Adapts a list of TagGroup objects to an ExpandableListView. Each group is drawn as a plain
 * TextView header built in code, and each child is a ContactsTag row inflated from subitem_tag. A
 * child row shows the tag's display value and a count in parentheses. setList only swaps the
 * backing list, so the caller must call notifyDataSetChanged afterwards. Ids are plain positions,
 * and hasStableIds says so.
 */
package android.alibaba.hermes.im.ui.tags.adapter;

import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.model.TagGroup;
import android.alibaba.support.util.ViewUtil;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class TagsAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty rather than null, so the counts are 0 and nothing throws before the first
     * setList.
     */
    private ArrayList<TagGroup> mList = new ArrayList<>();;
    private Context mContext;

    public TagsAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<TagGroup> list) {
        // A null list is ignored, so the previous data stays shown.
        if (list == null) {
            return;
        }
        // The caller's list is kept by reference, and changes to it show up after the next
        // notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ContactsTag> tags = mList.get(groupPosition).getTags();
        // A group whose tag list is null counts as having zero children.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public TagGroup getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public ContactsTag getChild(int groupPosition, int childPosition) {
        // Positions must be in range, because List.get throws IndexOutOfBoundsException otherwise.
        return mList.get(groupPosition).getTags().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions. They change when data changes, which is why
        // hasStableIds returns false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A header is built only when no view is recycled. A recycled one is cast straight to
        // TextView below, which holds because every group view comes from this branch.
        if (convertView == null) {
            TextView fakeView = new TextView(mContext);
            convertView = fakeView;
            fakeView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            int paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s6);
            int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
            int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1);
            // The s6 value is applied to both the left and right padding, with s4 above and s1
            // below.
            fakeView.setPadding(paddingRight, paddingTop, paddingRight, paddingBottom);
            // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX.
            // Using a scaled unit here would scale the size twice.
            fakeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.font_size_standard_subhead));
            fakeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_standard_N2_2));
        }
        TagGroup group = mList.get(groupPosition);
        ((TextView)convertView).setText(group.getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subitem_tag, parent, false);
        }
        ArrayList<ContactsTag> tagList = mList.get(groupPosition).getTags();
        // Out-of-range positions or a null tag list return the view without binding it, so a
        // recycled row keeps its old text.
        if (tagList == null || childPosition < 0 || childPosition >= tagList.size()) {
            return convertView;
        }
        ContactsTag tag = tagList.get(childPosition);
        if (tag == null) {
            return convertView;
        }

        TextView tagNameTv = ViewUtil.obtainView(convertView, R.id.subitem_tag_name_tv);
        TextView tagCountTv = ViewUtil.obtainView(convertView, R.id.subitem_tag_count_tv);

        tagNameTv.setText(tag.getDisplayValue());
        // MessageFormat formats the count with the default locale's number format, so 5 gives
        // "(5)" and 1234 gives "(1,234)" in an English locale. A count of 0 or less takes the else
        // branch.
        if (tag.getCount() > 0) {
            tagCountTv.setText(MessageFormat.format("({0})", tag.getCount()));
        } else {
            // recycled views may still show a previous count
            tagCountTv.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child stays enabled, so child clicks reach the OnChildClickListener in
        // TagsActivity.
        return true;
    }
}
