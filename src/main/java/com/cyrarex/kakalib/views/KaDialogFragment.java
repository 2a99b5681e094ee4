package com.cyrarex.kakalib.views;

import android.taobao.imagebinder.ImageBinder;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the scanner's dialogs: a click on a view the dialog listens to closes it; subclasses
 * call super.onClick and then act on the click.
 */
public class KaDialogFragment extends DialogFragment implements View.OnClickListener {

    /** The binder that loads the dialog's images; dialogs without images don't keep it. */
    public void setImageBinder(ImageBinder binder) {
    }

    @Override
    public void onClick(View view) {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
