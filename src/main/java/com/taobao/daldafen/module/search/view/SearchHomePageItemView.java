/*
 * A compound section of the search home page: it inflates a title, a delete button, a spacer and a
 * BlockView into itself and offers small setters, which the fragment uses to set up each section
 * and refill its blocks.
 */
package com.taobao.daldafen.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SearchHomePageItemView extends LinearLayout {

    private TextView mTitle;
    private View mDeleteView;
    private BlockView mBlockView;
    private View mSpace;

    public SearchHomePageItemView(Context context) {
        this(context, null);
    }

    public SearchHomePageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHomePageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.search_homepage_item, this, true);
        mSpace = contentView.findViewById(R.id.search_space);
        mTitle = (TextView)contentView.findViewById(R.id.search_homepage_title);
        mDeleteView = contentView.findViewById(R.id.search_homepage_delete);
        mBlockView = (BlockView)contentView.findViewById(R.id.search_homepage_blockview);
    }

    /**
     * showDel and showSpac are View visibility constants such as VISIBLE or GONE, applied to the
     * delete button and the spacer.
     */
    public void updateView(String title, int showDel, int showSpac) {
        mTitle.setText(title);
        mDeleteView.setVisibility(showDel);
        mSpace.setVisibility(showSpac);
    }

    /**
     * Makes the whole section visible before handing over the data, so a section hidden earlier
     * shows again once it gets new blocks.
     */
    public void updateBlockView(Object blocks, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        mBlockView.updateData(blocks, listener);
    }

    public void removeBlockView() {
        mBlockView.removeAllViews();
    }

    public void setMaxLines(int line) {
        mBlockView.setMaxLine(line);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }

    /**
     * True only when the view's direct parent is this section's block view; the fragment uses it
     * to tell tool clicks apart.
     */
    public boolean isToolChild(View child) {
        return mBlockView == child.getParent();
    }
}
