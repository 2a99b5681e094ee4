/*
 * Shows a flat list of cloud files with pinned section headers, where title, content and footer
 * rows all come from one CloudFile list. The row kind is chosen only by sentinel ids in that list,
 * so callers build headers and footers into the data itself. During binding, each content row
 * stores its position in its view tags. The click listeners read those tags back and report the
 * file id and parent id to one OnItemLongClickListener. That listener must be set for any tap to
 * have an effect.
 */
package android.alibaba.hermes.im.adapter;

import com.alibaba.hermes.im.cloud.view.PinnedHeaderAdapter;
import android.alibaba.im.common.model.cloud.CloudFile;
import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.TimeUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.List;

public class FileDataAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder branch
     * on them, so the three values must stay distinct.
     */
    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_FOOTER = 2;
    /**
     * Single receiver for all three row listeners below; until setOnItemLongClickListener is
     * called it is null, and taps and long presses on rows do nothing.
     */
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Attached to the action icon of each content row; a tap there is reported through
     * onItemLongClick, the same callback as a long press on the row, with ids read from the row's
     * position tag.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(position).id,
                    mDataList.get(position).parentId);
            }
        }
    };
    /**
     * Returns true only when a listener handled the long press; without one it returns false,
     * leaving the event unconsumed.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(position).id,
                    mDataList.get(position).parentId);
                return true;
            }
            return false;
        }
    };
    /**
     * Plain taps anywhere else on a content row go to onItemClickPreview instead.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemClickPreview(mDataList.get(position).id,
                    mDataList.get(position).parentId);
            }
        }
    };
    /**
     * Holds title, content and footer entries together; the constructor and setData keep the
     * caller's list reference, so outside edits appear only after a notify call.
     */
    private List<CloudFile> mDataList;

    public FileDataAdapter(List<CloudFile> dataList) {
        mDataList = dataList;
    }

    /**
     * Swaps in a new list and redraws every row; passing null shows an empty list because
     * getItemCount treats null as zero rows.
     */
    public void setData(List<CloudFile> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_header, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM_FOOTER) {
            return new FooterHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_footer, parent, false));
        }
        // Listeners are attached once per holder here rather than on each bind; they find their
        // row through the view tag that onBindViewHolder refreshes.
        ContentHolder holder = new ContentHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_list2, parent, false));
        holder.fileActions.setOnClickListener(mClickListener);
        holder.itemView.setOnLongClickListener(mLongClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows match neither branch, so their layout is shown as inflated with nothing
        // bound.
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            ((TitleHolder) holder).mTextTitle.setText(mDataList.get(position).nodeName);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            ContentHolder baseHolder = (ContentHolder) holder;
            baseHolder.fileIcon.load(mDataList.get(position).thumbnailUrl);
            baseHolder.filename.setText(mDataList.get(position).nodeName);
            baseHolder.fileSize.setText(StringUtil.readableFileSize(mDataList.get(position).nodeSize));
            baseHolder.fileOwner.setText(mDataList.get(position).senderNickName);
            baseHolder.fileTime.setText(
                TimeUtil.formatDateForFile(mDataList.get(position).gmtCreateLong, true));
            // Both tags are rewritten on every bind because recycled holders move between
            // positions; a stale tag would report another file's ids.
            baseHolder.fileActions.setTag(position);
            baseHolder.itemView.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which also keeps getItemViewType from being asked about
        // it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // An id of -100 marks a section title and -200 a footer, and every other id is a file row;
        // for example, entries with ids -100, 7, 8, -200 give title, content, content, footer.
        if (mDataList != null && mDataList.get(position).id == -100L) {
            return VIEW_TYPE_ITEM_TITLE;
        }

        if (mDataList != null && mDataList.get(position).id == -200L) {
            return VIEW_TYPE_ITEM_FOOTER;
        }

        return VIEW_TYPE_ITEM_CONTENT;
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // Only title rows are reported as pinned, so files and footers are never pinned.
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    /**
     * Caches the child views of one file row; the casts assume the item_chat_file_list2 layout
     * holds these ids with these view types.
     */
    static final class ContentHolder extends RecyclerView.ViewHolder {
        LoadableImageView fileIcon;
        TextView filename;
        TextView fileSize;
        TextView fileOwner;
        TextView fileTime;
        ImageView fileActions;

        ContentHolder(View itemView) {
            super(itemView);
            fileIcon = (LoadableImageView) itemView.findViewById(R.id.id_file_icon_iv_item);
            filename = (TextView) itemView.findViewById(R.id.id_file_name_tv_item);
            fileSize = (TextView) itemView.findViewById(R.id.id_file_size_tv_item);
            fileOwner = (TextView) itemView.findViewById(R.id.id_file_owner_tv_item);
            fileTime = (TextView) itemView.findViewById(R.id.id_file_time_tv_item);
            fileActions = (ImageView) itemView.findViewById(R.id.id_file_actions_iv_item);
        }
    }

    static final class FooterHolder extends RecyclerView.ViewHolder {
        TextView mTextContent;

        FooterHolder(View itemView) {
            super(itemView);
            mTextContent = (TextView) itemView.findViewById(R.id.id_file_footer_tv_item);
        }
    }

    static final class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.id_header_name_tv_item);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        mOnItemLongClickListener = itemLongClickListener;
    }

    /**
     * Receives events from content rows: onItemLongClick for long presses and for taps on the
     * action icon, and onItemClickPreview for taps elsewhere on the row.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(long fileId, long parentId);

        void onItemClickPreview(long fileId, long parentId);
    }
}
