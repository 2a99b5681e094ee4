// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class CoAlertDialog extends AlertDialog {

    public CoAlertDialog(Context arg0, int arg1) { super(arg0, arg1); }


    public static class Builder {
        private static final int CHOICE_NONE = 0;
        private static final int CHOICE_SINGLE = 1;
        private static final int CHOICE_MULTI = 2;

        private boolean autoDismissOnClickButton = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private View customTitle;
        private boolean inverseBackgroundForced;
        private DialogInterface.OnCancelListener onCancelListener;
        private AdapterView.OnItemSelectedListener onItemSelectedListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private boolean recycleOnMeasureEnabled;
        private View view;
        private int[] viewSpacing;
        private int mainViewResId;

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private Drawable icon;
        private int iconId;

        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private int positiveColor;
        private int negativeColor;

        private ListAdapter adapter;
        private int choiceMode = CHOICE_NONE;
        private int checkedItem = -1;
        private boolean[] checkedItems;
        private String isCheckedColumn;
        private DialogInterface.OnClickListener itemListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public Builder(Context arg0) { this.context = arg0; }

        /**
         * A dialog with everything set on this builder so far.
         */
        public CoAlertDialog create() {
            final CoAlertDialog dialog = new CoAlertDialog(context, 0);
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            } else if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            } else if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            if (adapter != null) {
                dialog.setView(createListView(dialog));
            } else if (view == null && mainViewResId != 0) {
                dialog.setView(android.view.LayoutInflater.from(context).inflate(mainViewResId, null));
            } else if (view != null) {
                if (viewSpacing != null) {
                    dialog.setView(view, viewSpacing[0], viewSpacing[1], viewSpacing[2], viewSpacing[3]);
                } else {
                    dialog.setView(view);
                }
            }
            dialog.setCancelable(cancelable);
            if (!canceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(false);
            }
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            if (positiveColor != 0 || negativeColor != 0 || !autoDismissOnClickButton) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        applyButtons(dialog);
                    }
                });
            }
            return dialog;
        }

        private void applyButtons(final CoAlertDialog dialog) {
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (positive != null && positiveColor != 0) {
                positive.setTextColor(context.getResources().getColor(positiveColor, null));
            }
            if (negative != null && negativeColor != 0) {
                negative.setTextColor(context.getResources().getColor(negativeColor, null));
            }
            if (!autoDismissOnClickButton) {
                keepOpen(dialog, positive, DialogInterface.BUTTON_POSITIVE, positiveListener);
                keepOpen(dialog, negative, DialogInterface.BUTTON_NEGATIVE, negativeListener);
                keepOpen(dialog, neutral, DialogInterface.BUTTON_NEUTRAL, neutralListener);
            }
        }

        private static void keepOpen(final CoAlertDialog dialog, Button button, final int which,
                                     final DialogInterface.OnClickListener listener) {
            if (button == null) {
                return;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }

        private ListView createListView(final CoAlertDialog dialog) {
            final ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            if (choiceMode == CHOICE_MULTI) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (checkedItems != null) {
                    for (int i = 0; i < checkedItems.length && i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, checkedItems[i]);
                    }
                } else if (isCheckedColumn != null && adapter instanceof SimpleCursorAdapter) {
                    Cursor cursor = ((SimpleCursorAdapter) adapter).getCursor();
                    int column = cursor.getColumnIndexOrThrow(isCheckedColumn);
                    for (int i = 0; cursor.moveToPosition(i); i++) {
                        listView.setItemChecked(i, cursor.getInt(column) == 1);
                    }
                }
            } else if (choiceMode == CHOICE_SINGLE) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (choiceMode == CHOICE_MULTI) {
                        if (checkedItems != null && position < checkedItems.length) {
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position, listView.isItemChecked(position));
                        }
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                    if (choiceMode == CHOICE_NONE) {
                        dialog.dismiss();
                    }
                }
            });
            if (onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(onItemSelectedListener);
            }
            return listView;
        }

        private ListAdapter textAdapter(CharSequence[] items, int layout) {
            return new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
        }

        private ListAdapter cursorAdapter(Cursor cursor, String labelColumn, int layout) {
            return new SimpleCursorAdapter(context, layout, cursor, new String[]{labelColumn},
                    new int[]{android.R.id.text1}, 0);
        }

        private CharSequence text(int resId) {
            return context.getText(resId);
        }

        public void getAccountId() {}
        public void getActivity() {}
        public void getUserId() {}
        public CoAlertDialog.Builder setAdapter(ListAdapter arg0, DialogInterface.OnClickListener arg1) {
            this.adapter = arg0;
            this.itemListener = arg1;
            this.choiceMode = CHOICE_NONE;
            return this;
        }
        public Builder setAutoDismissOnClickButton(boolean arg0) { this.autoDismissOnClickButton = arg0; return this; }
        public CoAlertDialog.Builder setCancelable(boolean arg0) {
            this.cancelable = arg0;
            return this;
        }
        public CoAlertDialog.Builder setCanceledOnTouchOutside(boolean arg0) {
            this.canceledOnTouchOutside = arg0;
            return this;
        }
        public CoAlertDialog.Builder setCursor(Cursor arg0, DialogInterface.OnClickListener arg1, String arg2) {
            return setAdapter(cursorAdapter(arg0, arg2, android.R.layout.simple_list_item_1), arg1);
        }
        public CoAlertDialog.Builder setCustomTitle(View arg0) {
            this.customTitle = arg0;
            return this;
        }
        public CoAlertDialog.Builder setIcon(Drawable arg0) {
            this.icon = arg0;
            return this;
        }
        public CoAlertDialog.Builder setIcon(int arg0) {
            this.iconId = arg0;
            return this;
        }
        public CoAlertDialog.Builder setInverseBackgroundForced(boolean arg0) {
            this.inverseBackgroundForced = arg0;
            return this;
        }
        public CoAlertDialog.Builder setItems(int arg0, DialogInterface.OnClickListener arg1) {
            return setItems(context.getResources().getTextArray(arg0), arg1);
        }
        public CoAlertDialog.Builder setItems(CharSequence[] arg0, DialogInterface.OnClickListener arg1) {
            return setAdapter(textAdapter(arg0, android.R.layout.simple_list_item_1), arg1);
        }
        /**
         * A layout inflated as the dialog's body when no view or list is set.
         */
        public CoAlertDialog.Builder setMainViewResId(int arg0) {
            this.mainViewResId = arg0;
            return this;
        }
        public CoAlertDialog.Builder setMessage(int arg0) {
            this.message = text(arg0);
            return this;
        }
        public CoAlertDialog.Builder setMessage(CharSequence arg0) {
            this.message = arg0;
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(Cursor arg0, String arg1, String arg2,
                                                         DialogInterface.OnMultiChoiceClickListener arg3) {
            this.adapter = cursorAdapter(arg0, arg2, android.R.layout.simple_list_item_multiple_choice);
            this.isCheckedColumn = arg1;
            this.checkedItems = null;
            this.multiChoiceListener = arg3;
            this.choiceMode = CHOICE_MULTI;
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(int arg0, boolean[] arg1,
                                                         DialogInterface.OnMultiChoiceClickListener arg2) {
            return setMultiChoiceItems(context.getResources().getTextArray(arg0), arg1, arg2);
        }
        public CoAlertDialog.Builder setMultiChoiceItems(CharSequence[] arg0, boolean[] arg1,
                                                         DialogInterface.OnMultiChoiceClickListener arg2) {
            this.adapter = textAdapter(arg0, android.R.layout.simple_list_item_multiple_choice);
            this.checkedItems = arg1;
            this.isCheckedColumn = null;
            this.multiChoiceListener = arg2;
            this.choiceMode = CHOICE_MULTI;
            return this;
        }
        public CoAlertDialog.Builder setNegativeButton(int arg0, DialogInterface.OnClickListener arg1) {
            return setNegativeButton(text(arg0), arg1);
        }
        public CoAlertDialog.Builder setNegativeButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
            this.negativeText = arg0;
            this.negativeListener = arg1;
            return this;
        }
        public CoAlertDialog.Builder setNeutralButton(int arg0, DialogInterface.OnClickListener arg1) {
            return setNeutralButton(text(arg0), arg1);
        }
        public CoAlertDialog.Builder setNeutralButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
            this.neutralText = arg0;
            this.neutralListener = arg1;
            return this;
        }
        public CoAlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener arg0) {
            this.onCancelListener = arg0;
            return this;
        }
        public CoAlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener arg0) {
            this.onItemSelectedListener = arg0;
            return this;
        }
        public CoAlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener arg0) {
            this.onKeyListener = arg0;
            return this;
        }
        public CoAlertDialog.Builder setPositiveButton(int arg0, DialogInterface.OnClickListener arg1) {
            return setPositiveButton(text(arg0), arg1);
        }
        public CoAlertDialog.Builder setPositiveButton(CharSequence arg0, DialogInterface.OnClickListener arg1) {
            this.positiveText = arg0;
            this.positiveListener = arg1;
            return this;
        }
        public CoAlertDialog.Builder setPositiveButtonColor(int arg0) {
            this.positiveColor = arg0;
            return this;
        }
        public CoAlertDialog.Builder setNegativeButtonColor(int arg0) {
            this.negativeColor = arg0;
            return this;
        }
        public CoAlertDialog.Builder setRecycleOnMeasureEnabled(boolean arg0) {
            this.recycleOnMeasureEnabled = arg0;
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(Cursor arg0, int arg1, String arg2,
                                                          DialogInterface.OnClickListener arg3) {
            return setSingleChoiceItems(cursorAdapter(arg0, arg2, android.R.layout.simple_list_item_single_choice),
                    arg1, arg3);
        }
        public CoAlertDialog.Builder setSingleChoiceItems(ListAdapter arg0, int arg1, DialogInterface.OnClickListener arg2) {
            this.adapter = arg0;
            this.checkedItem = arg1;
            this.itemListener = arg2;
            this.choiceMode = CHOICE_SINGLE;
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(int arg0, int arg1, DialogInterface.OnClickListener arg2) {
            return setSingleChoiceItems(context.getResources().getTextArray(arg0), arg1, arg2);
        }
        public CoAlertDialog.Builder setSingleChoiceItems(CharSequence[] arg0, int arg1, DialogInterface.OnClickListener arg2) {
            return setSingleChoiceItems(textAdapter(arg0, android.R.layout.simple_list_item_single_choice), arg1, arg2);
        }
        public CoAlertDialog.Builder setTitle(int arg0) {
            this.title = text(arg0);
            return this;
        }
        public CoAlertDialog.Builder setTitle(CharSequence arg0) {
            this.title = arg0;
            return this;
        }
        public CoAlertDialog.Builder setView(View arg0) {
            this.view = arg0;
            this.viewSpacing = null;
            return this;
        }
        public CoAlertDialog.Builder setView(View arg0, int arg1, int arg2, int arg3, int arg4) {
            this.view = arg0;
            this.viewSpacing = new int[]{arg1, arg2, arg3, arg4};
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
