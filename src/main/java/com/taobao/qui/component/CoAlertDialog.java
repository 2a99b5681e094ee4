// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class CoAlertDialog extends AlertDialog {
    public static final int BUTTON_NEGATIVE = 1;
    public static final int BUTTON_NEUTRAL = 2;
    public static final int BUTTON_POSITIVE = 3;

    public CoAlertDialog(Context arg0, int arg1) { super(arg0, arg1); }


    public static class Builder {
        private boolean autoDismissOnClickButton;
        private boolean cancelable = true;
        private View customTitle;
        private boolean inverseBackgroundForced;
        private Object onCancelListener;
        private AdapterView.OnItemSelectedListener onItemSelectedListener;
        private Object onKeyListener;
        private boolean recycleOnMeasureEnabled;
        private View view;

        private final Context context;
        private CharSequence title;

        public Builder(Context arg0) { this.context = arg0; }

        /**
         * A dialog with the title, custom title, view and cancelability set so far.
         */
        public CoAlertDialog create() {
            CoAlertDialog dialog = new CoAlertDialog(context, 0);
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            } else if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
        public void getAccountId() {}
        public void getActivity() {}
        public void getUserId() {}
        public CoAlertDialog.Builder setAdapter(ListAdapter arg0, Object arg1) {
            return this;
        }
        public void setAutoDismissOnClickButton(boolean arg0) { this.autoDismissOnClickButton = arg0; }
        public CoAlertDialog.Builder setCancelable(boolean arg0) {
            this.cancelable = arg0;
            return this;
        }
        public CoAlertDialog.Builder setCursor(Cursor arg0, Object arg1, String arg2) {
            return this;
        }
        public CoAlertDialog.Builder setCustomTitle(View arg0) {
            this.customTitle = arg0;
            return this;
        }
        public CoAlertDialog.Builder setIcon(Drawable arg0) {
            return this;
        }
        public CoAlertDialog.Builder setIcon(int arg0) {
            return this;
        }
        public CoAlertDialog.Builder setInverseBackgroundForced(boolean arg0) {
            return this;
        }
        public CoAlertDialog.Builder setItems(int arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setItems(CharSequence[] arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setMessage(int arg0) {
            return this;
        }
        public CoAlertDialog.Builder setMessage(CharSequence arg0) {
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(Cursor arg0, String arg1, String arg2, Object arg3) {
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(int arg0, boolean[] arg1, Object arg2) {
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(CharSequence[] arg0, boolean[] arg1, Object arg2) {
            return this;
        }
        public CoAlertDialog.Builder setNegativeButton(int arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setNegativeButton(CharSequence arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setNeutralButton(int arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setNeutralButton(CharSequence arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setOnCancelListener(Object arg0) {
            return this;
        }
        public CoAlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener arg0) {
            return this;
        }
        public CoAlertDialog.Builder setOnKeyListener(Object arg0) {
            return this;
        }
        public CoAlertDialog.Builder setPositiveButton(int arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setPositiveButton(CharSequence arg0, Object arg1) {
            return this;
        }
        public CoAlertDialog.Builder setPositiveButtonColor(int arg0) {
            return this;
        }
        public CoAlertDialog.Builder setNegativeButtonColor(int arg0) {
            return this;
        }
        public CoAlertDialog.Builder setRecycleOnMeasureEnabled(boolean arg0) {
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(Cursor arg0, int arg1, String arg2, Object arg3) {
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(ListAdapter arg0, int arg1, Object arg2) {
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(int arg0, int arg1, Object arg2) {
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(CharSequence[] arg0, int arg1, Object arg2) {
            return this;
        }
        public CoAlertDialog.Builder setTitle(int arg0) {
            return this;
        }
        public CoAlertDialog.Builder setTitle(CharSequence arg0) {
            this.title = arg0;
            return this;
        }
        public CoAlertDialog.Builder setView(View arg0) {
            this.view = arg0;
            return this;
        }
        public CoAlertDialog.Builder setView(View arg0, int arg1, int arg2, int arg3, int arg4) {
            return this;
        }
        /**
         * Creates the dialog, shows it and hands it back.
         */
        public CoAlertDialog show() {
            CoAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
