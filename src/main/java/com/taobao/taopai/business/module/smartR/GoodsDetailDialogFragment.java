/*
 * Shows the publish model's goods details as a list in a dialog that sits at the bottom of the
 * screen, does not dim what is behind it and closes on an outside tap. The Builder puts an
 * ObjectLocator into the arguments. onActivityCreated reads it back, locates the PublishModel,
 * attaches the adapter and divider, then sizes the list from the adapter's item count. Window
 * placement is set in onCreateDialog and again in onStart. onStart and onStop report EVENT_START
 * and EVENT_STOP through sendResult.
 */
package com.taobao.taopai.business.module.smartR;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ui.common.FragmentBuilder;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.business.view.NoLastDividerItemDecoration;

public class GoodsDetailDialogFragment extends ResponseDialogFragment {
    private static final String KEY_LOCATOR = "locator";

    /**
     * Result codes sent from onStart and onStop, each with a null payload.
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_STOP = 2;

    /**
     * The most rows shown at once; with more items the list keeps the height of three rows and the
     * rest are reached by scrolling.
     */
    private static final int VISIBLE_COUNT_MAX = 3;
    /**
     * Located in onActivityCreated and handed to the adapter; it is null before then.
     */
    private PublishModel model;

    /**
     * 获取列表的数量，如果数量 > MAX限制，设置背景为无圆角的drawable
     */
    private void doConfigureViewHeight(RecyclerView rv) {
        int itemCount;

        View view = getView();
        Resources res = view.getResources();
        itemCount = rv.getAdapter().getItemCount();
        int padding = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);
        int itemHeight = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_item_height);
        int itemDividerHeight = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);
        int visibleCount;
        int footer;
        int background;

        // Example: 5 items gives visibleCount 3, no bottom padding and the long background. 2
        // items gives visibleCount 2, a bottom padding equal to the side padding and the short
        // background.
        if (itemCount > VISIBLE_COUNT_MAX) {
            footer = 0;
            background = R.drawable.taopai_goods_detail_list_background_long;
            visibleCount = VISIBLE_COUNT_MAX;
        } else {
            footer = padding;
            background = R.drawable.taopai_goods_detail_list_background_short;
            visibleCount = itemCount;
        }

        // Top padding is always zero; only the bottom padding depends on the branch above.
        view.setPadding(padding, 0, padding, footer);

        rv.setBackgroundResource(background);

        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        // Rows plus the gaps between them: 3 visible rows add 2 gaps, and a single row adds none.
        layoutParams.height = itemHeight * visibleCount + itemDividerHeight * (visibleCount - 1);
        rv.setLayoutParams(layoutParams);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key must match the one Builder.fillArguments writes. If setModel was never called,
        // the value is null and the locate call below has nothing to work on.
        ObjectLocator locator = (ObjectLocator) getArguments().getSerializable(KEY_LOCATOR);
        Context context = getContext();
        Resources res = context.getResources();

        model = (PublishModel) locator.locate(context, PublishModel.class);

        // getView is non-null here because onCreateView has already inflated the layout.
        RecyclerView rv = getView().findViewById(R.id.rv_goods_detail);
        rv.setAdapter(new GoodsDetailListAdapter(res, model));

        // 设置自定义的divider
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.taopai_goods_detail_item_divider));
        rv.addItemDecoration(decoration);

        // Must run after setAdapter, because the height is computed from the adapter's item count.
        doConfigureViewHeight(rv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE,
                R.style.Theme_Taopai_Dialog_CardList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_dialog_fragment_goodsdetail, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.gravity = Gravity.BOTTOM;
        // A dim amount of zero leaves the screen behind the dialog fully visible.
        attributes.dimAmount = 0f;
        window.setAttributes(attributes);

        // A window feature has to be requested before the dialog's content is set, so it is done
        // here while the dialog is being created.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.gravity = Gravity.BOTTOM;
        // Applied after super.onStart, once the dialog window is showing, so the dialog spans the
        // full screen width and wraps its content height.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // Sent on every start, so a dialog that returns from the background sends EVENT_START
        // again.
        sendResult(EVENT_START, null);
    }

    @Override
    public void onStop() {
        sendResult(EVENT_STOP, null);

        super.onStop();
    }

    /**
     * Creates the fragment and writes a serializable locator into its arguments; setModel has to
     * be called before the fragment is built.
     */
    public static class Builder extends FragmentBuilder<GoodsDetailDialogFragment> {

        private ObjectLocator<Context> locator;

        @Override
        public void fillArguments(Bundle arguments) {
            super.fillArguments(arguments);

            // Stored under the same key that onActivityCreated reads.
            arguments.putSerializable(KEY_LOCATOR, locator);
        }

        @Override
        public GoodsDetailDialogFragment newFragment() {
            return new GoodsDetailDialogFragment();
        }

        /**
         * Stores the locator; the PublishModel is only resolved from it later, in
         * onActivityCreated. Returns this so calls can be chained.
         */
        public Builder setModel(ObjectLocator<Context> locator) {
            this.locator = locator;
            return this;
        }
    }
}
