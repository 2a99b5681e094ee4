/*
 * Builds a title-bar action whose view is a two-line title (title and subtitle) inflated from a
 * layout. Title, subtitle and click listener are kept in fields, so values set before the view
 * exists are applied when buildContentView runs. The text setters write straight into the
 * TextViews, so they need buildContentView to have run first. Visibility and enabled state are not
 * handled here: both overrides are empty.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.titlebar.Action;

@SuppressWarnings("WeakerAccess")
public class TitleAction extends Action {

    View contentView;
    TextView titleView;
    TextView subTitleView;

    String title;
    String subTitle;

    View.OnClickListener listener;

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    protected void setVisible(boolean visible) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    protected View buildContentView(Context context) {
        // Inflated with no parent, so the root view gets no parent layout params from this call.
        View titleView = LayoutInflater.from(context).inflate(R.layout.actionbar_chat_title, null);

        this.titleView = (TextView) titleView.findViewById(R.id.chat_title);
        subTitleView = (TextView) titleView.findViewById(R.id.chat_subtitle);

        this.titleView.setTextSize(14f);
        this.titleView.setTextColor(context.getResources().getColor(R.color.qn_3d4145));
        subTitleView.setTextColor(context.getResources().getColor(R.color.qn_999999));

        // Applies any title stored before the view was built; a null title leaves the layout's own
        // text in place.
        if (title != null) {
            this.titleView.setText(title);
        }

        if (subTitle != null) {
            subTitleView.setText(subTitle);
        }

        // Both the content view and the click target are the whole inflated layout, not just the
        // title text.
        contentView = titleView;
        contentView.setOnClickListener(listener);
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    /**
     * True only when the stored subtitle is neither null nor empty; what the view shows is not
     * checked.
     */
    public boolean hasSubTitle() {
        return !TextUtils.isEmpty(subTitle);
    }

    /**
     * Needs buildContentView to have run first, since titleView is used directly; a null title is
     * stored but leaves the shown text unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.title != null) {
            titleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        if (this.subTitle != null) {
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Stores the listener for a later buildContentView, and also applies it now if the view
     * already exists.
     */
    @Override
    public void setActionListener(View.OnClickListener listener) {
        this.listener = listener;
        if (contentView != null) {
            contentView.setOnClickListener(listener);
        }
    }
}
