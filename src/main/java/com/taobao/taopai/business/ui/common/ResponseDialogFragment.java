package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog that hands a result to its target fragment, or else to its activity when that takes
 * results.
 */
public class ResponseDialogFragment extends DialogFragment {

    public void sendResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
            return;
        }
        Bundle arguments = getArguments();
        int requestCode = arguments == null ? 0 : arguments.getInt(FragmentBuilder.KEY_REQUEST_CODE);
        if (getActivity() instanceof OnActivityResult) {
            ((OnActivityResult) getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the dialog even after the host's state was saved.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
