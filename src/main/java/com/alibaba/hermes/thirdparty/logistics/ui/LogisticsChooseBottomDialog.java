/*
 * Shows a bottom sheet with two option rows and a cancel row, and reports which option was tapped
 * to a listener as TYPE_DEFAULT or TYPE_OPEN_URL. onCreateView fills a shared choice layout with
 * two icons and labels and sends the clicks of all three rows to onClick, which dismisses the
 * sheet before notifying the listener. onStart then holds the sheet open at a peek height of three
 * quarters of the screen, with hiding and dragging turned off. The show and dismiss overrides
 * catch fragment-transaction exceptions so they surface only when the debug switch asks for them.
 */
package com.alibaba.hermes.thirdparty.logistics.ui;

import android.alibaba.support.util.ScreenSizeUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class LogisticsChooseBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "LogisticsChooseBottomDialog";

    /**
     * Values handed to OnSelectIedListener.onSelectIed: TYPE_DEFAULT for the first row,
     * TYPE_OPEN_URL for the second.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_OPEN_URL = 1;

    /**
     * Cached peek height in pixels; 0 means it has not been computed yet.
     */
    private int mDialogHeight;
    private OnSelectIedListener mOnSelectIedListener;

    private int getDialogHeight() {
        
        // Computed lazily from the attached activity, for example a 2000 px tall device gives
        // (int)(2000 * 0.75f) = 1500. Because 0 is the "not computed" marker, a result of 0 would
        // be recomputed on every call.
        if (mDialogHeight == 0) {
            mDialogHeight = (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.75f);
        }
        
        return mDialogHeight;
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing the fragment are swallowed unless ImLog.debugThrow is on, in
        // which case they are rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_choose_cancel) {
            dismiss();
        } else if (v.getId() == R.id.id_choose_1) {
            // The sheet is dismissed before the listener runs, so anything the listener opens
            // appears after this sheet has gone.
            dismiss();
            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(TYPE_DEFAULT);
            }
        } else if (v.getId() == R.id.id_choose_2) {
            dismiss();
            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(TYPE_OPEN_URL);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_choose_media_dialog, container, false);
        
        // Each option row gets a start-side icon through
        // setCompoundDrawablesRelativeWithIntrinsicBounds, so the icon sits on the left in
        // left-to-right layouts and on the right in right-to-left ones.
        Drawable d1 = getContext().getResources().getDrawable(R.drawable.ic_choose_dialog_menu_logistics);
        Drawable d2 = getContext().getResources().getDrawable(R.drawable.ic_choose_dialog_menu_shippingfee);

        TextView choose1 = contentView.findViewById(R.id.id_choose_1);
        TextView choose2 = contentView.findViewById(R.id.id_choose_2);
        TextView cancel = contentView.findViewById(R.id.id_choose_cancel);

        choose1.setCompoundDrawablesRelativeWithIntrinsicBounds(d1, null, null, null);
        choose2.setCompoundDrawablesRelativeWithIntrinsicBounds(d2, null, null, null);
        choose1.setText(R.string.chat_quick_action_menu_logistics_inquiry);
        choose2.setText(R.string.chat_quick_action_menu_logistics_maersk);

        choose1.setOnClickListener(this);
        choose2.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // getDialog is null when the fragment has no dialog; debug builds fail fast here, while
        // release builds skip the sheet setup.
        if (dialog == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("dialog cannot be null");
            }
            return;
        }
        
        // With hiding and dragging off, the sheet stays at the peek height and closes only through
        // the rows, cancel or dismissal calls.
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // If the sheet still reaches STATE_HIDDEN, the fragment is dismissed with state
                // loss allowed, so this also works after the host has saved its state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                
            }
        });
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns the back stack id from the superclass, or -1 when the transaction throws and the
        // debug switch does not rethrow.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // Unlike the other overrides, an IllegalStateException always propagates here; any
            // other exception propagates only in debug.
            if (e instanceof IllegalStateException || ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @NonNull
    public static LogisticsChooseBottomDialog newInstance() {
        return new LogisticsChooseBottomDialog();
    }

    public void setOnSelectIedListener(OnSelectIedListener onSelectIedListener) {
        mOnSelectIedListener = onSelectIedListener;
    }

    /**
     * Callback for a chosen row; ied is TYPE_DEFAULT or TYPE_OPEN_URL, and cancel reports nothing.
     */
    public interface OnSelectIedListener {
        
        void onSelectIed(int ied);
    }

}
