/*
 * Backs a file-picker list. setData takes the sorted entries built by
 * FileExplorerModel.getSubFiles and clears any selection. toggleSelect checks file type and size
 * before adding a file's absolute path to the selection set. getView draws each row as a
 * back-to-parent entry, a folder, or a file with its size and a selection mark. Because selection
 * is keyed by absolute path, getSelectedItems and isItemSelected read it against whichever list is
 * shown now, and every change calls notifyDataSetChanged so visible rows redraw.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.FileHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@SuppressLint("InflateParams")
public class FileExplorerAdapter extends BaseAdapter {

    /**
     * Result codes returned by toggleSelect; STATUS_SUCCESS_SELECT covers both adding and removing
     * a path, and the other codes mean the set was left unchanged.
     */
    public static final int STATUS_SUCCESS_SELECT       = 0;

    public static final int STATUS_NULL_POINTER         = 1;
    public static final int STATUS_ERROR_SIZE_TOO_LARGE = 2;
    public static final int STATUS_FILE_NOT_SUPPORT     = 3;

    private final Context            mContext;
    private final FileExplorerModel  mModel;
    private final LayoutInflater     mInflater;
    // absolute path of selected file.
    private final HashSet<String>    mSelectedItems;

    private List<FileExplorerModel.FileItem> mItems;

    /**
     * Upper bound in bytes, compared with File.length() only when a file is being added to the
     * selection.
     */
    private final long mMaxSize;

    /**
     * File kind passed to FileHelper.isFileUploadSupport, both when selecting and when choosing a
     * row's text color.
     */
    private final int mType;

    FileExplorerAdapter(Context context, FileExplorerModel model, long maxSize, int type) {
        // Colors and strings come from the application context, while the inflater is built from
        // the given context so inflated rows use that context's theme.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mSelectedItems = new HashSet<String>();
        mItems = new ArrayList<FileExplorerModel.FileItem>();
        mModel = model;
        mMaxSize = maxSize;
        mType = type;
    }

    public int getSelectedCount() {
        return mSelectedItems.size();
    }

    /**
     * Replaces the list and drops every selection, so nothing picked under the previous list
     * carries over; the adapter keeps the list it is given rather than a copy.
     */
    public void setData(List<FileExplorerModel.FileItem> items) {
        mItems = items;
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A null item or an unsupported file returns early without a redraw. Size is checked only when
     * adding: with mMaxSize 10485760 and a 12 MB file the call returns STATUS_ERROR_SIZE_TOO_LARGE
     * and leaves the set unchanged, while removing a selected path never checks size.
     */
    public int toggleSelect(FileExplorerModel.FileItem item) {
        if (item == null) {
            return STATUS_NULL_POINTER;
        }

        if (!FileHelper.isFileUploadSupport(mType, item.file)) {
            return STATUS_FILE_NOT_SUPPORT;
        }

        final String filePath = item.file.getAbsolutePath();
        if (mSelectedItems.contains(filePath)) {
            mSelectedItems.remove(filePath);
        } else {
            if (item.file.length() > mMaxSize) {
                return STATUS_ERROR_SIZE_TOO_LARGE;
            } else {
                mSelectedItems.add(filePath);
            }
        }
        notifyDataSetChanged();

        return STATUS_SUCCESS_SELECT;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Positions double as IDs, so an ID names a different file after setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the ViewHolder kept as the view's tag, so each branch below sets
     * the visibility of every child view; leaving one out would show the previous row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.file_explorer_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.filename);
            holder.size = (TextView) convertView.findViewById(R.id.file_size);
            holder.childLine = convertView.findViewById(R.id.child_line);
            holder.parentLine = convertView.findViewById(R.id.parent_line);
            holder.select = convertView.findViewById(R.id.select_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FileExplorerModel.FileItem item = mItems.get(position);
        // Reset on every bind because a recycled row may still carry the gray color given to an
        // unsupported file.
        holder.name.setTextColor(mContext.getResources().getColor(R.color.content_black));
        if (item.isReturnParent) {
            holder.icon.setImageResource(R.drawable.return_folder);
            holder.size.setVisibility(View.GONE);
            holder.childLine.setVisibility(View.GONE);
            holder.select.setVisibility(View.GONE);
            holder.parentLine.setVisibility(View.VISIBLE);
            // When the parent is the external storage root, the entry is labeled with the
            // sdcard_root string instead of the folder's own name.
            String name = (mModel.isExStorageRoot(item.file) ? mContext.getString(R.string.sdcard_root)
                    : item.file.getName());
            holder.name.setText(mContext.getString(R.string.back_to_parent, name));
        } else {
            if (item.file.isDirectory()) {
                holder.name.setText(item.file.getName());
                holder.icon.setImageResource(R.drawable.ic_file_folder);
                holder.size.setVisibility(View.GONE);
                holder.childLine.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
                holder.parentLine.setVisibility(View.GONE);
            } else {
                String extension = FileHelper.getExtension(item.file.getName());
                if (!FileHelper.isFileUploadSupport(mType, extension)) {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.tip_gray));
                }
                holder.name.setText(item.file.getName());
                holder.icon.setImageResource(FileHelper.getFileIcon(extension));
                holder.size.setVisibility(View.VISIBLE);
                holder.size.setText(FileHelper.getLengthFloatString(item.file.length()));
                holder.childLine.setVisibility(View.VISIBLE);
                // The check mark shows only when this file's absolute path is in the selection
                // set.
                holder.select.setVisibility((mSelectedItems.contains(item.file
                        .getAbsolutePath()) ? View.VISIBLE : View.GONE));
                holder.parentLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Builds the result in list order, not in the order of selection, and only from entries in the
     * current list.
     */
    public ArrayList<FileAttachmentItem> getSelectedItems() {
        ArrayList<FileAttachmentItem> selectedItems = new ArrayList<FileAttachmentItem>();
        for (FileExplorerModel.FileItem item : mItems) {
            String file = item.file.getAbsolutePath();
            if (mSelectedItems.contains(file)) {
                selectedItems.add(new FileAttachmentItem(file));
            }
        }
        return selectedItems;
    }

    public boolean isItemSelected(FileExplorerModel.FileItem item) {
        return mSelectedItems.contains(item.file.getAbsolutePath());
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        ImageView icon;
        TextView  name;
        TextView  size;
        View      childLine;
        View      parentLine;
        View      select;
    }
}
