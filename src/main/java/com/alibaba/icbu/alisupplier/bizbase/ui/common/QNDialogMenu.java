/*
 * Base Dialog that builds a vertical menu from a list of items through hooks a subclass overrides.
 * initView adds an optional head view, then runs initTitleViews, then adds each item's view with a
 * divider between items, and sets the result as content. Nothing is built when the list is null or
 * empty. The callback and the empty onClick are kept for subclasses.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class QNDialogMenu<T> extends Dialog implements View.OnClickListener {

    protected LinearLayoutCompat rootView;

    private List<T> menuItems;
    protected Callback callback;

    public QNDialogMenu(Context context, int themeResId, Callback callback, List<T> list) {
        super(context, themeResId);
        this.callback = callback;

        this.menuItems = list;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This class never calls initView itself, so no content view is set until it is called.
     */
    protected void initView(Context context) {
        if (menuItems != null && menuItems.size() > 0) {
            rootView = getMenuLayoutView(context);

            //add head view, title, subtitle or image.
            View menuHeadView = getMenuHeadView(context);
            if (menuHeadView != null) {
                rootView.addView(menuHeadView);
            }
            initTitleViews(context);

            //add content, support image/text/...
            for (int i = 0; i < menuItems.size(); i++) {
                // Items whose view is null are skipped, but their divider is still added.
                View popMenuItem = getMenuItemView(context, menuItems.get(i));
                if (popMenuItem != null) {
                    rootView.addView(popMenuItem);
                }

                View divider = getDivider(context, i);
                if (divider != null) {
                    rootView.addView(divider);
                }
            }

            setContentView(rootView);
        }
    }

    protected LinearLayoutCompat getMenuLayoutView(Context context) {
        LinearLayoutCompat layout = new LinearLayoutCompat(context);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayoutCompat.VERTICAL);
        return layout;
    }

    protected void initTitleViews(Context context) {

    }

    protected View getMenuHeadView(Context context) {
        return null;
    }

    protected View getMenuItemView(Context context, T item) {
        return null;
    }

    /**
     * Example: with 3 items, 1 px dividers follow items 0 and 1, and none follows item 2.
     */
    protected View getDivider(Context context, int pos) {
        if (pos == menuItems.size() - 1) {
            return null;
        } else {
            View divider = new View(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setBackgroundColor(context.getResources().getColor(R.color.qn_dcdde3));
            divider.setLayoutParams(lp);
            return divider;
        }

    }

    /**
     * Declares its own type parameter, separate from the dialog's T, so it is used here as a raw
     * type.
     */
    public interface Callback<T> {
        void onMenuSelected(View v, T item);
    }
}
