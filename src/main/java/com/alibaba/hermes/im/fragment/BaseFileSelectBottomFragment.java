/*
 * Bottom sheet dialog fragment base that applies the IM bottom sheet style on creation and
 * declares type constants and a single-method selection listener.
 */
package com.alibaba.hermes.im.fragment;

import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseFileSelectBottomFragment extends BottomSheetDialogFragment {

    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_CLOUD = 1;
    public static final int TYPE_BANK = 2;
    public static final int TYPE_LOCALFILE = 3;
    public static final int TYPE_CLOUDFILE = 4;

    public interface OnSelectIedListener {
        void onSelectIed(int type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the style takes effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);
    }
}
