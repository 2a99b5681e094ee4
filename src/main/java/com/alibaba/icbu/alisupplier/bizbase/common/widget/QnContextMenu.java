/*
 * A dialog listing text items, built from string resource IDs given to the Builder in order and
 * separated by one-pixel dividers. Each item's view id is replaced by its string resource ID, so
 * the callback can tell which item was tapped from view.getId(). A tap passes the view and the
 * object last given to refreshObject to the callback, then dismisses the dialog.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单，点击后回调
 */
public class QnContextMenu extends Dialog implements View.OnClickListener {
    /**
     * Context object handed to the callback; it is null until refreshObject is called.
     */
    private Object mObject;
    private Callback callback;

    private View getDivider(Context context) {
        View divider = new View(context);
        // A full-width line one pixel tall.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int color = context.getResources().getColor(R.color.qn_dcdde3);
        divider.setBackgroundColor(color);
        divider.setLayoutParams(lp);

        return divider;
    }

    private void initView(List<Integer> stringRes) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The first inflation, made without a parent, becomes the dialog's root and supplies the
        // first item.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.popup_menu_textview, null);

        // With no items the method returns before setContentView, so the dialog gets no content
        // view.
        if (stringRes == null || stringRes.size() == 0) {
            return;
        }

        AppCompatTextView textView = linearLayout.findViewById(R.id.textview);
        // Items built from the same string resource get the same id.
        textView.setId(stringRes.get(0).intValue());
        textView.setText(stringRes.get(0).intValue());
        textView.setOnClickListener(this);

        if (stringRes.size() > 1) {
            for (int i = 1; i < stringRes.size(); i++) {
                linearLayout.addView(getDivider(context));
                // Inflating with attachToRoot true returns linearLayout itself, not the new item.
                // findViewById still reaches the newly added text view only because every earlier
                // one has already had its id replaced.
                LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.popup_menu_textview, linearLayout, true);
                AppCompatTextView textViewTemp = (AppCompatTextView) dialogView.findViewById(R.id.textview);
                textViewTemp.setId(stringRes.get(i).intValue());
                textViewTemp.setText(stringRes.get(i).intValue());
                textViewTemp.setOnClickListener(this);
            }
        }

        setContentView(linearLayout);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onMenuItemSelected(v, getObject());
        }

        dismiss();
    }

    /**
     * Only the Builder creates instances.
     */
    private QnContextMenu(Context context, int themeResId, Callback callback, List<Integer> stringRes) {
        super(context, themeResId);
        this.callback = callback;
        initView(stringRes);
    }

    public Object getObject() {
        return mObject;
    }

    public void refreshObject(Object object) {
        this.mObject = object;
    }

    /**
     * build takes a raw Callback, so T is not checked against the object given to refreshObject.
     */
    public interface Callback<T> {
        void onMenuItemSelected(View view, T reference);
    }

    public static class Builder {
        private List<Integer> stringRes;

        public Builder() {
            stringRes = new ArrayList<>();
        }

        public Builder add(int string) {
            this.stringRes.add(Integer.valueOf(string));
            return this;
        }

        public QnContextMenu build(Context context, int themeResId, Callback callback) {
            return new QnContextMenu(context, themeResId, callback, this.stringRes);
        }
    }

}
