/*
 * Shows one tag label: the two-argument constructor, used for XML inflation, inflates
 * item_cl_tag_view into this LinearLayout and caches its text view, which setTagText then writes
 * to.
 */
package com.alibaba.hermes.im.conversationlist.view.itemViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class CLTagView extends LinearLayout {

    private TextView mTagTextView;

    public CLTagView(Context context){
        super(context);
    }

    public void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_cl_tag_view, this, true);
        mTagTextView = (TextView)findViewById(R.id.cl_label_content);
    }

    public CLTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Needs initViews to have run first; the one-argument constructor does not call it, so after
     * that constructor mTagTextView stays null until initViews is called.
     */
    public void setTagText(String tagText){
        mTagTextView.setText(tagText);
    }


}
