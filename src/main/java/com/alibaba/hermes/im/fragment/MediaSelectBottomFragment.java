/*
 * Shows a bottom sheet for choosing where to pick media from: the local album, cloud photos or,
 * when enabled, the video bank. A selection dismisses the sheet and reports an index to the
 * listener set through setOnSelectIedListener. In onStart the sheet is fixed at three quarters of
 * the screen height and cannot be dragged or swiped away. Showing and dismissing swallow
 * exceptions unless ImLog.debugThrow is on, in which case they are rethrown.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taobao.orange.OrangeConfig;

public class MediaSelectBottomFragment extends BaseFileSelectBottomFragment implements View.OnClickListener {
    private static final String TAG = "MediaSelectDialog";
    /**
     * Cached pixel height; 0 means not yet computed.
     */
    private int mDialogHeight;
    private OnSelectIedListener mOnSelectIedListener;
    private PageTrackInfo mPageInfo;

    private int getDialogHeight() {
        if (mDialogHeight == 0) {
            // For example, a device 2000 px tall gives 1500; the value is computed once per
            // fragment instance.
            mDialogHeight = (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.75f);
        }
        return mDialogHeight;
    }

    @NonNull
    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("ChatMediaSelect");
        }
        return mPageInfo;
    }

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

    @VisibleForTesting
    public boolean isVideoBankVisible() {
        // Buyer builds never show it and a debug runtime always does; otherwise only the exact
        // config value true enables it, with false as the default.
        if (ImUtils.buyerApp()) {
            return false;
        }
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return true;
        }
        String vb = OrangeConfig.getInstance().getConfig("imVideoBankConfig","getVideoBankOpen","false");
        return "true".equals(vb);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // Every option dismisses before notifying. The listener receives 0 for the local album, 1
        // for cloud photos and 2 for the video bank, and cancel notifies nobody.
        if (resId == R.id.id_cancel) {
            dismiss();
        } else if (resId == R.id.id_from_local_album) {
            dismiss();
            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(0);
            }
        } else if (resId == R.id.id_from_cloud_photos) {
            dismiss();
            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(1);
            }
        } else if (resId == R.id.id_from_video_bank) {   //视频库
            dismiss();
            if (mOnSelectIedListener != null) {
                mOnSelectIedListener.onSelectIed(2);
            }
        }
        // This click event is sent for every click, including cancel.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MediaSelectDialog", new TrackMap("action", "atAll"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_select_bottom_dialog, container, false);
        view.findViewById(R.id.id_from_local_album).setOnClickListener(this);
        view.findViewById(R.id.id_from_cloud_photos).setOnClickListener(this);
        // The video bank row gets a click listener only when it is visible, so without it no click
        // here can report index 2.
        if (isVideoBankVisible()) {
            View videoBank = view.findViewById(R.id.id_from_video_bank);
            videoBank.setVisibility(View.VISIBLE);
            videoBank.setOnClickListener(this);
        }
        view.findViewById(R.id.id_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Without a dialog the sheet cannot be configured, so debug builds fail fast and other
        // builds skip the setup.
        if (dialog == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("dialog cannot be null");
            } else {
                return;
            }
        }
        // Not hideable and not draggable, so the user cannot swipe the sheet closed.
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // dismissAllowingStateLoss does not throw if this callback fires after the host
                // state was saved.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MediaSelectDialogShow", new TrackMap("action", "hide"));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            // When the exception is swallowed, -1 is returned in place of the back stack id.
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
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @NonNull
    public static MediaSelectBottomFragment newInstance() {
        return new MediaSelectBottomFragment();
    }

    public void setOnSelectIedListener(OnSelectIedListener listener) {
        this.mOnSelectIedListener = listener;
    }
}
