/*
 * Shows cloud files as rows with name, modified date, thumbnail, readable size and a checkbox
 * whose visibility depends on browseMode. Binding copies each CloudFile's fields into the views
 * looked up in createViewHolderAction. A row click runs the base adapter's click handling and then
 * reports that row's checkbox and position to the checked-change listener.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudFileListAdapter extends RecyclerViewBaseAdapter<CloudFile> {

    /**
     * Any value other than 0 or 1 leaves the checkbox as the layout declares it. The mode is read
     * only when a holder is created, so a change reaches holders built afterwards, not rows
     * already on screen.
     */
    private int browseMode = 0;
    private OnItemCheckedChangedListener mOnItemCheckedChangedListener;

    /**
     * browseMode  普通模式:0  有选择框的选择模式:1
     */

    public CloudFileListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_cloud_file_list, parent, false);
        return new FileViewHolder(view);
    }

    public int getBrowseMode() {
        return browseMode;
    }

    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    public class FileViewHolder extends ViewHolder {
        TextView mTitleTextView;
        TextView mDateTextView;
        TextView mSizeTextView;
        LoadableImageView mIconImageView;
        CheckBox mCheckBox;

        public FileViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            CloudFile item = getItem(position);
            if (item == null) {
                // A null entry leaves the recycled row showing whatever it was last bound to.
                return;
            }
            mTitleTextView.setText(item.nodeName);
            mDateTextView.setText(TimeUtil.formatDateForFile(item.gmtModifiedLong, true));
            mIconImageView.placeholderSmall().load(item.thumbnailUrl);
            mSizeTextView.setText(StringUtil.readableFileSize(item.nodeSize));
            // The checkbox mirrors item.isCheck, and this adapter never writes isCheck, so unless
            // the entry is updated, rebinding restores the old state.
            mCheckBox.setChecked(item.isCheck);
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mTitleTextView = itemView.findViewById(R.id.id_tv_title_item_cloud_file_list);
            mDateTextView = itemView.findViewById(R.id.id_tv_date_item_cloud_file_list);
            mSizeTextView = itemView.findViewById(R.id.id_tv_size_item_cloud_file_list);
            mIconImageView = itemView.findViewById(R.id.id_iv_icon_item_cloud_file_list);
            mCheckBox = itemView.findViewById(R.id.id_cb_item_cloud_file_list);

            if (browseMode == 0) {
                mCheckBox.setVisibility(View.GONE);
            } else if (browseMode == 1) {
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Base click handling runs first, then the listener gets this row's CheckBox as a
            // CompoundButton together with getRealPosition.
            super.onClick(v);
            if (mOnItemCheckedChangedListener != null) {
                mOnItemCheckedChangedListener.onItemCheckedChanged(mCheckBox, getRealPosition());
            }
        }
    }

    public void setOnItemCheckedChangedListener(OnItemCheckedChangedListener listener) {
        mOnItemCheckedChangedListener = listener;
    }

    /**
     *    勾选状态变化监听接口
     */
    public interface OnItemCheckedChangedListener {
        /**
         * Called on every row click, whether or not the checkbox state changed.
         */
        void onItemCheckedChanged(CompoundButton buttonView, int position);
    }


}
