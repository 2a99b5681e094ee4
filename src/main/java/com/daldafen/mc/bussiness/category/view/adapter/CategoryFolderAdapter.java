/*
 * Binds one folder's message categories to rows that show an icon, name, last content, a time
 * string and an unread badge. setData replaces the list and the time cache together and turns
 * badges back on. setIgnoreUnread only redraws the rows, with badges hidden or shown. Times are
 * not formatted here: the cache maps each category's last time to a ready string, and a missing
 * entry shows as empty text.
 */
package com.daldafen.mc.bussiness.category.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * The categories of one message folder: icon, name, last message, its time (pre-formatted by the
 * controller, keyed by the time) and the unread count, which can be hidden once all is read.
 */
public class CategoryFolderAdapter extends BaseRecylerAdapter<MCCategory, CategoryFolderAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Keyed by a category's last time in its numeric form; when null, every row's time text is
     * empty.
     */
    private LongSparseArray<String> mFormatTimeCache;
    private boolean mIgnoreUnread;

    public CategoryFolderAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MCCategory> list, LongSparseArray<String> formatTimeCache) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mFormatTimeCache = formatTimeCache;
        // Each new data set starts with badges shown again, so an earlier setIgnoreUnread(true)
        // does not carry over to a new list.
        mIgnoreUnread = false;
        notifyDataSetChanged();
    }

    /** With true, every row shows as read until the next setData. */
    public void setIgnoreUnread(boolean ignoreUnread) {
        mIgnoreUnread = ignoreUnread;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mc_category_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItem(ViewHolder holder, int position, MCCategory category) {
        // getItem gives null for positions outside the list; the row then keeps whatever its
        // recycled view showed before.
        if (category == null) {
            return;
        }
        holder.name.setText(category.getChineseName());
        holder.content.setText(category.getLastContent());
        Long lastTime = category.getLastTime();
        String time = lastTime != null && mFormatTimeCache != null ? mFormatTimeCache.get(lastTime) : null;
        holder.time.setText(time == null ? "" : time);
        Integer unread = category.getUnread();
        // The badge shows only for a positive count. For example, 5 shows "5" and 150 shows "99+".
        // A null, zero or negative count, or the ignore flag, sets it to GONE so it takes no
        // space.
        if (!mIgnoreUnread && unread != null && unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        ImageLoaderUtils.displayImage(category.getPicPath(), holder.icon);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.mc_category_folder_icon);
            name = (TextView) itemView.findViewById(R.id.mc_category_folder_name);
            content = (TextView) itemView.findViewById(R.id.mc_category_folder_content);
            time = (TextView) itemView.findViewById(R.id.mc_category_folder_time);
            unread = (TextView) itemView.findViewById(R.id.mc_category_folder_unread);
        }
    }
}
