/*
 * Builds a single-choice dialog over the tags passed in the fragment arguments, with the selected
 * tag checked at the start, and on OK passes the checked tag to the callback. The arguments
 * survive re-creation of the fragment. The callback is a plain field, so a newly created instance
 * has none until setOkCallback is called on it.
 */
package com.taobao.taopai.business.qianniu.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Lets the user pick one of the shop's tags; the current tag starts checked. OK hands the picked
 * tag to the callback.
 */
public class ShopTagDialogFragment extends DialogFragment {

    private static final String KEY_TAGS = "tags";
    private static final String KEY_SELECTED = "selected";

    private Callback mOkCallback;
    /**
     * -1 means nothing checked, and the OK handler does nothing in that case.
     */
    private int checked = -1;

    public static ShopTagDialogFragment newInstance(ArrayList<String> tags, String selectedTag) {
        ShopTagDialogFragment fragment = new ShopTagDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_TAGS, tags);
        args.putString(KEY_SELECTED, selectedTag);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOkCallback(Callback callback) {
        this.mOkCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing list give an empty dialog rather than a crash.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final ArrayList<String> tags = args.getStringArrayList(KEY_TAGS) == null
                ? new ArrayList<>() : args.getStringArrayList(KEY_TAGS);
        // indexOf gives -1 when the selected tag is null or not in the list, so no item starts
        // checked.
        checked = tags.indexOf(args.getString(KEY_SELECTED));
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(tags.toArray(new String[0]), checked, (dialog, which) -> checked = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The range check covers OK pressed with nothing chosen, where checked is
                    // still -1.
                    if (mOkCallback != null && checked >= 0 && checked < tags.size()) {
                        mOkCallback.onSelectTagOk(tags.get(checked));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface Callback {
        void onSelectTagOk(String tagName);
    }
}
