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

/**
 * An AlertDialog whose content is assembled by its Builder from stored settings when create runs.
 */
public class CoAlertDialog extends AlertDialog {

    public CoAlertDialog(Context context, int themeResId) { super(context, themeResId); }


    /**
     * Every setter only records a value; nothing reaches a dialog until create or show, so the
     * order of setter calls only matters where one setter overwrites another's fields.
     */
    public static class Builder {
        /**
         * Choice mode of the list body: decides in createListView how items are checked and
         * whether a tap closes the dialog.
         */
        private static final int CHOICE_NONE = 0;
        private static final int CHOICE_SINGLE = 1;
        private static final int CHOICE_MULTI = 2;

        /**
         * When false, button clicks run the listener but leave the dialog open; applied after show
         * through keepOpen.
         */
        private boolean autoDismissOnClickButton = true;
        private boolean cancelable = true;
        /**
         * Applied only when false; when left true the dialog keeps its own default.
         */
        private boolean canceledOnTouchOutside = true;
        private View customTitle;
        private boolean inverseBackgroundForced;
        private DialogInterface.OnCancelListener onCancelListener;
        private AdapterView.OnItemSelectedListener onItemSelectedListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private boolean recycleOnMeasureEnabled;
        private View view;
        /**
         * Left, top, right, bottom spacing around view; null means setView was called without
         * spacing.
         */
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
        /**
         * Colour resource ids, 0 meaning unset; resolved against the context when the dialog
         * shows.
         */
        private int positiveColor;
        private int negativeColor;

        private ListAdapter adapter;
        private int choiceMode = CHOICE_NONE;
        /**
         * Index checked at start in single-choice mode; -1 leaves nothing checked.
         */
        private int checkedItem = -1;
        /**
         * The caller's array itself; taps in multi-choice mode write the new checked state into
         * it.
         */
        private boolean[] checkedItems;
        /**
         * Column whose value 1 marks a row checked when a multi-choice list comes from a cursor.
         */
        private String isCheckedColumn;
        private DialogInterface.OnClickListener itemListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public Builder(Context context) { this.context = context; }

        /**
         * A dialog with everything set on this builder so far.
         */
        public CoAlertDialog create() {
            // Theme 0 lets AlertDialog fall back to the context's default alert dialog theme.
            final CoAlertDialog dialog = new CoAlertDialog(context, 0);
            // A custom title view wins over a text title, and an icon drawable over an icon
            // resource id.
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
            // A button is added only when its text was set; a listener set with null text is
            // dropped.
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            // Body precedence: a list adapter first, then the layout resource only when no view
            // was set, then the view with or without spacing.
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
            // Example: setCanceledOnTouchOutside(false) with setCancelable(true) lets Back close
            // the dialog but not a tap outside.
            if (!canceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(false);
            }
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            // AlertDialog buttons are looked up by applyButtons, which runs only on show; the
            // listener is added only when a colour or keep-open behaviour needs it.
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

        /**
         * Colours each button whose colour id is set and, when auto-dismiss is off, swaps all
         * three buttons' click handling; buttons that were never added come back null and are
         * skipped.
         */
        private void applyButtons(final CoAlertDialog dialog) {
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (positive != null && positiveColor != 0) {
                // getColor takes a resource id, so setPositiveButtonColor and
                // setNegativeButtonColor expect a colour resource, not an ARGB value.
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

        /**
         * Replaces the button's View click listener, which takes over from the dialog's own
         * handling, so the dialog stays open and the caller's listener gets the dialog and the
         * button constant.
         */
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

        /**
         * Builds the list body from adapter, sets its choice mode and initial checks, and routes
         * taps to the item or multi-choice listener.
         */
        private ListView createListView(final CoAlertDialog dialog) {
            final ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            if (choiceMode == CHOICE_MULTI) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (checkedItems != null) {
                    // Stops at the shorter of the array and the adapter: 5 flags over 3 items
                    // checks only items 0 to 2.
                    for (int i = 0; i < checkedItems.length && i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, checkedItems[i]);
                    }
                } else if (isCheckedColumn != null && adapter instanceof SimpleCursorAdapter) {
                    Cursor cursor = ((SimpleCursorAdapter) adapter).getCursor();
                    int column = cursor.getColumnIndexOrThrow(isCheckedColumn);
                    // Walks the rows until moveToPosition fails past the last one; a value of 1
                    // checks the row and any other value unchecks it.
                    for (int i = 0; cursor.moveToPosition(i); i++) {
                        listView.setItemChecked(i, cursor.getInt(column) == 1);
                    }
                }
            } else if (choiceMode == CHOICE_SINGLE) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Also scrolls so the checked item is in view.
                if (checkedItem >= 0) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (choiceMode == CHOICE_MULTI) {
                        // Multi-choice taps toggle the check inside ListView first, so
                        // isItemChecked already gives the new state; the dialog stays open.
                        if (checkedItems != null && position < checkedItems.length) {
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position, listView.isItemChecked(position));
                        }
                        return;
                    }
                    // Single and plain lists report the tapped position; only a plain list then
                    // dismisses the dialog, so a single-choice dialog waits for a button.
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

        /**
         * Binds each item's text into android.R.id.text1 of the given row layout, which the
         * platform simple_list_item layouts provide.
         */
        private ListAdapter textAdapter(CharSequence[] items, int layout) {
            return new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
        }

        /**
         * Shows labelColumn of each cursor row in text1; flags 0 asks for no automatic requery.
         */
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
        /**
         * Makes a plain list: a tap calls listener and closes the dialog.
         */
        public CoAlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            this.choiceMode = CHOICE_NONE;
            return this;
        }
        public Builder setAutoDismissOnClickButton(boolean autoDismiss) { this.autoDismissOnClickButton = autoDismiss; return this; }
        public CoAlertDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        public CoAlertDialog.Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }
        /**
         * Plain list from a cursor, labelled by labelColumn.
         */
        public CoAlertDialog.Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            return setAdapter(cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_1), listener);
        }
        public CoAlertDialog.Builder setCustomTitle(View customTitle) {
            this.customTitle = customTitle;
            return this;
        }
        public CoAlertDialog.Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }
        public CoAlertDialog.Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }
        public CoAlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            this.inverseBackgroundForced = useInverseBackground;
            return this;
        }
        public CoAlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getTextArray(itemsId), listener);
        }
        public CoAlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setAdapter(textAdapter(items, android.R.layout.simple_list_item_1), listener);
        }
        /**
         * A layout inflated as the dialog's body when no view or list is set.
         */
        public CoAlertDialog.Builder setMainViewResId(int layoutResId) {
            this.mainViewResId = layoutResId;
            return this;
        }
        public CoAlertDialog.Builder setMessage(int messageId) {
            this.message = text(messageId);
            return this;
        }
        public CoAlertDialog.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
        /**
         * Clears checkedItems so that createListView takes the initial checks from the cursor
         * column instead of an earlier array.
         */
        public CoAlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                         DialogInterface.OnMultiChoiceClickListener listener) {
            this.adapter = cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_multiple_choice);
            this.isCheckedColumn = isCheckedColumn;
            this.checkedItems = null;
            this.multiChoiceListener = listener;
            this.choiceMode = CHOICE_MULTI;
            return this;
        }
        public CoAlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                                         DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(context.getResources().getTextArray(itemsId), checkedItems, listener);
        }
        /**
         * Clears isCheckedColumn so the array alone sets the initial checks and receives later
         * changes.
         */
        public CoAlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                         DialogInterface.OnMultiChoiceClickListener listener) {
            this.adapter = textAdapter(items, android.R.layout.simple_list_item_multiple_choice);
            this.checkedItems = checkedItems;
            this.isCheckedColumn = null;
            this.multiChoiceListener = listener;
            this.choiceMode = CHOICE_MULTI;
            return this;
        }
        public CoAlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text(textId), listener);
        }
        public CoAlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }
        public CoAlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(text(textId), listener);
        }
        public CoAlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }
        public CoAlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }
        public CoAlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            this.onItemSelectedListener = listener;
            return this;
        }
        public CoAlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }
        public CoAlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text(textId), listener);
        }
        public CoAlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }
        public CoAlertDialog.Builder setPositiveButtonColor(int color) {
            this.positiveColor = color;
            return this;
        }
        public CoAlertDialog.Builder setNegativeButtonColor(int color) {
            this.negativeColor = color;
            return this;
        }
        public CoAlertDialog.Builder setRecycleOnMeasureEnabled(boolean enabled) {
            this.recycleOnMeasureEnabled = enabled;
            return this;
        }
        /**
         * Single choice from a cursor, with the label column in each row.
         */
        public CoAlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                                          DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_single_choice),
                    checkedItem, listener);
        }
        /**
         * A tap calls listener with the position but does not close the dialog; checkedItem below
         * 0 starts with nothing checked.
         */
        public CoAlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            this.choiceMode = CHOICE_SINGLE;
            return this;
        }
        public CoAlertDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
        }
        public CoAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(textAdapter(items, android.R.layout.simple_list_item_single_choice), checkedItem, listener);
        }
        public CoAlertDialog.Builder setTitle(int titleId) {
            this.title = text(titleId);
            return this;
        }
        public CoAlertDialog.Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
        /**
         * Drops any spacing an earlier five-argument setView recorded.
         */
        public CoAlertDialog.Builder setView(View view) {
            this.view = view;
            this.viewSpacing = null;
            return this;
        }
        public CoAlertDialog.Builder setView(View view, int spacingLeft, int spacingTop, int spacingRight, int spacingBottom) {
            this.view = view;
            this.viewSpacing = new int[]{spacingLeft, spacingTop, spacingRight, spacingBottom};
            return this;
        }
        /**
         * Creates the dialog, shows it and hands it back.
         */
        public CoAlertDialog show() {
            // show is needed for the button colours and keep-open handling, which only take effect
            // once the dialog is shown.
            CoAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
