/*
 * Shows cloud files in a recycler list and lets the user tick them. onCreateViewHolder inflates
 * one row per item and wraps it in a FileViewHolder. The holder looks up its views once, sets the
 * check box visibility from browseMode, and fills the views from the CloudFileInfo at its position
 * on each bind. A row click runs the base click handling, then passes the row's check box and
 * position to the registered OnItemCheckedChangedListener, which decides what to do with the check
 * state.
 */
package com.alibaba.intl.android.attach.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.intl.android.attach.impl.R;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudFileListAdapter extends RecyclerViewBaseAdapter<CloudFileInfo> {

    /**
     * Callback for a row click. It receives the row's check box itself, so the listener can read
     * or change its state.
     */
    public static interface OnItemCheckedChangedListener {

        void onItemCheckedChanged(CompoundButton compoundButton, int position);
    }

    public class FileViewHolder extends ViewHolder {

        TextView mTitleTextView;

        TextView mSizeTextView;

        TextView mDateTextView;

        LoadableImageView mIconImageView;

        CheckBox mCheckBox;

        public FileViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs once per holder, so browseMode is read when the row is created and calling
         * setBrowseMode later does not change rows already built. Any mode other than 0 or 1
         * leaves the check box as the layout defines it.
         */
        @Override
        protected void createViewHolderAction(View rootView) {
            mTitleTextView = (TextView) rootView.findViewById(R.id.id_tv_title_item_cloud_file_list);
            mDateTextView = (TextView) rootView.findViewById(R.id.id_tv_date_item_cloud_file_list);
            mSizeTextView = (TextView) rootView.findViewById(R.id.id_tv_size_item_cloud_file_list);
            mIconImageView = (LoadableImageView) rootView.findViewById(R.id.id_iv_icon_item_cloud_file_list);
            mCheckBox = (CheckBox) rootView.findViewById(R.id.id_cb_item_cloud_file_list);
            // browse mode 0 hides the check box, browse mode 1 shows it
            if (browseMode == 0) {
                mCheckBox.setVisibility(View.GONE);
            } else if (browseMode == 1) {
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Takes every visible field from the item at this position. A null item leaves the views
         * with whatever an earlier binding put there, because recycled rows are not cleared.
         */
        @Override
        public void bindViewHolderAction(int position) {
            CloudFileInfo fileInfo = getItem(position);
            if (fileInfo != null) {
                mTitleTextView.setText(fileInfo.getDisplayName());
                mDateTextView.setText(fileInfo.getModifiedDateDisplay());
                mIconImageView.load(fileInfo.getIconPath());
                mSizeTextView.setText(fileInfo.getFileSizeDisplay());
                mCheckBox.setChecked(fileInfo.isCheck());
            }
        }

        /**
         * The check box is passed on without being toggled here, so its state only changes if the
         * listener changes it. The call is skipped when no listener is set.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (mOnItemCheckedChangedListener != null) {
                mOnItemCheckedChangedListener.onItemCheckedChanged(mCheckBox, getRealPosition());
            }
        }

    }

    private OnItemCheckedChangedListener mOnItemCheckedChangedListener;

    /**
     * Defaults to 0, so rows hide the check box unless setBrowseMode(1) is called before they are
     * created.
     */
    private int browseMode = 0;

    public CloudFileListAdapter(Context context) {
        super(context);
    }

    public int getBrowseMode() {
        return browseMode;
    }

    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = getLayoutInflater().inflate(R.layout.item_cloud_file_list, parent, false);
        return new FileViewHolder(rootView);
    }

    public void setOnItemCheckedChangedListener(OnItemCheckedChangedListener listener) {
        mOnItemCheckedChangedListener = listener;
    }
}
