/*
 * Material-style spinner adapter over the same string list as SectionAdapter, replacing both row
 * views. The closed spinner shows the item text with a down arrow, which is dropped when the
 * attached spinner is disabled. The open list shows plain titles. This class keeps its own
 * selected index, so setSelected and getSelected no longer reach the base class field that drives
 * the check mark.
 */
package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * MD style spinner adapter
 */
public class SectionMDAdapter extends SectionAdapter {
    private int selected;
    private Spinner mSpinner;

    public SectionMDAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The tag names the layout a recycled view came from, so views of the closed and open
        // layouts are never mixed.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            convertView.setTag("DROPDOWN");
        }

        TextView textView = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        // getTitle bounds-checks the position and gives an empty string when it falls outside the
        // list.
        textView.setText(getTitle(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);

        // add different styles when enabled or not
        if (mSpinner != null && !mSpinner.isEnabled()) {
            // Without a spinner, as with the one-argument constructor, the arrow is always shown;
            // only a disabled attached spinner removes it.
            viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_full, 0);
        }
        String section = getItem(position);
        viewHolder.text.setText(section);
        return convertView;
    }

    @Override
    public void setSelected(int postion) {
        selected = postion;
        notifyDataSetChanged();
    }

    public SectionMDAdapter(Context context, Spinner spinner) {
        super(context);
        mSpinner = spinner;
    }

    private String getTitle(int pos) {
        return pos >= 0 && pos < getArrayList().size() ? getArrayList().get(pos) : "";
    }

    @Override
    public int getSelected() {
        return selected;
    }

    public static class ViewHolder {
        public TextView text, mNumber;
        public ImageView icon, mTextIcon;
    }
}
