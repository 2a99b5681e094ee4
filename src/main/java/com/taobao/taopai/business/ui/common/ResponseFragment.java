package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment that hands a result to its target fragment, or else to its activity when that
 * takes results.
 */
public class ResponseFragment extends Fragment {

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
}
