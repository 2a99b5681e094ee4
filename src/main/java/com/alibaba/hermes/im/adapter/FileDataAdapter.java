/*
 * Displays a flat list of CloudFile entries as section titles, file rows and a footer, with each
 * entry's kind marked by a sentinel id: -100 for a title and -200 for a footer. Title rows are
 * reported to PinnedHeaderAdapter as pinned positions. File rows carry their list position in view
 * tags, and three shared listeners read that tag back to find the CloudFile. A tap on the actions
 * icon and a long press on the row both call onItemLongClick, while a tap on the row calls
 * onItemClickPreview with the file's id and parentId.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.TimeUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.cloud.view.PinnedHeaderAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.List;

public class FileDataAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_FOOTER = 2;

    private List<CloudFile> mDataList;

    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Tied to the actions icon; although it handles a tap, it reports onItemLongClick, so the
     * listener sees it the same way as a long press. The tag must be the Integer set in
     * onBindViewHolder.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemLongClickListener != null) {
                int pos = (int) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(pos));
            }
        }
    };

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed only when a listener is set; otherwise returning false
            // leaves it unhandled.
            if (mOnItemLongClickListener != null) {
                int pos = (int) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(pos));
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A plain row tap passes the node id and parent id rather than the CloudFile itself.
            if (mOnItemLongClickListener != null) {
                int pos = (int) v.getTag();
                mOnItemLongClickListener.onItemClickPreview(mDataList.get(pos).id, mDataList.get(pos).parentId);
            }
        }
    };

    public FileDataAdapter(List<CloudFile> data) {
        // Keeps the caller's list itself; a null list shows no rows.
        mDataList = data;
    }

    @Override
    public int getItemViewType(int position) {
        // For entries with ids -100, 42 and -200 the types are title, content and footer.
        if (mDataList != null && mDataList.get(position).id == -100) {
            return VIEW_TYPE_ITEM_TITLE;
        } else if (mDataList != null && mDataList.get(position).id == -200) {
            return VIEW_TYPE_ITEM_FOOTER;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows bind nothing, so their text stays as the layout sets it; titles show only
        // the entry's nodeName.
        if(getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            ((TitleHolder) holder).mTextTitle.setText(mDataList.get(position).nodeName);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.fileIcon.load(mDataList.get(position).thumbnailUrl);
            contentHolder.filename.setText(mDataList.get(position).nodeName);
            contentHolder.fileSize.setText(StringUtil.readableFileSize(mDataList.get(position).nodeSize));
            contentHolder.fileOwner.setText(mDataList.get(position).senderNickName);
            contentHolder.fileTime.setText(TimeUtil.formatDateForFile(mDataList.get(position).gmtCreateLong, true));
            // Tags are rewritten on every bind because holders are recycled; without this a
            // listener would look up the position of the row the view showed before.
            contentHolder.fileActions.setTag(position);
            contentHolder.itemView.setTag(position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per content holder and shared by all of them, since the
        // position comes from the tag; title and footer rows get no listeners and ignore taps.
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_header, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_footer, parent, false));
        } else {
            ContentHolder holder = new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_list2, parent, false));
            holder.fileActions.setOnClickListener(mClickListener);
            holder.itemView.setOnLongClickListener(mLongClickListener);
            holder.itemView.setOnClickListener(itemClickListener);
            return holder;
        }
    }

    public void setData(List<CloudFile> data) {
        // Replaces the list and redraws every row, which also refreshes the position tags.
        mDataList = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the name view of a title row.
     */
    public static final class TitleHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;

        public TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.id_header_name_tv_item);
        }
    }

    /**
     * Holds the views of a file row; the actions icon and the row itself receive the shared
     * listeners.
     */
    public static final class ContentHolder extends RecyclerView.ViewHolder {

        LoadableImageView fileIcon;
        TextView filename;
        TextView fileSize;
        TextView fileOwner;
        TextView fileTime;
        ImageView fileActions;

        public ContentHolder(View view) {
            super(view);
            fileIcon = view.findViewById(R.id.id_file_icon_iv_item);
            filename = view.findViewById(R.id.id_file_name_tv_item);
            fileSize = view.findViewById(R.id.id_file_size_tv_item);
            fileOwner = view.findViewById(R.id.id_file_owner_tv_item);
            fileTime = view.findViewById(R.id.id_file_time_tv_item);
            fileActions = view.findViewById(R.id.id_file_actions_iv_item);
        }
    }

    /**
     * Holds the footer's text view, which the adapter never writes to.
     */
    public static final class FooterHolder extends RecyclerView.ViewHolder {
        TextView mTextContent;

        public FooterHolder(View view) {
            super(view);
            mTextContent = view.findViewById(R.id.id_file_footer_tv_item);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // Only title rows count as pinned for PinnedHeaderAdapter.
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    /**
     * 数据长按监听接口
     */
    public interface OnItemLongClickListener {
        /**
         * Called both for a tap on a file row's actions icon and for a long press on the row.
         */
        void onItemLongClick(CloudFile cloudFile);

        /**
         * Called for a plain tap on a file row, with its node id and parent id.
         */
        void onItemClickPreview(long nodeId, long parentId);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }
}
