/*
 * Empty-state view that inflates a title and a content line into itself and fills both from a
 * CLSellerTagProcessor's empty-hint strings.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLSellerTagProcessor;
import com.alibaba.icbu.app.seller.R;

public class CLSellerConvEmptyView extends LinearLayout {
    private Context mContext;
    private TextView mEmptyTitle;
    private TextView mEmptyContent;
    public CLSellerConvEmptyView(Context context) {
        super(context);
    }

    public CLSellerConvEmptyView(Context context, @Nullable AttributeSet attrs) {
        // The layout is inflated in this constructor, so the two text views are set only when the
        // view is built through it.
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context container) {
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls that follow find them.
        LayoutInflater.from(container).inflate(R.layout.item_seller_conversation_empty_hint, CLSellerConvEmptyView.this, true);
        mEmptyTitle = findViewById(R.id.cl_empty_tint_title);
        mEmptyContent = findViewById(R.id.cl_empty_tint_content);
    }

    public void updateContent(CLSellerTagProcessor tagProcessor) {
        // A null processor leaves the current text unchanged.
        if (tagProcessor == null) {
            return;
        }
        mEmptyTitle.setText(tagProcessor.emptyHintTitle());
        mEmptyContent.setText(tagProcessor.emptyHintContent());
    }
}
