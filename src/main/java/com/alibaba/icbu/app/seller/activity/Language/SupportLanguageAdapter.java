/*
 * Binds supported-language models to list rows, each showing the language name and a radio button.
 * The radio is checked only for the row whose language code equals the one passed to
 * setSelectedLanguage. Rows reuse their views through an ItemViewHolder kept in the view tag.
 */
package com.alibaba.icbu.app.seller.activity.Language;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.support.language.LanguageSetModel;

/**
 * 支持语言的Adapter
 */
public class SupportLanguageAdapter extends AdapterParentBase<LanguageSetModel> {

    private LanguageSetModel mSetedLanguage;

    public SupportLanguageAdapter(Context context) {
        super(context);
    }

    public void setSelectedLanguage(LanguageSetModel model) {
        mSetedLanguage = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // A recycled view already carries its holder in its tag, so the child lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_item_set_language, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.mItemName = (TextView) convertView.findViewById(R.id.id_tv_language_name);
            viewHolder.mSelectedIcon = (RadioButton) convertView.findViewById(R.id.id_iv_selected_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        LanguageSetModel model = getItem(position);

        if (model != null) {
            viewHolder.mItemName.setText(model.getLanguageName());
            // Compares getLanguage() values with equals rather than object identity; with no
            // selected language set, every radio stays unchecked.
            viewHolder.mSelectedIcon.setChecked(mSetedLanguage != null && model.getLanguage().equals(mSetedLanguage.getLanguage()));
        }
        return convertView;
    }

    public static class ItemViewHolder {
        TextView mItemName;
        RadioButton mSelectedIcon;
    }
}
