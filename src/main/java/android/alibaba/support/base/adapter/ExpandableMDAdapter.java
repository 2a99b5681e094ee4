/*
 * Supplies the views for a Material-style spinner built from ItemExpandList entries, which are
 * flattened so that an entry with children is replaced by those children. setArrayList builds the
 * flat list. getView draws the closed spinner's row, adding an optional subtitle in parentheses.
 * getDropDownView draws each open-list row with a fixed left padding. The setters for selection,
 * subtitle and data each call notifyDataSetChanged so the spinner redraws.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.base.model.ItemExpandList;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

/**
 * Adapter for MD spinner with expand list.
 */
public class ExpandableMDAdapter extends ParentBaseAdapter<ItemExpandList> {
    private int selected;
    private String subTitleText = "";
    Context mContext;

    public ExpandableMDAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The tag names the layout a recycled view was inflated from, so a view from the closed
        // spinner is never reused here and is inflated again instead.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md,
                    parent, false);
            convertView.setTag("DROPDOWN");
        }

        TextView textView = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        // Only the left padding changes, to the dimension resource; the other sides keep the
        // layout's values.
        textView.setPadding((int) mContext.getResources().getDimension(R.dimen.dimen_md_padding_left),
                textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());

        ItemExpandList itemSection = getItem(position);
        if (itemSection != null) {
            textView.setText(itemSection.title);
            convertView.setClickable(!itemSection.isAbleClick);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(
                    R.layout.view_list_item_selector_section_action_bar_md, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) convertView
                .findViewById(R.id.id_item_name_textview);

        ItemExpandList itemSection = getItem(position);
        if (itemSection != null) {
            // An empty subtitle shows the title alone; otherwise title Orders and subtitle All
            // render as Orders(All).
            if (TextUtils.isEmpty(subTitleText)) {
                viewHolder.text.setText(itemSection.title);
            } else {
                viewHolder.text.setText(String.format("%s(%s)", itemSection.title, subTitleText));
            }
        }

        // Index 2 of the relative drawables is the end drawable; if present it is tinted with the
        // N2_4 colour using SRC_IN.
        if (viewHolder.text.getCompoundDrawablesRelative()[2] != null) {
            viewHolder.text.getCompoundDrawablesRelative()[2].setColorFilter(getContext().getResources().getColor(R.color.color_standard_N2_4), PorterDuff.Mode.SRC_IN);
        }
        return convertView;
    }

    @Override
    public void setArrayList(ArrayList<ItemExpandList> arrayList) {
        // Flattens the input: an entry without children is kept, and one with children is replaced
        // by them, so [A, B{b1, b2}] becomes [A, b1, b2]; isChild is cleared only on top-level
        // entries.
        mArrayList = new ArrayList<>();
        for (ItemExpandList model : arrayList) {
            model.isChild = false;
            if (model.childs == null || model.childs.isEmpty()) {
                mArrayList.add(model);
            } else {
                mArrayList.addAll(model.childs);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(int postion) {
        selected = postion;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setSubTitleText(String text) {
        if (text == null) {
            subTitleText = "";
        }
        subTitleText = text;
        notifyDataSetChanged();
    }

    private String getTitle(int pos) {
        return pos >= 0 && pos < getArrayList().size() ? getArrayList().get(pos).title : "";
    }

    public static class ViewHolder {
        public TextView text;
    }
}
