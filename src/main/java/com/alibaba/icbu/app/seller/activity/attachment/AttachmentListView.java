/*
 * Renders attachment rows into a caller-supplied LinearLayout and reports row taps to an
 * ItemListener by row position. updateViews inflates one row per item and appends it after any
 * rows already present. It also records each row's progress bar under the item's name, so
 * updateProgressViews can later show, advance or hide that bar and isAttachUploaded can check
 * whether any bar is still visible. Image and camera thumbnails load through the
 * ImageExplorerModel, so setImageModel must be called before updateViews adds such items. The last
 * row's separator line is tracked so it stays hidden, including after deleteView removes the final
 * row.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentListView implements View.OnClickListener {
    private final LinearLayout       mLayout;
    private ProgressBar progressBar;
    private final LayoutInflater     mInflater;
    /**
     * When false, every row hides its close button and no deletion is ever reported.
     */
    private final boolean            mCanDelete;
    private ImageExplorerModel       mImageModel;
    private ItemListener             mListener;
    /**
     * Separator of the current last row, kept hidden so the list ends without a trailing line.
     */
    private View mLastItemLine;
    /**
     * Progress bars keyed by item name and created lazily in updateViews; items sharing a name
     * overwrite each other's entry, so only the latest row's bar can be reached.
     */
    private HashMap<String, ProgressBar> mHashmapProgressBar;

    public AttachmentListView(Context context, LinearLayout contain) {
        // Defaults to allowing deletion.
        this(context, contain, true);
    }

    public AttachmentListView(Context context, LinearLayout contain, boolean canDelete) {
        mInflater = LayoutInflater.from(context);
        mLayout = contain;
        mCanDelete = canDelete;
    }

    public void setImageModel(ImageExplorerModel imageModel) {
        mImageModel = imageModel;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The clicked close button or icon is taken as a child of the row root, and that row's
            // position in mLayout is the index passed to the listener.
            View parent = (View)v.getParent();
            int index = getChildIndext(parent);
            // A parent that is not a direct child of mLayout yields -1, and the click is ignored.
            if (index >= 0) {
                if (v.getId() == R.id.close) {
                    mListener.onItemDelete(index);
                } else if (v.getId() == R.id.icon) {
                    mListener.onPreivewImage(index);
                }
            }
        }
    }

    /**
     * Searches mLayout's children by identity and returns -1 when the view is not among them.
     */
    private int getChildIndext(View v) {
        int count = mLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (v == mLayout.getChildAt(i)) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @SuppressLint("InflateParams")
    private View buildChildView(AttachmentItem item) {
        // Inflated without a parent because updateViews adds the row to mLayout itself.
        View view = mInflater.inflate(R.layout.attachment_list_item, null);
        LoadableImageView icon = (LoadableImageView)view.findViewById(R.id.icon);
        TextView name = (TextView)view.findViewById(R.id.filename);
        TextView size = (TextView)view.findViewById(R.id.file_size);
        progressBar = (ProgressBar)view.findViewById(R.id.id_item_attachment_progressbar);
        View closeView = view.findViewById(R.id.close);
        // Each new row's separator becomes the tracked last one; updateViews hides it once all
        // rows are added.
        mLastItemLine = view.findViewById(R.id.separater_line);

        name.setText(item.getName());
        size.setText(item.getSizeDisplay());
        progressBar.setProgress(item.getProgress());
        progressBar.setProgressDrawable(progressBar.getResources().getDrawable(R.drawable.rfq_post_upload_progressbar));
        progressBar.setIndeterminateDrawable(progressBar.getResources().getDrawable(R.drawable.rfq_post_upload_progressbar));

        mHashmapProgressBar.put(item.getName(), progressBar);

        // Image and camera items load their thumbnail through mImageModel, and only these icons
        // are clickable for preview; local files show an icon for their file type.
        if (item instanceof ImageAttachmentItem) {
            ImageAttachmentItem imageItem = (ImageAttachmentItem)item;
            mImageModel.loadThumb(imageItem.getImageId(), icon);
            icon.setOnClickListener(this);
        } else if (item instanceof FileAttachmentItem) {
            icon.setImageResource(FileHelper.getFileIcon(item.getFile()));
        } else if (item instanceof CameraAttachmentItem) {
            mImageModel.loadCameraThumb(item.getFile().getAbsolutePath(), icon);
            icon.setOnClickListener(this);
        } else if (TextUtils.isEmpty(item.getFs_url())) {
            String suffix = FileHelper.getUrlExtension(item.getUrl());
            if (FileHelper.isImageFile(suffix)) {
                icon.load(item.getUrl());
            } else {
                icon.setImageResource(FileHelper.getFileIcon(suffix));
            }
        } else {
            icon.load(item.getFs_url());
        }

        if (mCanDelete) {
            closeView.setOnClickListener(this);
        } else {
            closeView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Appends rows for every item without removing existing ones; call deleteViews first to
     * rebuild the list from scratch.
     */
    public void updateViews(List<? extends AttachmentItem> list) {
        if (mHashmapProgressBar == null) {
            mHashmapProgressBar = new HashMap<String, ProgressBar>();
        }

        // The previous last row is about to be followed by new rows, so its separator is shown
        // again; with an empty list it is shown and then hidden again straight away.
        if (null != mLastItemLine) {
            mLastItemLine.setVisibility(View.VISIBLE);
        }
        for (AttachmentItem item : list) {
            mLayout.addView(buildChildView(item));
        }
        if (null != mLastItemLine) {
            mLastItemLine.setVisibility(View.GONE);
        }

    }

    /**
     * Status 0 shows the item's bar with its current progress, 1 and -1 hide it, and any other
     * value changes nothing; items missing from the map are ignored.
     */
    public void updateProgressViews(AttachmentItem item, int status) {
        if (mHashmapProgressBar != null && mHashmapProgressBar.containsKey(item.getName())) {
            if (0 == status) {
                mHashmapProgressBar.get(item.getName()).setVisibility(View.VISIBLE);
                mHashmapProgressBar.get(item.getName()).setProgress(item.getProgress());
            } else if (1 == status) {
                mHashmapProgressBar.get(item.getName()).setVisibility(View.GONE);
            } else if (-1 == status) {
                mHashmapProgressBar.get(item.getName()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when no registered bar is visible, which includes the case where no rows have been
     * built yet.
     */
    public boolean isAttachUploaded() {
        boolean isFinishUploaded = true;
        if (mHashmapProgressBar != null) {
            for (Map.Entry<String, ProgressBar> progressBar: mHashmapProgressBar.entrySet()) {
                isFinishUploaded = isFinishUploaded && !(progressBar.getValue().getVisibility() == View.VISIBLE);
            }
        }
        return isFinishUploaded;
    }

    /**
     * Only clears the layout; entries in the progress map and mLastItemLine are left as they are.
     */
    public void deleteViews() {
        mLayout.removeAllViews();
    }

    /**
     * Example: with 3 rows and index 2, the separator of row 1 becomes mLastItemLine and is hidden
     * before row 2 is removed; with a single row the reference is dropped.
     */
    public void deleteView(int index) {
        int count = mLayout.getChildCount();

        if (index == count - 1) {
            // 如果是正好删除最后一个的文件
            if (1 == count) {
                // 只有一个的情况
                mLastItemLine = null;
            } else {
                mLastItemLine = mLayout.getChildAt(count - 2).findViewById(R.id.separater_line);
                mLastItemLine.setVisibility(View.GONE);
            }
        }

        mLayout.removeViewAt(index);
    }

    /**
     * Receives positions in mLayout: onItemDelete comes from the close button, and onPreivewImage
     * comes from clickable image or camera thumbnails.
     */
    public interface ItemListener {
        void onItemDelete(int index);

        void onPreivewImage(int index);
    }
}
