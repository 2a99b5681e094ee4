/*
 * Shows a bottom sheet with two number pickers over the same currency list and reports each pick
 * to a listener as picker index 0 or 1 with the chosen code. newInstance puts the list into the
 * fragment arguments, and onCreate reads it back together with two preselected codes.
 * onCreateDialog then inflates the layout and calls initView, which builds the display labels and
 * sets both pickers. Value changes go through one shared Handler, so the listener is called only
 * after 200 ms without further change on either picker.
 */
package com.alibaba.intl.android.rate.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;
import com.pnf.dex2jar4;

import java.util.ArrayList;
import java.util.List;

public class CurrencyBottomSheet extends BottomSheetDialogFragment
        implements NumberPicker.OnValueChangeListener {

    OnCurrencyChangedListener mOnCurrencyChangedListener;
    List<SupportedCurrency> mSupportedCurrencyList;

    NumberPicker mNumberPicker1;
    NumberPicker mNumberPicker2;

    String selectCode1;
    String selectCode2;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment.
     * Both pickers share it, so a change on one cancels a report still pending from the other.
     */
    Handler mHandler = new Handler();

    Runnable mRunnable;

    public static CurrencyBottomSheet newInstance(List<SupportedCurrency> currencies) {
        CurrencyBottomSheet bottomSheet = new CurrencyBottomSheet();
        Bundle args = new Bundle();
        // Copied into an ArrayList because Bundle.putParcelableArrayList accepts only that type.
        args.putParcelableArrayList("_list", new ArrayList<>(currencies));
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        mSupportedCurrencyList = getArguments().getParcelableArrayList("_list");
        // newInstance does not store "_code1" or "_code2", so these stay null unless the caller
        // adds them to the arguments, and then both pickers start at index 0.
        selectCode1 = getArguments().getString("_code1");
        selectCode2 = getArguments().getString("_code2");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View v = View.inflate(getContext(), R.layout.bottom_sheet_currency_chooser, null);
        dialog.setContentView(v);
        initView(v);
        return dialog;
    }

    public void initView(View view) {
        mNumberPicker1 = (NumberPicker) view.findViewById(R.id.id_picker_currency_chooser_1);
        mNumberPicker2 = (NumberPicker) view.findViewById(R.id.id_picker_currency_chooser_2);
        mNumberPicker1.setWrapSelectorWheel(false);
        mNumberPicker2.setWrapSelectorWheel(false);
        mNumberPicker1.setOnValueChangedListener(this);
        mNumberPicker2.setOnValueChangedListener(this);
        mNumberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNumberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Labels follow list order, so a picker value is also an index into
        // mSupportedCurrencyList. A label is the bare code when both simple code and symbol are
        // empty, otherwise "code (simpleCode symbol)".
        String[] displayCurrencies = new String[mSupportedCurrencyList.size()];
        int select1 = 0;
        int select2 = 0;
        for (int i = 0; i < mSupportedCurrencyList.size(); i++) {
            StringBuilder sb = new StringBuilder(mSupportedCurrencyList.get(i).code);
            if (TextUtils.isEmpty(mSupportedCurrencyList.get(i).simpleCode)
                    && TextUtils.isEmpty(mSupportedCurrencyList.get(i).symbol)) {
                displayCurrencies[i] = sb.toString();
            } else {
                sb.append(" (").append(mSupportedCurrencyList.get(i).simpleCode)
                        .append(" ").append(mSupportedCurrencyList.get(i).symbol).append(")");
                displayCurrencies[i] = sb.toString();
            }
            // When several entries share a code, the last match wins. When nothing matches, the
            // index stays 0.
            if (TextUtils.equals(selectCode1, mSupportedCurrencyList.get(i).code)) {
                select1 = i;
            }
            if (TextUtils.equals(selectCode2, mSupportedCurrencyList.get(i).code)) {
                select2 = i;
            }
        }
        mNumberPicker1.setMaxValue(displayCurrencies.length - 1);
        mNumberPicker2.setMaxValue(displayCurrencies.length - 1);
        // Displayed values are null on the first call, so this branch is skipped. It only moves a
        // picker back to 0 before its label array is replaced on a later call.
        if (mNumberPicker1.getDisplayedValues() != null && mNumberPicker1.getDisplayedValues().length != 0) {
            mNumberPicker1.setValue(0);
        }
        if (mNumberPicker2.getDisplayedValues() != null && mNumberPicker2.getDisplayedValues().length != 0) {
            mNumberPicker2.setValue(0);
        }
        mNumberPicker1.setDisplayedValues(displayCurrencies);
        mNumberPicker2.setDisplayedValues(displayCurrencies);
        // Both indices start at 0 and only take loop indices, so this is false only when the list
        // is empty.
        if (select1 < displayCurrencies.length && select2 < displayCurrencies.length) {
            mNumberPicker1.setValue(select1);
            mNumberPicker2.setValue(select2);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, final int newVal) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (picker.getId() == R.id.id_picker_currency_chooser_1) {
            // Without a listener the change is neither reported nor stored. The picker's own value
            // remains the only record of it.
            if (mOnCurrencyChangedListener != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar4.b(dex2jar4.a() ? 1 : 0);
                        mOnCurrencyChangedListener.onCurrencyChanged(0, mSupportedCurrencyList.get(newVal).code);
                    }
                }, 200);
            }
        } else if (picker.getId() == R.id.id_picker_currency_chooser_2) {
            if (mOnCurrencyChangedListener != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar4.b(dex2jar4.a() ? 1 : 0);
                        mOnCurrencyChangedListener.onCurrencyChanged(1, mSupportedCurrencyList.get(newVal).code);
                    }
                }, 200);
            }
        }
    }

    /**
     * The listener is not kept in the arguments, so a fragment recreated by the system has none
     * until this is called again.
     */
    public void setOnCurrencyChangedListener(OnCurrencyChangedListener onCurrencyChangedListener) {
        this.mOnCurrencyChangedListener = onCurrencyChangedListener;
    }

    /**
     * Runs pending transactions on the fragment's current manager first, so isAdded reflects a
     * show already committed and a second call does not add the sheet twice. Any exception, such
     * as showing after state was saved, is printed and the sheet is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentManager manager1 = getFragmentManager();
            if (manager1 != null) {
                manager1.executePendingTransactions();
            }

            if (!this.isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index is 0 for the first picker and 1 for the second, and currencyCode is the code field of
     * the chosen SupportedCurrency.
     */
    public interface OnCurrencyChangedListener {
        public void onCurrencyChanged(int index, String currencyCode);
    }
}
