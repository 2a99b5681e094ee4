/*
 * Lists cloud files, with each row showing the name, modified date, readable size, thumbnail and a
 * check box. The browse mode decides whether the check box is shown. The mode is read once, when a
 * holder is created, so it must be set before rows are created. A tap on a row runs the base click
 * handling and then reports the row's check box and position to the check-changed listener. When
 * binding, the box is set from the item's isCheck flag, so the listener should update that flag
 * and refresh the row for the change to last.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.im.common.model.cloud.CloudFile;
import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudFileListAdapter extends RecyclerViewBaseAdapter<CloudFile> {

    /**
     * 查看模式：0-普通模式，1-选择模式
     */
    private int browseMode = 0;

    public CloudFileListAdapter(Context context) {
        super(context);
    }

    public int getBrowseMode() {
        return browseMode;
    }

    /**
     * This only affects holders created afterwards, because the check box visibility is set in
     * createViewHolderAction and not on each bind.
     */
    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(getLayoutInflater().inflate(R.layout.item_cloud_file_list, parent, false));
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
        protected void createViewHolderAction(View view) {
            mTitleTextView = (TextView) view.findViewById(R.id.id_tv_title_item_cloud_file_list);
            mDateTextView = (TextView) view.findViewById(R.id.id_tv_date_item_cloud_file_list);
            mSizeTextView = (TextView) view.findViewById(R.id.id_tv_size_item_cloud_file_list);
            mIconImageView = (LoadableImageView) view.findViewById(R.id.id_iv_icon_item_cloud_file_list);
            mCheckBox = (CheckBox) view.findViewById(R.id.id_cb_item_cloud_file_list);

            // A mode other than 0 or 1 leaves the check box as the layout inflated it.
            if (browseMode == 0) {
                mCheckBox.setVisibility(View.GONE);
            } else if (browseMode == 1) {
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            CloudFile cloudFile = CloudFileListAdapter.this.getItem(position);
            // A null entry is skipped without touching the row's views.
            if (cloudFile == null) {
                return;
            }

            mTitleTextView.setText(cloudFile.nodeName);
            mDateTextView.setText(TimeUtil.formatDateForFile(cloudFile.gmtModifiedLong, true));
            mIconImageView.placeholderSmall().load(cloudFile.thumbnailUrl);
            mSizeTextView.setText(StringUtil.readableFileSize(cloudFile.nodeSize));
            // The check state comes from the item on every bind, so a recycled row shows its new
            // item's state and not that of the row last tapped.
            mCheckBox.setChecked(cloudFile.isCheck);

        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first. Then the listener gets this row's check box,
            // unchanged, and the position from getRealPosition.
            super.onClick(v);
            if (mOnItemCheckedChangedListener != null) {
                mOnItemCheckedChangedListener.onItemCheckedChanged(mCheckBox, getRealPosition());
            }
        }
    }

    /**
     * Gets row taps together with the row's check box; acting on the box and the item is left to
     * the implementer.
     */
    public interface OnItemCheckedChangedListener {
        void onItemCheckedChanged(CompoundButton buttonView, int position);
    }

    /**
     * Null until set; taps then do only the base handling.
     */
    private OnItemCheckedChangedListener mOnItemCheckedChangedListener;

    public void setOnItemCheckedChangedListener(OnItemCheckedChangedListener listener) {
        mOnItemCheckedChangedListener = listener;
    }

}
