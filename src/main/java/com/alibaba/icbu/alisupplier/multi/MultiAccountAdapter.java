/*
 * Keeps its own copies of the account list and of two unread maps keyed by long nick. Each method
 * that changes these copies then calls notifyDataSetChanged so the list redraws. Rows are built in
 * code by RowHolder and reused through the view's tag. Switch and delete requests go out through
 * the listener. Their outcomes come back through onResultOfSwitch and onResultOfDelAccount, which
 * only change the rows when the operation worked.
 */
package com.alibaba.icbu.alisupplier.multi;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.multi.base.MultiAccountData;
import com.alibaba.icbu.alisupplier.multi.base.SubAccountListener;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The background accounts of the account manager page: avatar, nick, online state and unread
 * count of each, with a delete button. Choosing a row asks the listener to switch to it.
 */
public class MultiAccountAdapter extends BaseAdapter {
    private final SubAccountListener listener;
    private final List<MultiAccountData> data = new ArrayList<MultiAccountData>();
    /**
     * Message-center unread counts by long nick. A row shows the sum of this map and wwUnread.
     */
    private final Map<String, Long> msgUnread = new HashMap<String, Long>();
    private final Map<String, Long> wwUnread = new HashMap<String, Long>();
    /**
     * Kept only for getCurrentForeAccount. Rows never read it, so the account list itself decides
     * which accounts are shown.
     */
    private String currentForeAccount;

    public MultiAccountAdapter(SubAccountListener listener) {
        this.listener = listener;
    }

    /** The background accounts to show, and the long nick of the foreground account. */
    public void setData(List<MultiAccountData> backAccounts, String foreAccountLongNick) {
        // Clearing first means a null list leaves no rows rather than the old ones.
        data.clear();
        if (backAccounts != null) {
            data.addAll(backAccounts);
        }
        currentForeAccount = foreAccountLongNick;
        notifyDataSetChanged();
    }

    public String getCurrentForeAccount() {
        return currentForeAccount;
    }

    /** Switches to the account of the row. */
    public void setCurrentIndex(int position) {
        // getItem answers null outside the range, so a stale position switches nothing.
        MultiAccountData item = getItem(position);
        if (item != null && listener != null) {
            listener.onSwitchAccount(item);
        }
    }

    /** Unread message and chat counts, by long nick. */
    public void setUnReadMsgCache(HashMap<String, Long> msgMap, HashMap<String, Long> wwMap) {
        // Both maps are replaced, not merged: a nick that is missing from the new maps drops to 0.
        msgUnread.clear();
        wwUnread.clear();
        if (msgMap != null) {
            msgUnread.putAll(msgMap);
        }
        if (wwMap != null) {
            wwUnread.putAll(wwMap);
        }
        notifyDataSetChanged();
    }

    /** Sets the unread chat count of the account whose raw user id is given. */
    public void updateAccountWWUnRead(String rawUserId, int unread) {
        for (MultiAccountData item : data) {
            // Matches on the raw user id derived from each long nick, but stores the count under
            // the long nick, the key getView reads. Every matching row is updated. With no match
            // nothing changes, but the list still redraws.
            if (TextUtils.equals(UserNickHelper.getRawUserID(item.longNick), rawUserId)) {
                wwUnread.put(item.longNick, (long) unread);
            }
        }
        notifyDataSetChanged();
    }

    /** After an account was set on line: marks it so when that worked. */
    public void onResultOfSwitch(boolean success, String nick, boolean online) {
        if (!success) {
            return;
        }
        for (MultiAccountData item : data) {
            // Matches on nick, not long nick, so every row with that nick gets the new state.
            if (TextUtils.equals(item.nick, nick)) {
                item.online = online;
            }
        }
        notifyDataSetChanged();
    }

    /** After an account was deleted: drops its row when that worked. */
    public void onResultOfDelAccount(boolean success, String userNick) {
        if (!success) {
            return;
        }
        // Removing through the iterator lets the loop drop every row with that nick without
        // breaking the iteration.
        Iterator<MultiAccountData> it = data.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().nick, userNick)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        // The listener is told after any successful delete, even when no row matched.
        if (listener != null) {
            listener.onAccountRemoved();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MultiAccountData getItem(int position) {
        // Positions out of range give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A new row builds its views once and keeps its holder in the tag. A recycled row gets its
        // holder back from there.
        if (convertView == null) {
            holder = new RowHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final MultiAccountData item = getItem(position);
        ImageLoaderUtils.displayImage(item.avatar, holder.avatar, R.drawable.jdy_ww_default_avatar);
        holder.nick.setText(item.nick);
        holder.state.setText(item.online ? R.string.online : R.string.offline);
        // Missing or negative counts add 0. For example, 5 messages and 120 chats give 125, which
        // shows as "99+". A total of 0 hides the badge.
        long unread = count(msgUnread, item.longNick) + count(wwUnread, item.longNick);
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // A new listener is set at each bind and captures this row's item, so a reused row's
        // delete button never acts for the account it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReqDeleteAccount(item);
                }
            }
        });
        return convertView;
    }

    private static long count(Map<String, Long> map, String key) {
        // A null key gives 0 without a lookup, since HashMap would accept it as a real key.
        Long value = key == null ? null : map.get(key);
        return value == null || value < 0 ? 0 : value;
    }

    private static final class RowHolder {
        final LinearLayout root;
        final ImageView avatar;
        final TextView nick;
        final TextView state;
        final TextView unread;
        final TextView delete;

        RowHolder(Context context) {
            // All sizes are in dp and go through dp(): 12 for padding and 40 for the square
            // avatar.
            int pad = dp(context, 12);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            avatar = new ImageView(context);
            root.addView(avatar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            state = new TextView(context);
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(nick);
            texts.addView(state);
            // A width of 0 with a weight of 1 lets the text column take whatever space is left
            // between the avatar and the badge and delete text.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            unread = new TextView(context);
            unread.setTextColor(Color.RED);
            root.addView(unread);
            delete = new TextView(context);
            delete.setText(R.string.delete);
            delete.setPadding(pad, 0, 0, 0);
            root.addView(delete);
        }

        /**
         * applyDimension multiplies by the screen density, and the cast truncates. For example, 12
         * dp at density 1.5 gives 18 px.
         */
        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
