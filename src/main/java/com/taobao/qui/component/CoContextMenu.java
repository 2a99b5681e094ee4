// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * A context menu dialog: an optional title over a list of items. Picking an item closes the menu
 * and tells the listener its index (and its tag, when the items were given with tags).
 */
public class CoContextMenu extends Dialog {

    /**
     * Returns a fresh Builder, so each menu starts with no title, no items and no listeners.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The whole view tree is built here from the builder's state. The click listeners keep the
     * builder itself, so listeners or tags changed on it after build are what a later click reads.
     */
    private CoContextMenu(Context context, final Builder builder) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels is used on all four sides of the title and of each item; at
        // density 2.0 it is 32 px.
        int padding = (int) (16 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A title row is added only for a non-null, non-empty title, so an empty string gives a
        // menu of items alone.
        if (builder.title != null && builder.title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(padding, padding, padding, padding);
            list.addView(titleView);
        }
        // A null item array is treated as empty, which gives no rows at all (only the title, if
        // one is set).
        CharSequence[] items = builder.items != null ? builder.items : new CharSequence[0];
        for (int i = 0; i < items.length; i++) {
            // Each row's click listener captures its own copy of the loop index.
            final int index = i;
            TextView itemView = new TextView(context);
            itemView.setText(items[i]);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before either listener runs, so a listener that
                    // opens another dialog finds this one already closing.
                    dismiss();
                    // Both listener kinds may be set at once, and each non-null one is called, the
                    // plain one first.
                    if (builder.listener != null) {
                        builder.listener.onSelectMenu(index);
                    }
                    if (builder.tagListener != null) {
                        // A missing or short tag array yields a null tag instead of an
                        // out-of-range read. With 3 items and 2 tags, picking index 2 passes null.
                        Object tag = builder.tags != null && index < builder.tags.length ? builder.tags[index] : null;
                        builder.tagListener.onSelectMenu(index, tag);
                    }
                }
            });
            list.addView(itemView);
        }
        // The list sits in a ScrollView so a long menu scrolls inside the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
        // An outside touch or the back key cancels the menu. Cancelling reaches only
        // onCancelListener and never the select listeners.
        setCanceledOnTouchOutside(true);
        if (builder.onCancelListener != null) {
            setOnCancelListener(builder.onCancelListener);
        }
    }

    /**
     * Receives the picked index and that row's tag, or null when there is no tag for it.
     */
    public interface SelectMenuTagListener {
        void onSelectMenu(int arg0, Object arg1);
    }

    /**
     * Only onSelectMenu has to be implemented. The two default methods do nothing, and the menu
     * never calls them.
     */
    public interface SelectMenuListener {
        default void add(YWMessage message) {}
        void onSelectMenu(int arg0);
        default void removeTopConversation(YWConversation conversation) {}
    }

    /**
     * Each setter returns this for chaining, and each set... or create name just delegates to its
     * shorter twin.
     */
    public static class Builder {
        private CharSequence title;
        private CharSequence[] items;
        private Object[] tags;
        private SelectMenuListener listener;
        private SelectMenuTagListener tagListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return title(title);
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            // Tags from an earlier call are cleared here, so a tag listener gets null instead of
            // tags that belong to an old item list.
            this.tags = null;
            return this;
        }

        /**
         * Items with one tag each, handed to a SelectMenuTagListener with the picked index.
         */
        public Builder items(CharSequence[] items, Object[] tags) {
            // Both arrays are kept as given, and tags may be shorter than items.
            this.items = items;
            this.tags = tags;
            return this;
        }

        public Builder setMenuItems(CharSequence[] items) {
            return items(items);
        }

        public Builder setMenuItems(CharSequence[] items, Object[] tags) {
            return items(items, tags);
        }

        public Builder listener(SelectMenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The overload is chosen by the listener's type, and a SelectMenuTagListener goes to its
         * own slot. A plain listener and a tag listener can therefore both be set on one builder.
         */
        public Builder listener(SelectMenuTagListener listener) {
            this.tagListener = listener;
            return this;
        }

        public Builder setSelectMenuListener(SelectMenuListener listener) {
            return listener(listener);
        }

        public Builder setSelectMenuTagListener(SelectMenuTagListener listener) {
            return listener(listener);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, which appears only once show() is called on it.
         */
        public CoContextMenu build(Context context) {
            return new CoContextMenu(context, this);
        }

        public CoContextMenu create(Context context) {
            return build(context);
        }
    }
}
