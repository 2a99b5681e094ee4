package com.alibaba.intl.android.material.recyclerview.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

/**
 * An adapter over the rows of a Cursor. Its ViewHolder finds its views once in
 * createViewHolderAction and fills them from the cursor, moved to the row, in
 * bindViewHolderAction. Row clicks go to the OnItemClickListener set (or to the adapter itself
 * when it is one). With FLAG_REGISTER_CONTENT_OBSERVER, a change of the cursor's content calls
 * onContentChanged().
 */
public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    protected Context mContext;
    protected Cursor mCursor;
    protected boolean mDataValid;
    protected int mRowIDColumn;

    private final ChangeObserver mChangeObserver;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mRecyclerView;

    public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
        mContext = context;
        mChangeObserver = (flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0 ? new ChangeObserver() : null;
        mCursor = c;
        mDataValid = c != null;
        mRowIDColumn = mDataValid ? c.getColumnIndex("_id") : -1;
        if (mDataValid) {
            registerObservers(c);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIDColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIDColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            onBindViewHolder((ViewHolder) holder, position);
        }
    }

    /**
     * Moves the cursor to the row and lets the holder fill itself from it.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!mDataValid || mCursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        holder.bindViewHolderAction(mCursor);
    }

    /**
     * Puts in a new cursor and closes the old one. With refresh, the whole list is redrawn;
     * otherwise only the rows past the old count are told as inserted (a page appended).
     */
    public void changeCursor(Cursor cursor, boolean refresh) {
        Cursor old = swapCursor(cursor, refresh);
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /**
     * Puts in a new cursor and returns the old one, not closed.
     */
    public Cursor swapCursor(Cursor newCursor, boolean refresh) {
        if (newCursor == mCursor) {
            return null;
        }
        int oldCount = getItemCount();
        Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            unregisterObservers(oldCursor);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            registerObservers(newCursor);
            mRowIDColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
        }
        int newCount = getItemCount();
        if (refresh || newCount < oldCount) {
            notifyDataSetChanged();
        } else if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        }
        return oldCursor;
    }

    /**
     * Called when the content of a cursor registered with FLAG_REGISTER_CONTENT_OBSERVER changes.
     */
    protected abstract void onContentChanged();

    public void setOnItemClickLitener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The listener set, else the adapter itself when it listens to its own rows.
     */
    public OnItemClickListener getOnItemClickListener() {
        if (mOnItemClickListener == null && this instanceof OnItemClickListener) {
            return (OnItemClickListener) this;
        }
        return mOnItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    private void registerObservers(Cursor c) {
        if (mChangeObserver != null) {
            c.registerContentObserver(mChangeObserver);
        }
        c.registerDataSetObserver(mDataSetObserver);
    }

    private void unregisterObservers(Cursor c) {
        if (mChangeObserver != null) {
            c.unregisterContentObserver(mChangeObserver);
        }
        c.unregisterDataSetObserver(mDataSetObserver);
    }

    private class ChangeObserver extends ContentObserver {
        ChangeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            createViewHolderAction(itemView);
        }

        /**
         * Finds the row's views; called once from the constructor.
         */
        protected void createViewHolderAction(View itemView) {
        }

        /**
         * Fills the row from the cursor, moved to the row.
         */
        public void bindViewHolderAction(Cursor cursor) {
        }

        /**
         * The row's place in the cursor: its place in the list less the header rows of a
         * RecyclerViewExtended.
         */
        public int getRealPosition() {
            int position = getAdapterPosition();
            if (mRecyclerView instanceof RecyclerViewExtended && position != RecyclerView.NO_POSITION) {
                position -= ((RecyclerViewExtended) mRecyclerView).getHeaderViewsCount();
            }
            return position;
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = getOnItemClickListener();
            int position = getRealPosition();
            if (listener != null && position >= 0) {
                listener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = getOnItemClickListener();
            int position = getRealPosition();
            return listener != null && position >= 0 && listener.onItemLongClick(v, position);
        }
    }
}
