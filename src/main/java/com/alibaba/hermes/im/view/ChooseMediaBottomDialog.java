/*
 * Bottom sheet that offers attachment from local files, from cloud files, or cancel. onCreateView
 * binds the three options to onClick, which dismisses the sheet and then reports choice 3 or 4 to
 * the registered listener. onStart fixes the sheet as non-draggable and non-hideable at a peek
 * height of three quarters of the screen. show and dismiss swallow exceptions from their base
 * calls unless ImLog.debugThrow() is set, so those failures are silent otherwise.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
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

import com.alibaba.hermes.im.fragment.BaseFileSelectBottomFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ChooseMediaBottomDialog extends BaseFileSelectBottomFragment implements View.OnClickListener{

    private static final String TAG = "FileMediaSelectDialog";

    private PageTrackInfo mPageInfo;

    /**
     * Zero means not yet computed; getDialogHeight fills it on first use.
     */
    private int mDialogHeight;

    /**
     * Computes 75% of the device height once and caches it; for example, 2400px yields 1800px. A
     * zero result is not cached, so it is recomputed on the next call.
     */
    private int getDialogHeight(){
        if (mDialogHeight == 0) {
            mDialogHeight = (int)(ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.75f);
        }

        return mDialogHeight;
    }

    private OnSelectIedListener mOnSelectIedListener;

    private BottomSheetBehavior.BottomSheetCallback mSheetCallback;

    @NonNull
    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("ChatMediaSelect");
        }

        return mPageInfo;
    }

    @NonNull
    public static ChooseMediaBottomDialog newInstance() {
        return new ChooseMediaBottomDialog();
    }

    /**
     * 吞掉 dismiss 时的异常，debug 下继续抛出
     */
    @Override
    public void dismiss() {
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
        // Every option dismisses the sheet before notifying the listener, and a null listener just
        // means a dismiss. id_choose_1 (local files) reports 3, and id_choose_2 (cloud files)
        // reports 4.
        int id = v.getId();
        if (id == R.id.id_choose_cancel) {
            dismiss();
        } else if (id == R.id.id_choose_1) {
            dismiss();

            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(3);
            }
        } else if (id == R.id.id_choose_2) {
            dismiss();

            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(4);
            }
        }



        // Sent for every click, cancel included, with the same action value whichever option was
        // chosen.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MediaSelectDialog", new TrackMap("action", "atAll"));
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.layout_choose_media_dialog, container, false);

        // Only the local file option gets a leading icon; it is placed on the start side, so it
        // flips in right-to-left layouts.
        Drawable localFileIcon = getContext().getResources().getDrawable(R.drawable.ic_choose_dialog_localfile);

        TextView localFileTv = (TextView)root.findViewById(R.id.id_choose_1);
        TextView cloudFileTv = (TextView)root.findViewById(R.id.id_choose_2);
        TextView cancelTv = (TextView)root.findViewById(R.id.id_choose_cancel);

        localFileTv.setCompoundDrawablesRelativeWithIntrinsicBounds(localFileIcon, null, null, null);
        localFileTv.setText(R.string.attachment_from_local_files);

        cloudFileTv.setText(R.string.attachment_from_cloud_files);

        localFileTv.setOnClickListener(this);
        cloudFileTv.setOnClickListener(this);

        cancelTv.setOnClickListener(this);

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog. Debug builds fail
        // fast here, and release builds skip the sheet setup.
        BottomSheetDialog dialog = (BottomSheetDialog)getDialog();

        if (dialog == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("dialog cannot be null");
            }
            return;
        }

        // With hiding and dragging turned off, the user cannot swipe the sheet away from its peek
        // height.
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        // onStart can run more than once for one dialog, so the previous callback is removed first.
        if (mSheetCallback != null) dialog.getBehavior().removeBottomSheetCallback(mSheetCallback);
        mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Reaching the hidden state closes the fragment with dismissAllowingStateLoss, so
                // it does not throw if state was already saved, and logs a hide event.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();

                    BusinessTrackInterface.getInstance()
                        .onClickEvent(getPageInfo(), "MediaSelectDialogShow", new TrackMap("action", "hide"));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };
        dialog.getBehavior().addBottomSheetCallback(mSheetCallback);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }

        return -1;
    }

    /**
     * Passing null stops callbacks; the options still dismiss the sheet.
     */
    public void setOnSelectIedListener(OnSelectIedListener onSelectIedListener) {
        mOnSelectIedListener = onSelectIedListener;
    }

}
