/*
 * Backs the chat message list, with an optional footer view that always sits after the last
 * message. Each message gives its own view type, which HermesChatConfig turns into a
 * ChattingMultiType that builds the item view. The adapter wraps that view in a
 * SizeChangeListenerView, so size changes reach every registered IItemSizeChangedListener along
 * with the message. Clicks and long clicks on a row go to one OnItemClickListener with the row's
 * layout position. The constructor registers a built-in size listener that feeds
 * ChattingPerformanceTrack counters.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.HermesChatConfig;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingType;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.view.SizeChangeListenerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Reserved view type for the footer row; onCreateViewHolder checks it before asking the chat
     * config for a message type.
     */
    private static final int TYPE_FOOTER = 100001;

    @Nullable
    private View mFooterView;

    private Context mContext;
    private ArrayList<ChattingMultiItem<ImMessage>> mDataList;

    private OnItemClickListener mOnItemClickListener;
    private final ArrayList<IItemSizeChangedListener> mItemSizeChangedListeners = new ArrayList<>();

    /**
     * Read once at construction; on a pad every bound row gets the landscape side margins.
     */
    private final boolean mIsPad;

    public ChatAdapter(Context context) {
        this.mContext = context;
        this.mIsPad = ScreenSizeUtil.isPad();
        initAddItemSizeChangedListener();
    }

    @Deprecated
    @Nullable
    public ArrayList<ChattingMultiItem<ImMessage>> getArrayList() {
        return getDataList();
    }

    /**
     * A null list counts as zero rows, so getItemCount works before setArrayList is called.
     */
    public int getDataCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Nullable
    public ArrayList<ChattingMultiItem<ImMessage>> getDataList() {
        return mDataList;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it need their own notify
     * call.
     */
    public void setArrayList(ArrayList<ChattingMultiItem<ImMessage>> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterView = footer;
        // With the footer set, the count already includes it, so the last index is the footer: 10
        // messages give a count of 11, and index 10 is inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView() {
        mFooterView = null;
        // After clearing, the count equals the data size, which is the footer's old index: 10
        // messages remove index 10.
        notifyItemRemoved(getItemCount());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns null for a null or empty list and for any index outside it, including the footer's
     * index.
     */
    public ChattingMultiItem<ImMessage> getItem(int position) {
        if (mDataList != null) {
            int count = mDataList.size();
            if (count <= 0) {
                return null;
            }
            if (position >= 0 && position < count) {
                return mDataList.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int ret = getDataCount();
        if (mFooterView != null) {
            ret ++;
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The footer takes the index just past the data, so message indices match list indices
        // unchanged.
        if (mFooterView != null && position == getDataCount()) {
            viewType = TYPE_FOOTER;
        } else {
            viewType = getItem(position).getItemType();
        }
        return viewType;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChattingMultiType type;
        if (viewType == TYPE_FOOTER) {
            // The footer holder reuses the single mFooterView instance as its item view.
            return new ChatFooterViewHolder(mFooterView);
        }

        type = HermesChatConfig.getInstance().getChattingMultiTypeByType(viewType);
        View itemView = type.newItemView(mContext, parent);
        itemView.setFocusableInTouchMode(true);
        // The wrapper gets the type so size callbacks can report which kind of message changed.
        SizeChangeListenerView view = new SizeChangeListenerView(mContext, type);
        view.setFocusableInTouchMode(true);
        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // The wrapper becomes the holder's item view, so the inner view's plain tag is copied up
        // to where callers of itemView will look.
        view.setTag(itemView.getTag());
        view.addView(itemView);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        holder.setPosition(position);
        // Applied on every bind, including the footer, since recycled holders may arrive without
        // the margins; it only happens when the params allow margins.
        if (mIsPad && holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            params.leftMargin = params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
        }
        if (holder.getItemViewType() != TYPE_FOOTER) {
            // A keyed tag holding the holder, kept apart from the plain tag copied in
            // onCreateViewHolder; the item then binds its message into the wrapper view.
            holder.itemView.setTag(R.id.id_tag_view_holder, holder);
            ChattingMultiItem<ImMessage> item = getItem(position);
            item.bindToView(holder.itemView);
        }
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private int position;

        public ChatViewHolder(View itemView) {
            super(itemView);
            initContentView(itemView);
        }

        public void initContentView(View contentView) {
            // Only wrapped message views get size tracking; every row, footer excepted, gets click
            // and long-click handling on its whole item view.
            if (contentView instanceof SizeChangeListenerView) {
                SizeChangeListenerView view = (SizeChangeListenerView) contentView;
                view.setOnSizeChangedListener(listener);
            }
            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * This uses the holder's current adapter position, while the click handlers use
         * getLayoutPosition().
         */
        SizeChangeListenerView.ISizeChangedListener listener = new SizeChangeListenerView.ISizeChangedListener() {
            @Override
            public void onSizeChanged(ChattingMultiType type, int w, int h, int oldw, int oldh) {
                // While an update is pending the adapter position can be NO_POSITION (-1); getItem
                // returns null for it, and the callback stops.
                ChattingMultiItem<ImMessage> item = getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }
                // Listeners run in the order they were added, so the built-in tracking listener
                // added in the constructor runs first.
                for (IItemSizeChangedListener l : mItemSizeChangedListeners) {
                    l.onSizeChanged(item.getData(), type, w, h, oldw, oldh);
                }
            }
        };

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Uses the layout position, i.e. where the row is drawn right now.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                return mOnItemClickListener.onItemLongClick(v, getLayoutPosition());
            }
            return false;
        }
    }

    public class ChatFooterViewHolder extends ChatViewHolder {
        public ChatFooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty so the footer view gets no size listener and no click or long-click handlers.
         */
        @Override
        public void initContentView(View contentView) {
        }
    }

    public interface IItemSizeChangedListener {
        void onSizeChanged(ImMessage msg, ChattingMultiType type, int w, int h, int oldw, int oldh);
    }

    /**
     * Does work only while tracking is on. Any size change records the time; a change from a
     * non-zero old size also counts as a height change. For example, a first layout with oldw = 0
     * and oldh = 0 only sets the last change time, while 300x80 to 300x120 also bumps a counter,
     * and translated text rows have their own counter.
     */
    private void initAddItemSizeChangedListener() {
        addItemSizeChangedListener((ImMessage msg, ChattingMultiType type, int w, int h, int oldw, int oldh) -> {
            if (ChattingPerformanceTrack.getInstance().needTrack()) {
                // elapsedRealtime is monotonic and counts through sleep, so stored times are
                // unaffected by wall-clock changes.
                long time = SystemClock.elapsedRealtime();
                ChattingPerformanceTrack.getInstance().setLastChangeTime(time);
                if (oldw != 0 && oldh != 0) {
                    if (ImLog.debug()) {
                        ImLog.dMsg("ChatAdapter", String.format(Locale.ENGLISH, "w = %d, h = %d, oldw = %d, oldh = %d", w, h, oldw, oldh));
                    }
                    ChattingPerformanceTrack.getInstance().setLastHeightChangeTime(time);
                    if (type instanceof TextWithTranslateChattingType) {
                        ChattingPerformanceTrack.getInstance().translateHeightChangeCountAdd();
                    } else {
                        ChattingPerformanceTrack.getInstance().heightChangeCountAdd();
                    }
                }
            }
        });
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice; removal drops only
     * the first match.
     */
    public void addItemSizeChangedListener(IItemSizeChangedListener l) {
        mItemSizeChangedListeners.add(l);
    }

    public void removeItemSizeChangedListener(IItemSizeChangedListener l) {
        mItemSizeChangedListeners.remove(l);
    }
}
