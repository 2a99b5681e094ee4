/*
 * Backs a list of chat or cloud-drive files in which each ChatFile is a section title, a footer or
 * a file row, told apart by its id. Titles are reported as pinned headers. The chat mode given at
 * construction, together with cloudDiskMode, picks the row layout and how its fields are filled.
 * Checkbox taps, and row taps in select mode, go through onItemCheckChange, which records picks in
 * hashMap up to a fixed cap and reports the count to the listener. The same listener also receives
 * long-press, action-icon and preview events.
 */
package com.taobao.daldafen.icbu.im.chatdoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;
import com.alibaba.mobileim.utility.SizeFormatUtil;
import com.taobao.daldafen.icbu.im.chatdoc.view.PinnedHeaderAdapter;
import com.taobao.qianniu.icbu.im.util.ChatDocUtil;

import java.util.HashMap;
import java.util.List;

public class FileDataAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * MODE1 shows chat files with sender and size and allows long press; MODE2 shows cloud-drive
     * files in the select or preview layout, depending on cloudDiskMode.
     */
    public static final int MODE1 = 0;
    public static final int MODE2 = 1;
    /**
     * Upper bound on hashMap's size, enforced in onItemCheckChange.
     */
    public static final int MAX_SEND_FILE_NUM_ONE_TIME = 5;
    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_FOOTER = 2;

    /**
     * May be null, in which case getItemCount reports 0 and no row is bound.
     */
    private List<ChatFile> mDataList;

    /**
     * Selected files, keyed by the file id as a string and mapped to its parent id as a string;
     * setData does not clear it, so selections carry over when the list is replaced.
     */
    public HashMap<String, String> hashMap = new HashMap<>();

    private OnItemLongClickListener mOnItemLongClickListener;
    public Context mContext;

    public int cloudDiskMode = 0; //0:选择模式 其他:预览模式

    private final int mChatMode;

    public FileDataAdapter(List<ChatFile> dataList, int mode, Context context) {
        mDataList = dataList;
        mChatMode = mode;
        mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row, leaving hashMap as it is.
     */
    public void setData(List<ChatFile> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_header_seller, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_footer_seller, parent, false));
        } else {
            // For content rows, cloudDiskMode is read only when the holder is created, so a holder
            // keeps the layout chosen at that moment.
            if (mChatMode == MODE1) {
                return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_list_seller, parent, false), mChatMode);
            }
            if (cloudDiskMode == 0) {
                return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_list2_seller, parent, false), mChatMode);
            }
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_list3_seller, parent, false), mChatMode);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows get no binding here; only their inflated layout is shown.
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.mTextTitle.setText(mDataList.get(position).nodeName);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            final ContentHolder contentHolder = (ContentHolder) holder;
            // The same default drawable serves as both placeholder and failure image.
            ImageLoaderUtils.displayImage(mDataList.get(position).thumbnailUrl, contentHolder.fileIcon, R.drawable.business_card_inquiry_default_icon, R.drawable.business_card_inquiry_default_icon);
            if (mChatMode == MODE1) {
                chatFileList(contentHolder, position);
            } else if (cloudDiskMode == 0) {
                cloudDriverSelectMode(contentHolder, position);
            } else {
                cloudDriverPreviewMode(contentHolder, position);
            }
            // Checked state is taken from hashMap rather than from the recycled view, so a reused
            // holder shows the selection of the file it now binds.
            boolean selected = hashMap.containsKey("" + (mDataList.get(position).getId()));
            //更新多选checkbox状态
            contentHolder.fileCheckbox.setChecked(selected);
            // Listeners are reattached on every bind and capture the position passed to this call.
            contentHolder.fileCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemCheckChange(contentHolder.fileCheckbox, position);
                }
            });
            // The action icon sends onItemLongClick in every mode, unlike the long press below.
            contentHolder.fileActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(mDataList.get(position));
                    }
                }
            });
            contentHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //只有MODE1响应长按
                    if (mChatMode != MODE1) {
                        return false;
                    }
                    // Returns true only when a listener handled the press; otherwise the press is
                    // left unconsumed.
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(mDataList.get(position));
                        return true;
                    }
                    return false;
                }
            });
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In cloud-drive select mode a row tap flips the box by hand and then runs the
                    // same check logic as a direct checkbox tap; in every other case the tap asks
                    // for a preview.
                    if ((mChatMode == MODE2) && (cloudDiskMode == 0)) {
                        contentHolder.fileCheckbox.setChecked(!(contentHolder.fileCheckbox.isChecked()));  //反选
                        onItemCheckChange(contentHolder.fileCheckbox, position);
                        return;
                    }
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemClickPreview(mDataList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Applies the checkbox's new state to hashMap. Example: with five files already picked,
     * checking a sixth shows the limit tip with 5 filled in by StringUtils.replaceMtlFlag,
     * unchecks the box, leaves hashMap unchanged and still reports 5 to onSelectedItem.
     */
    private void onItemCheckChange(CheckBox checkBox, int position) {
        if (checkBox.isChecked()) {
            //一次最多可选MAX_SEND_FILE_NUM_ONE_TIME个文件
            if (hashMap.size() >= MAX_SEND_FILE_NUM_ONE_TIME) {
                String numberTip = mContext.getResources().getString(R.string.im_plugin_cloud_numbertip);
                ToastUtils.showInCenterShort(mContext, "" + StringUtils.replaceMtlFlag(numberTip, "" + hashMap.size()));
                checkBox.setChecked(false);
            } else {
                hashMap.put("" + (mDataList.get(position).getId()), "" + mDataList.get(position).getParentId());  //加入到选中列表里面去
            }
        } else {
            hashMap.remove("" + (mDataList.get(position).getId()));  //移出列表
        }
        // Runs after every change, including a refused one, so the listener's count always matches
        // hashMap.
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onSelectedItem(hashMap.size());
        }
    }


    /**
     * Shows the section name of a row whose id is -100.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.id_header_name_tv_item);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        TextView mTextContent;

        FooterHolder(View itemView) {
            super(itemView);
            mTextContent = itemView.findViewById(R.id.id_file_footer_tv_item);
        }
    }

    /**
     * Fills the MODE1 row with name, formatted size, sender nickname and modified time.
     */
    public void chatFileList(ContentHolder contentHolder, int position) {
        contentHolder.filename.setText(mDataList.get(position).nodeName);
        contentHolder.fileSize.setText(SizeFormatUtil.getNetFileSizeDescription(mDataList.get(position).nodeSize));
        contentHolder.fileOwner.setText(mDataList.get(position).senderNickName);
        contentHolder.fileTime.setText(ChatDocUtil.formatDateForFile(mDataList.get(position).getGmtModifiedLong(), true));
    }

    /**
     * The select layout shows the checkbox and puts the size into fileSize2 instead of fileSize.
     */
    public void cloudDriverSelectMode(ContentHolder contentHolder, int position) {
        contentHolder.fileCheckbox.setVisibility(View.VISIBLE);
        contentHolder.filename.setText(mDataList.get(position).nodeName);
        contentHolder.fileTime.setText(ChatDocUtil.formatDateForFile(mDataList.get(position).getGmtModifiedLong(), true));
        contentHolder.fileSize2.setText(SizeFormatUtil.getNetFileSizeDescription(mDataList.get(position).nodeSize));
    }

    public void cloudDriverPreviewMode(ContentHolder contentHolder, int position) {
        // The preview layout hides the checkbox but still keeps its checked state in step with
        // hashMap.
        contentHolder.fileCheckbox.setVisibility(View.GONE);
        contentHolder.fileCheckbox.setChecked(hashMap.containsKey("" + mDataList.get(position).getId()));
        contentHolder.filename.setText(mDataList.get(position).nodeName);
        contentHolder.fileTime.setText(ChatDocUtil.formatDateForFile(mDataList.get(position).getGmtModifiedLong(), true));
        contentHolder.fileSize2.setText(SizeFormatUtil.getNetFileSizeDescription(mDataList.get(position).nodeSize));
    }

    static class ContentHolder extends RecyclerView.ViewHolder {

        ImageView fileIcon, fileActions;
        TextView filename, fileSize, fileOwner, fileTime, fileSize2;
        CheckBox fileCheckbox;

        /**
         * Every view id is looked up, whichever of the three content layouts was inflated.
         */
        ContentHolder(View itemView, int mode) {
            super(itemView);
            fileCheckbox = itemView.findViewById(R.id.file_select_checkbox);
            fileIcon = itemView.findViewById(R.id.id_file_icon_iv_item);
            filename = itemView.findViewById(R.id.id_file_name_tv_item);
            fileSize = itemView.findViewById(R.id.id_file_size_tv_item);
            fileOwner = itemView.findViewById(R.id.id_file_owner_tv_item);
            fileTime = itemView.findViewById(R.id.id_file_time_tv_item);
            fileActions = itemView.findViewById(R.id.id_file_actions_iv_item);
            fileSize2 = itemView.findViewById(R.id.id_file_size_tv_item_aliyunpan);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Sentinel ids: -100 marks a section title, -200 a footer, and any other id a file row.
        if (mDataList != null && mDataList.get(position).id == -100) {
            return VIEW_TYPE_ITEM_TITLE;
        } else if (mDataList != null && mDataList.get(position).id == -200) {
            return VIEW_TYPE_ITEM_FOOTER;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    /**
     * Receives long-press and action-icon events, preview taps and the current selection count.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(ChatFile chatFile);

        void onItemClickPreview(ChatFile chatFile);

        void onSelectedItem(int selectedNum);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Makes no redraw call of its own; bound rows change only on their next bind, and content
     * holders pick up the new layout only when they are created.
     */
    public void setCloudDiskMode(int mode) {
        cloudDiskMode = mode;
    }
}
