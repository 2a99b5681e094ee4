/*
 * A compound list item that inflates search_topbar_item into itself and holds an icon-font text
 * view and a title. updateData sets both at once.
 */
package com.taobao.daldafen.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.cell.CeIconFontTextView;

public class SearchTopbarView extends LinearLayout {

    private CeIconFontTextView mImageView;
    private TextView mTextView;

    public SearchTopbarView(Context context) {
        // Every constructor chains to the three-argument one, so the layout is inflated exactly
        // once.
        this(context, null);
    }

    public SearchTopbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTopbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.search_topbar_item, this, true);

        mImageView = (CeIconFontTextView) this.findViewById(R.id.topbar_item_image);
        mTextView = (TextView) this.findViewById(R.id.topbar_item_text);
    }

    public void updateData(int unicode, String title) {
        // TextView.setText(int) looks its argument up as a string resource id, so unicode must
        // name a string resource that holds the icon glyph.
        mImageView.setText(unicode);
        mTextView.setText(title);
    }
}
