/*
 * Backs a list of recent search keywords with one TextView per keyword. setData only swaps the
 * array reference and does not notify, so the list shows the new array only after
 * notifyDataSetChanged is called. getView reuses a recycled TextView or builds a padded,
 * single-line one, then sets the keyword as its text and tag and attaches the shared click
 * listener, which finds the keyword through that tag.
 */
package com.taobao.daldafen.module.search.old.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The recent search keywords of the search screen, one tappable label each; the label's tag is
 * its keyword, which the click listener reads.
 */
public class SearchRecentAdapter extends BaseAdapter {

    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    /**
     * Null until setData is called; getCount then answers 0.
     */
    private String[] mKeywords;

    public SearchRecentAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    public void setData(String[] keywords) {
        mKeywords = keywords;
    }

    @Override
    public int getCount() {
        return mKeywords == null ? 0 : mKeywords.length;
    }

    @Override
    public String getItem(int position) {
        return mKeywords[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            // Converts 6dp to pixels for this screen's density (12px at density 2); the horizontal
            // padding is twice that.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        String keyword = getItem(position);
        textView.setText(keyword);
        textView.setTag(keyword);
        textView.setOnClickListener(mOnClickListener);
        return textView;
    }
}
