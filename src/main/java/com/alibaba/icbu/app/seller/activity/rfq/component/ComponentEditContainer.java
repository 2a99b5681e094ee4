/*
 * Lays out component edit rows in a TableLayout with separator lines between them, and keeps every
 * added view so checkValues can validate them all. It also launches the radio-box picker for a
 * view and refreshes that view when handleActivityResult sees the matching OK result. init must
 * run before addView; after clear, the container holds no activity, inflater or layout.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteModel;
import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteSelectingActivity;

import java.util.ArrayList;
import java.util.List;

public class ComponentEditContainer implements ComponentContainer, RadioBoxCallback {

    private TableLayout mLayout;
    private LayoutInflater mInflater;
    private final List<ComponentView> mChilds = new ArrayList<ComponentView>();
    private Activity mActivity;

    public ComponentEditContainer(Activity act) {
        mActivity = act;
        mInflater = LayoutInflater.from(act.getApplicationContext());
    }

    @Override
    public void init(TableLayout layout) {
        mLayout = layout;
    }

    @Override
    public void addView(ComponentView view) {
        addSeparatorLine();
        mLayout.addView(view.getView(mInflater));
        TableRow errRow = view.getErrorView(mInflater);
        if (errRow != null) {
            mLayout.addView(errRow);
        }

        mChilds.add(view);
    }

    public void clear() {
        mActivity = null;
        mInflater = null;
        mLayout = null;
        mChilds.clear();
    }

    @SuppressLint("InflateParams")
    private void addSeparatorLine() {
        // The first row gets no separator, so lines only appear between rows.
        if (mLayout.getChildCount() > 0) {
            View view = mInflater.inflate(R.layout.rfq_quote_separator, null);
            mLayout.addView(view);
        }
    }

    private static final int RADIOBOX_SELECT_CODE = 303;
    /**
     * Remembers which view started the picker until the matching result arrives; it is reset after
     * one successful refresh.
     */
    private ComponentView mRadioView;

    public boolean handleActivityResult(final int requestCode, final int resultCode) {
        // A cancelled or unrelated result leaves mRadioView set and returns false, reporting the
        // result as not handled.
        if (mRadioView != null && requestCode == RADIOBOX_SELECT_CODE
                && resultCode == Activity.RESULT_OK) {
            mRadioView.updateViews();
            mRadioView = null;

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startRadioBoxSelector(RadioBoxComponent radioBox, ComponentView view) {
        mRadioView = view;
        // The selected component is handed over through the RFQQuoteModel singleton rather than
        // through the Intent.
        RFQQuoteModel.getInstance().setRadioBox(radioBox);

        Intent intent = new Intent(mActivity.getApplicationContext(), RFQQuoteSelectingActivity.class);
        intent.putExtra("_TAG_ACTION", "_component_radiobox");
        mActivity.startActivityForResult(intent, RADIOBOX_SELECT_CODE);
    }

    /**
     * @brief 检查值合法性
     */
    public boolean checkValues() {
        boolean result = true;

        for (ComponentView view : mChilds) {
            // The non-short-circuit &= calls updateValues on every view, so each one shows or
            // hides its error even after an earlier view fails. The result is true only if all
            // pass, and true when there are no views.
            result &= view.updateValues();
        }

        return result;
    }
}
