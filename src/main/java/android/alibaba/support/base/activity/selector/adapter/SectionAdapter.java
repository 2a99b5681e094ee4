/*
 * Renders each list item as a row with its display name, an optional icon picked by the same
 * position, and a check mark on the one row whose position matches the stored selection. The name
 * comes from the SectionDisplayName callback, or from toString when no callback was given. Rows
 * are recycled through a ViewHolder kept in the view's tag. setSelected stores the index and asks
 * for a rebind so the check mark moves.
 */
package android.alibaba.support.base.activity.selector.adapter;

import android.alibaba.support.base.adapter.ParentBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class SectionAdapter<T> extends ParentBaseAdapter<T> {

    protected SectionDisplayName<T> mSectionDisplayName;

    /**
     * Starts at 0, so the first row is checked until setSelected is called; an index outside the
     * item range checks no row.
     */
    private int selected;

    private ArrayList<Integer> mIconRes;

    public SectionAdapter(Context context, SectionDisplayName<T> sectionDisplayName) {
        super(context);
        mSectionDisplayName = sectionDisplayName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            // Only a fresh view is inflated and given a holder; a recycled view reuses the holder
            // stored in its tag.
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section, null);
            mHolder = new ViewHolder();
            mHolder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
            mHolder.mTextIcon = (ImageView) convertView.findViewById(R.id.id_name_icon_item_imageview);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.id_item_selected_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        T mData = getItem(position);
        // A null item leaves the text view as it was, which on a recycled row is the previous
        // item's text.
        if (mData != null) {
            mHolder.text.setText(mSectionDisplayName == null ? mData.toString() : mSectionDisplayName.getSectionDisplayName(mData));
        }

        // A non-empty icon list is read with get(position), so it needs an entry for every
        // position shown or the call throws IndexOutOfBoundsException.
        if (getTextIcon() == null || getTextIcon().isEmpty()) {
            mHolder.mTextIcon.setVisibility(View.GONE);
        } else {
            mHolder.mTextIcon.setVisibility(View.VISIBLE);
            mHolder.mTextIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), getTextIcon().get(position)));
        }

        if (position == selected) {
            mHolder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked_blue));
        } else {
            // Clearing is needed because a recycled row may still show the check from an earlier
            // position.
            mHolder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView mTextIcon;
        public ImageView icon;
    }

    public interface SectionDisplayName<T> {
        String getSectionDisplayName(T section);
    }

    public ArrayList<Integer> getTextIcon() {
        return mIconRes;
    }

    /**
     * No rebind is triggered here; the new list shows up the next time rows are bound.
     */
    public void setTextIcon(ArrayList<Integer> resIds) {
        this.mIconRes = resIds;
    }
}
