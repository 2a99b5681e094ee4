/*
 * Adapts items for a Spinner, with one layout for the closed face (getView) and another for the
 * drop-down list (getDropDownView). Each method marks the view it inflates with a string tag and
 * inflates again whenever a recycled view carries the other tag, so the two layouts never get
 * mixed. The spinner given to the second constructor decides whether the face shows a tinted down
 * arrow. The selection index is kept in a field of its own, and neither row type draws a check
 * mark.
 */
package android.alibaba.support.base.activity.selector.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SectionAdapterMD<T> extends SectionAdapter<T> {
    private Spinner mSpinner;
    /**
     * A separate field from the parent's private selected, so the overridden getSelected and
     * setSelected read and write only this one.
     */
    private int selected;

    public SectionAdapterMD(Context context, SectionDisplayName<T> sectionDisplayName) {
        super(context, sectionDisplayName);
    }


    private String getTitle(int position) {
        // An out-of-range position gets blank text instead of an exception from the list lookup.
        if(position >= 0 && position < getArrayList().size()) {
            T data = getArrayList().get(position);
            return mSectionDisplayName == null ? data.toString() : mSectionDisplayName.getSectionDisplayName(data);
        } else {
            return "";
        }
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A view that getView tagged NON_DROPDOWN is replaced here rather than reused, because it
        // uses the face layout.
        if(convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView txtCat = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        txtCat.setText(getTitle(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        // The holder is built anew on every call and is never stored, because the view's tag
        // already holds the layout marker string.
        ViewHolder mHolder = new ViewHolder();
        mHolder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        // The arrow is shown when no spinner was given or when the spinner is enabled. SRC_IN
        // tints it with the color resource. A disabled spinner gets no arrow.
        if(mSpinner == null || mSpinner.isEnabled()) {
            Drawable img = getContext().getResources().getDrawable( R.drawable.ic_arrow_down_full);
            img.setColorFilter(getContext().getResources().getColor(R.color.color_standard_N2_3), PorterDuff.Mode.SRC_IN);
            mHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
        } else {
            // The int overload with all zeros removes any compound drawable a recycled view may
            // still have.
            mHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        T mData = getItem(position);
        if (mData != null) {
            mHolder.text.setText(mSectionDisplayName == null ? mData.toString() : mSectionDisplayName.getSectionDisplayName(mData));
        }

        return convertView;
    }

    @Override
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getSelected() {
        return selected;
    }

    /**
     * Takes the spinner whose enabled state getView checks.
     */
    public SectionAdapterMD(Context context, Spinner spinner, SectionDisplayName<T> sectionDisplayName) {
        super(context, sectionDisplayName);
        mSpinner = spinner;
    }
}
