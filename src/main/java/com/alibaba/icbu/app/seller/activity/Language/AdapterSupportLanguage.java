/*
 * Binds LanguageSetModel rows to a name label and a radio button, checking the button on the row
 * whose language code matches the one set with setSelectedLanguage. Views are recycled through a
 * tag holder, so each row is inflated and looked up only once.
 */
package com.alibaba.icbu.app.seller.activity.Language;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.language.LanguageSetModel;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class AdapterSupportLanguage extends AdapterParentBase<LanguageSetModel> {

    /**
     * The language to show as checked; while null, no row is checked.
     */
    private LanguageSetModel mSetedLanguage;

    public AdapterSupportLanguage(Context context) {
        super(context);

    }

    public void setSelectedLanguage(LanguageSetModel mSetedLanguage) {
        this.mSetedLanguage = mSetedLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view, and its views are stored
            // in a holder tag so later binds skip findViewById.
            convertView = getLayoutInflater().inflate(R.layout.layout_item_set_language, parent, false);

            holder = new ItemViewHolder();
            holder.mItemName = (TextView) convertView.findViewById(R.id.id_tv_language_name);
            holder.mSelectedIcon = (RadioButton) convertView.findViewById(R.id.id_iv_selected_mark);
            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        LanguageSetModel model = getItem(position);

        // A null item leaves the recycled view's old text and check state unchanged.
        if (model != null) {
            holder.mItemName.setText(model.getLanguageName());

            // The match compares language codes rather than model objects, so a different instance
            // with the same code still counts as selected; for example a row with code "en" is
            // checked when the selected model's code is also "en".
            if (mSetedLanguage != null && model.getLanguage().equals(mSetedLanguage.getLanguage()))
                holder.mSelectedIcon.setChecked(true);
            else
                holder.mSelectedIcon.setChecked(false);
        }

        return convertView;
    }

    /**
     * Keeps one row's name label and radio button so a recycled view can be rebound without
     * looking them up again.
     */
    public static class ItemViewHolder {

        TextView mItemName;
        RadioButton mSelectedIcon;

    }
}
