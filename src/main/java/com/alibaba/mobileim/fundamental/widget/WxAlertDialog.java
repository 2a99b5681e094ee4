/*
 * Wraps the parent alert dialog and its builder under the WxAlertDialog name. The dialog overrides
 * hand their arguments straight to the parent class. The deprecated setButton, setButton2 and
 * setButton3 forms map onto the numbered setButton with the positive, negative and neutral button
 * constants. The nested Builder forwards every setter to the parent builder and returns itself, so
 * a chain of calls keeps the WxAlertDialog.Builder type. The Builder also records a dialog number,
 * conversation and message given at construction, and the only state the dialog itself adds is the
 * last cancel-on-touch-outside flag.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taobao.qui.component.CoAlertDialog;

public class WxAlertDialog extends CoAlertDialog {

    /**
     * Last value passed to setCanceledOnTouchOutside; false until that method is first called,
     * since it is a plain boolean field.
     */
    private boolean canceledOnTouchOutside;

    /**
     * Applies the app's R.style.AlertDialog theme by delegating to the two-argument constructor,
     * so both constructors end in the same parent call.
     */
    public WxAlertDialog(Context context) {
        this(context, R.style.AlertDialog);
    }

    /**
     * Uses the given theme resource in place of the default style; the parent receives it
     * unchanged.
     */
    public WxAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (super.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    /**
     * Shorthand for the positive button: it calls the numbered setButton with BUTTON_POSITIVE.
     * That call dispatches to this class's override, which forwards to the parent, so the old and
     * new forms end in the same parent call.
     */
    @Deprecated
    public void setButton(CharSequence text, OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /**
     * Same routing as the positive shorthand, but the text and listener land on BUTTON_NEGATIVE.
     */
    @Deprecated
    public void setButton2(CharSequence text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Same routing again, ending on BUTTON_NEUTRAL.
     */
    @Deprecated
    public void setButton3(CharSequence text, OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Message-based shorthand: takes the same path as the listener form and ends in
     * setButton(BUTTON_POSITIVE, text, msg).
     */
    @Deprecated
    public void setButton(CharSequence text, Message msg) {
        setButton(BUTTON_POSITIVE, text, msg);
    }

    /**
     * Target of the three deprecated Message shorthands; it adds nothing before handing the button
     * index, text and message to the parent.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        super.setButton(whichButton, text, msg);
    }

    /**
     * Message form of the negative-button shorthand, routed through the numbered setButton above.
     */
    @Deprecated
    public void setButton2(CharSequence text, Message msg) {
        setButton(BUTTON_NEGATIVE, text, msg);
    }

    /**
     * Message form of the neutral-button shorthand, routed through the numbered setButton above.
     */
    @Deprecated
    public void setButton3(CharSequence text, Message msg) {
        setButton(BUTTON_NEUTRAL, text, msg);
    }

    /**
     * Keeps the parent's behaviour and also records the flag. If the parent call throws, the field
     * keeps its old value because it is written afterwards.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public void setIcon(int resId) {
        super.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        super.setIcon(icon);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                        int viewSpacingBottom) {
        super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Button getButton(int whichButton) {
        return super.getButton(whichButton);
    }

    @Override
    public ListView getListView() {
        return super.getListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        super.setCustomTitle(customTitleView);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    /**
     * Every setter forwards its arguments unchanged to the parent builder and then returns this.
     * The return type is narrowed to WxAlertDialog.Builder, so a chain of calls keeps this type
     * from start to end.
     */
    public static class Builder extends CoAlertDialog.Builder {

        /**
         * Dialog number from the four-argument constructor; stays 0 when the context-only
         * constructor is used.
         */
        private int mDialogId;
        /**
         * Conversation from the four-argument constructor; null with the context-only constructor
         * or when the caller passes null.
         */
        private YWConversation mConversation;
        /**
         * Message from the four-argument constructor; null with the context-only constructor or
         * when the caller passes null.
         */
        private YWMessage mMessage;

        /**
         * Leaves the dialog number at 0 and the conversation and message at null.
         */
        public Builder(Context context) {
            super(context);
        }

        /**
         * A builder for one of the chat's numbered dialogs, about a conversation and, where the
         * dialog is about one message, that message (either may be null).
         */
        public Builder(Context context, int dialogId, YWConversation conversation, YWMessage message) {
            super(context);
            mDialogId = dialogId;
            mConversation = conversation;
            mMessage = message;
        }

        @Override
        public WxAlertDialog.Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setIcon(Drawable icon) {
            super.setIcon(icon);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setCustomTitle(View customTitleView) {
            super.setCustomTitle(customTitleView);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        /**
         * The text form and the string-resource form below both reach the parent's positive-button
         * setter and return this builder.
         */
        @Override
        public WxAlertDialog.Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setPositiveButton(int textId, final OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * The negative and neutral setters, in text and resource-id forms, follow the same
         * pattern: forward to the parent, then return this builder.
         */
        @Override
        public WxAlertDialog.Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            super.setNeutralButton(text, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setNegativeButton(int textId, final OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setNeutralButton(int textId, final OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        /**
         * The resource-id form and the array form of setItems both pass the listener through
         * untouched.
         */
        @Override
        public WxAlertDialog.Builder setItems(int itemsId, final OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setItems(CharSequence[] items, final OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        /**
         * The cursor and label-column name go to the parent as given; this builder does not read
         * the cursor itself.
         */
        @Override
        public WxAlertDialog.Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
            super.setCursor(cursor, listener, labelColumn);
            return this;
        }

        /**
         * The three multi-choice forms differ only in where the labels and checked states come
         * from: a resource, arrays, or cursor columns. Each passes its arguments straight through.
         */
        @Override
        public WxAlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        /**
         * The four single-choice forms differ only in the item source (resource, cursor, array or
         * adapter); checkedItem is handed to the parent unchanged.
         */
        @Override
        public WxAlertDialog.Builder setSingleChoiceItems(int itemsResId, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(itemsResId, checkedItem, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, final OnClickListener listener) {
            super.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            super.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            super.setOnItemSelectedListener(listener);
            return this;
        }

        /**
         * The plain view form and the spacing form below both forward to the parent and return
         * this builder.
         */
        @Override
        public WxAlertDialog.Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            super.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        @Override
        public WxAlertDialog.Builder setRecycleOnMeasureEnabled(boolean enabled) {
            super.setRecycleOnMeasureEnabled(enabled);
            return this;
        }
    }
}
