/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A business dialog of the recorder screen. */
public class RecordBaseDialogFragment extends DialogFragment {
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
