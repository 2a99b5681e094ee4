package com.cyrarex.kakalib.views;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the scanner's dialogs: a click on a view the dialog listens to closes it; subclasses
 * call super.onClick and then act on the click.
 */
public class KaDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
