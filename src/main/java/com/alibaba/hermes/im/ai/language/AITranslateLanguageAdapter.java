/*
 * Shows translation language codes as localized names in a list padded with two blank rows above
 * and two below, so the first and last real languages can scroll into the middle of the visible
 * window. The picker depends on this offset of two when it maps a centered row back to a code.
 */
package com.alibaba.hermes.im.ai.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AITranslateLanguageAdapter extends RecyclerViewBaseAdapter<String> {


    public AITranslateLanguageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The four extra rows are the two leading and two trailing placeholders; with 3 languages
        // the count is 7, and positions 0, 1, 5 and 6 are blank.
        return super.getItemCount() + 2 + 2;
    }

    @Override
    public String getItem(int position) {
        // Positions 0 and 1 and the last two positions are placeholders with an empty title.
        if (position < 2 || position >= getItemCount() - 2) {
            //首尾的条目为占位视图
            return "";
        }
        // Shifts past the two leading placeholders, so position 2 reads the first stored code,
        // then turns that code into display text.
        String key = super.getItem(position - 2);
        return TranslateUtil.getStringByLanguageCode(getContext(), key);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(getLayoutInflater().inflate(R.layout.item_translate_lang_choose_v2, parent, false));
    }

    public class Holder extends ViewHolder {
        private TextView mMainTv;

        public Holder(View item) {
            super(item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // mMainTv is assigned in createViewHolderAction, which has to run before this bind.
            mMainTv.setText(getItem(position));
        }

        @Override
        public void createViewHolderAction(View itemV) {
            this.mMainTv = (TextView)itemV.findViewById(R.id.id_main_view_input_translate_lang);
        }
    }
}
