/*
 * Shows the device's image folders as rows built in code: a horizontal LinearLayout holding a
 * square thumbnail and a label "name (count)". The adapter keeps the folder list the model
 * returned at construction and asks the model to load each row's thumbnail.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The image folders of the device, one row each: the folder's first image, its name and how many
 * images it holds. Rows are ImageExplorerModel.FolderItem.
 */
public class ImageExplorerAdapter extends BaseAdapter {

    private final Context mContext;
    private final ImageExplorerModel mModel;
    private final List<ImageExplorerModel.FolderItem> mFolders;
    private final int mThumbSize;

    public ImageExplorerAdapter(Context context, ImageExplorerModel model) {
        mContext = context;
        mModel = model;
        mFolders = model.getFolders();
        // Thumbnail edge is 64 dp in pixels, e.g. 64 * 3.0 = 192 px at density 3; the cast drops
        // any fraction.
        mThumbSize = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null folder list counts as zero rows.
        return mFolders == null ? 0 : mFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was built by this method, so the cast holds; only a null convertView
        // leads to building a new row.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView thumb = new ImageView(mContext);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
            TextView name = new TextView(mContext);
            // A left padding of a quarter thumbnail, 48 px for a 192 px thumbnail, keeps the label
            // apart from the image.
            name.setPadding(mThumbSize / 4, 0, 0, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ImageExplorerModel.FolderItem item = mFolders.get(position);
        ImageView thumb = (ImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        name.setText(item.name + " (" + item.count + ")");
        mModel.loadThumb(item.thumbId, thumb);
        return row;
    }
}
